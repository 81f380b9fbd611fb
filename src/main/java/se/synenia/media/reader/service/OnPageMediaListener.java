/*
 * Callback that receives the media list found for one section page, identified by its page number.
 */
package se.synenia.media.reader.service;

import java.util.List;

import se.synenia.domain.model.Media;

public interface OnPageMediaListener {

    void onPageMedia(int sectionPageNumber, List<Media> mediaList);

}
