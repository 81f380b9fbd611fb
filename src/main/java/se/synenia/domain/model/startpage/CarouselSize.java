/*
 * Carousel sizes, produced from the params' size string by getSize.
 */
package se.synenia.domain.model.startpage;

public enum CarouselSize {
    xlarge,
    large,
    medium,
    small
}
