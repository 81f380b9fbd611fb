/*
 * Backs title storage with Android shared preferences. The selection is kept as one integer in a
 * private file, the favorite ids live in the set from Preferences.getPreferences(), and the title
 * list is handed to StorageUtils. Reads and streams turn the stored integer into a
 * UserTitleSelection, where -1 means nothing is selected.
 */
package se.synenia.media.reader.titlemanager.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.rxpreferences.Preference;
import se.synenia.media.reader.utils.rxpreferences.RxPreferences;

import io.reactivex.rxjava3.core.Observable;

public class TitleStoragePreferences implements TitleStorage {
    private static final String PREFERENCES_NAME = "TitleStorage";
    private static final String KEY_USER_SELECTED_TITLE = "UserSelectedTitle";

    private final Preference<Integer> userTitlePref;
    private Preference<Set<Integer>> favoriteTitlesPref;

    public TitleStoragePreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        RxPreferences rxPreferences = new RxPreferences(sharedPreferences);
        // -1 is the default when nothing has been saved, and the converter below turns it into
        // NotSelected.
        userTitlePref = rxPreferences.getInt(KEY_USER_SELECTED_TITLE, -1);
        favoriteTitlesPref = new RxPreferences(Preferences.getPreferences()).getIntegerSet("favorite_titles", new HashSet<>());
    }

    @Override
    public Observable<UserTitleSelection> observeUserTitle() {
        // Each value the preference emits is converted, so subscribers receive selection objects
        // rather than raw ids.
        return userTitlePref.asObservable().map(this::convertValueToUserTitleSelection);
    }

    @Override
    public Observable<Set<Integer>> favoritesStream() {
        return favoriteTitlesPref.asObservable();
    }

    private UserTitleSelection convertValueToUserTitleSelection(int value) {
        // Example: -1 yields NotSelected and 42 yields SelectedTitle(42). Each call builds a new
        // object, which works because both types compare by value.
        if (value == -1) {
            return new UserTitleSelection.NotSelected();
        }
        return new UserTitleSelection.SelectedTitle(value);
    }

    @Override
    public UserTitleSelection getUserTitle() {
        return convertValueToUserTitleSelection(userTitlePref.getValue());
    }

    @Override
    public void setUserTitle(UserTitleSelection storedTitle) {
        // A null selection, or any other implementation of the interface, matches neither branch,
        // so nothing is written.
        if (storedTitle instanceof UserTitleSelection.NotSelected) {
            userTitlePref.setValue(null);
        } else if (storedTitle instanceof UserTitleSelection.SelectedTitle) {
            userTitlePref.setValue(((UserTitleSelection.SelectedTitle) storedTitle).titleId);
        }
    }

    @Override
    public Set<Integer> getFavoriteTitles() {
        return favoriteTitlesPref.getValue();
    }

    @Override
    public void setFavoriteTitles(Set<Integer> favoriteTitles) {
        favoriteTitlesPref.setValue(favoriteTitles);
    }

    @Override
    public void saveTitleList(List<Title> titles) {
        StorageUtils.saveTitleList(titles);
    }
}
