/*
 * Lists the sizes a carousel can take, as returned by CarouselStartPageComponentParams.getSize.
 */
package se.synenia.prenlyapi.api.model.startpage;

public enum CarouselSize {
    xlarge,
    large,
    medium,
    small
}
