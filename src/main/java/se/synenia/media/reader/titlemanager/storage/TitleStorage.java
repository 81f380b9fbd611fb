/*
 * Contract for persisting the title list, the set of favorite title ids and the user's title
 * selection, with get and set pairs plus observable streams for the favorites and the selection.
 */
package se.synenia.media.reader.titlemanager.storage;

import java.util.List;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;

import io.reactivex.rxjava3.core.Observable;

public interface TitleStorage {

    void saveTitleList(List<Title> payloadTitles);

    Set<Integer> getFavoriteTitles();

    Observable<Set<Integer>> favoritesStream();

    UserTitleSelection getUserTitle();

    Observable<UserTitleSelection> observeUserTitle();

    void setUserTitle(UserTitleSelection selection);

    void setFavoriteTitles(Set<Integer> favoriteTitles);
}
