package se.synenia.media.reader.titlemanager.storage;

import java.util.List;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;

import unnamed.BooleanFlow;

public interface TitleStorage {

    void saveTitleList(List<Title> payloadTitles);

    Set<Integer> getFavoriteTitles();

    BooleanFlow<Set<Integer>> favoritesStream();

    UserTitleSelection getUserTitle();

    BooleanFlow<UserTitleSelection> observeUserTitle();

    void setUserTitle(UserTitleSelection selection);

    void setFavoriteTitles(Set<Integer> favoriteTitles);
}
