/*
 * Keeps the reader app's settings and small pieces of state in one private SharedPreferences file,
 * exposed through static getters and setters. Most reads check getPreferences for null and fall
 * back to a default. Writes call edit() on getPreferences without that check, so they need the
 * application instance to exist. Structured values such as the user, pending purchase validations,
 * title lists and progress logs are stored as JSON strings through the shared Gson instance, and
 * integer sets are stored as string sets. The first read of the user check date or of the
 * offline-titles flag writes a value back, so later reads return the stored value.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.User;
import se.synenia.media.reader.FlavorConfigHolder;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.billing.model.PendingPurchaseValidation;

import unnamed.GlobalEventData;

public class Preferences {
    private static final String PREF_APP_STARTED_BEFORE = "started_before";
    private static final String GLOBAL_EVENT_DATA_USER_ID = "user_id";
    private static final String GLOBAL_EVENT_DATA_CUSTOMER_NUMBER = "customer_number";
    private static final String PREF_GLOBAL_EVENT_DATA = "global_event_data";

    public static final String PREF_FAVORITE_TITLES = "favorite_titles";
    public static final String PREF_SHOW_TRANSFER_FAVORITES = "show_transfer_favorites";
    private static final String PREF_AUTO_DELETE_DAYS = "auto_delete_days";
    private static final String PREF_AUTOMATIC_DOWNLOAD = "download_automatically";
    private static final String PREF_DOWNLOAD_OFFLINE_TITLES = "download_offline_titles";
    private static final String PREF_USER_SET_OFFLINE_TITLES = "user_set_offline_titles";
    private static final String PREF_ALLOW_NEWSFLASH = "allow_newsflash";
    private static final String PREF_ONLY_WIFI = "auto_download_wifi_only";
    private static final String PREF_REG_ID = "registration_fcm_id";
    private static final String PREF_FIREBASE_INSTANCE_ID = "firebase_instance_id";
    private static final String PREF_USER = "user";
    private static final String PREF_USER_CHECK_DATE = "user_check_date";
    private static final String PREF_USER_INFO_CHECK_APP_VERSION = "user_info_check_app_version";
    private static final String PREF_DOWNLOADED_PUSH_TITLES = "downloaded_push_titles";
    private static final String PREF_PUSH_DOWNLOAD_PROGRESS = "push_download_progress";
    private static final String PREF_BACKGROUND_DOWNLOAD_PROGRESS = "background_download_progress";
    @Deprecated
    private static final String PREF_TTS_SPEED = "tts_speed";
    private static final String CMP_SETTINGS_DATA = "cmp_settings";
    private static final String PREF_PENDING_TITLE_ID = "pending_title_id";
    private static final String PREF_PENDING_ISSUE_ID = "pending_issue_id";
    private static final String PREF_PURCHASE_PENDING_VALIDATIONS = "purchase_pending_validations";
    private static final String PREF_TITLES = "titles";
    private static final String PREF_FROM_HOUR = "from_hour";
    private static final String PREF_TO_HOUR = "to_hour";
    private static final String PREF_FROM_MINUTE = "from_minute";
    private static final String PREF_TO_MINUTE = "to_minute";
    private static final String PREF_APP_VERSION = "appVersion";
    private static final String PREF_APP_MIGRATION_VERSION = "pref_app_migration_nr";
    private static final String PREF_TOKEN = "token";
    private static final String PREF_TOPBAR_COLOR = "topbar_color";
    private static final String PREF_NOTIFICATIONS_ACTIVATED = "notifications_activated";
    private static final String PREF_SILENT_NOTIFICATIONS_ACTIVATED = "silent_notifications_activated";
    private static final String PREF_SHARING_ENABLED = "sharing_enabled";
    private static final String PREF_SAVED_ISSUES_MAX = "saved_issues_max";
    private static final String PREF_AUTHORIZATION_METHOD = "authorization_method";
    private static final String PREF_TTS_SPEED_VALUE = "tts_speed_value";
    private static final String PREF_NOTIFICATION_PERMISSION_RATIONALE_DECLINED = "notification_permission_rationale_declined";

    private static final String FONT_INDEX = "font_index";
    private static final String PREF_ARCHIVE_FILTER_TO_DATE = "archive_filter_to_date";
    private static final String PREF_ARCHIVE_FILTER_FROM_DATE = "archive_filter_from_date";
    private static final String PREF_ARCHIVE_FILTER_TITLES = "selected_archive_titles";
    private static final String PREF_ARCHIVE_FILTER_SELECTED = "archive_status_filter_selected";

    /**
     * Holds the one Gson instance used by every JSON read and write in this class; as an interface
     * constant it is created when the interface is first initialized.
     */
    public interface GsonInstanceHolder {
        com.google.gson.Gson GSON = new com.google.gson.Gson();
    }

    /**
     * Returns null while SyneniaReaderApplication has no instance, so callers must check before
     * use or accept the NullPointerException.
     */
    public static SharedPreferences getPreferences() {
        Context context = SyneniaReaderApplication.getInstance();
        if (context == null) {
            return null;
        }

        // The file is named after the package, so every accessor in this class reads and writes
        // the same private store.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static GlobalEventData getGlobalEventData() {
        // An absent key gives an empty map, so both lookups return null and GlobalEventData is
        // built with null fields rather than the call failing.
        Map<String, String> map = getStringMap(PREF_GLOBAL_EVENT_DATA);
        String userId = map.get(GLOBAL_EVENT_DATA_USER_ID);
        String customerNumber = map.get(GLOBAL_EVENT_DATA_CUSTOMER_NUMBER);
        return new GlobalEventData(userId, customerNumber);
    }

    public static void setGlobalEventData(@NotNull Map<String, String> globalEventData) {
        // Replaces the whole stored map; keys other than the two read by getGlobalEventData are
        // saved but never read back there.
        putStringMap(PREF_GLOBAL_EVENT_DATA, globalEventData);
    }

    public static void resetIssueFilters() {
        // After this, ALL is stored as id 1 and the titles key is removed, so
        // hasArchiveFilterTitles returns false until titles are set again.
        setArchiveFilterSelected(StatusFilter.ALL);
        clearArchiveFilterTitles();
    }

    public static List<PendingPurchaseValidation> getPendingPurchaseValidations() {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return Collections.emptyList();
        }
        // A missing key, an empty string or JSON null all end in Collections.emptyList, which is
        // immutable; a non-empty result is the list Gson built, which can be modified.
        String json = preferences.getString(PREF_PURCHASE_PENDING_VALIDATIONS, null);
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<PendingPurchaseValidation>>(){}.getType();
            List<PendingPurchaseValidation> pending = (List) GsonInstanceHolder.GSON.fromJson(json, type);
            return pending == null ? Collections.emptyList() : pending;
        }

        return Collections.emptyList();
    }

    public static void addPendingPurchaseValidations(PendingPurchaseValidation validation) {
        List<PendingPurchaseValidation> pendingPurchaseValidations = getPendingPurchaseValidations();
        // Duplicate detection relies on PendingPurchaseValidation's equals, so adding an equal
        // validation twice stores it only once.
        if (pendingPurchaseValidations.contains(validation)) {
            return;
        }

        // The empty result of getPendingPurchaseValidations cannot be modified, so it is swapped
        // for a fresh ArrayList before add; a non-empty list from Gson is used as it is.
        pendingPurchaseValidations = pendingPurchaseValidations.isEmpty() ? new ArrayList<>() : pendingPurchaseValidations;
        pendingPurchaseValidations.add(validation);
        savePendingPurchaseValidations(pendingPurchaseValidations);
    }

    public static void removePendingPurchaseValidations(PendingPurchaseValidation validation) {
        List<PendingPurchaseValidation> pendingPurchaseValidations = getPendingPurchaseValidations();
        // remove returns false when the validation is not stored, including on the immutable empty
        // list, and nothing is written in that case.
        if (pendingPurchaseValidations.remove(validation)) {
            savePendingPurchaseValidations(pendingPurchaseValidations);
        }
    }

    private static void savePendingPurchaseValidations(List<PendingPurchaseValidation> pendingPurchaseValidations) {
        // An empty list is saved as null, which SharedPreferences treats as removing the key, so
        // the next getPendingPurchaseValidations finds no entry and returns an empty list.
        String pendingJson = pendingPurchaseValidations.isEmpty() ? null : GsonInstanceHolder.GSON.toJson(pendingPurchaseValidations);
        putString(PREF_PURCHASE_PENDING_VALIDATIONS, pendingJson);
    }

    private static SharedPreferences.Editor getEditor() {
        // Throws NullPointerException when getPreferences returns null; each setter built on this
        // therefore requires the application instance.
        return getPreferences().edit();
    }

    public static boolean showTransferFavorites() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_SHOW_TRANSFER_FAVORITES, false) : false;
    }

    public static List<Integer> getFavoriteTitles() {
        // The ids pass through a HashSet, so the order given to setFavoriteTitles is not kept;
        // getIntSet is only reached when preferences exist.
        return getPreferences() != null ? new ArrayList<Integer>(getIntSet(PREF_FAVORITE_TITLES)) : new ArrayList<>();
    }

    public static void setFavoriteTitles(List<Integer> ids) {
        // Converting to a set drops repeated ids; for example [3, 5, 3] is stored as the two
        // strings "3" and "5".
        putIntSet(PREF_FAVORITE_TITLES, new HashSet<>(ids));
    }

    public static void setShowTransferFavorites(boolean show) {
        putBoolean(PREF_SHOW_TRANSFER_FAVORITES, show);
    }

    public static void setTopbarColor(int color) {
        putInt(PREF_TOPBAR_COLOR, color);
    }

    public static int getTopbarColor() {
        return getPreferences() != null ? getPreferences().getInt(PREF_TOPBAR_COLOR, 0xFF444444) : 0xFF444444;
    }

    public static void setAutoDeleteDays(int autoDeleteDays) {
        putInt(PREF_AUTO_DELETE_DAYS, autoDeleteDays);
    }

    public static int getAutoDeleteDays() {
        return getPreferences() != null ? getPreferences().getInt(PREF_AUTO_DELETE_DAYS, 7) : 7;
    }

    public static void setAutomaticDownload(boolean check) {
        putBoolean(PREF_AUTOMATIC_DOWNLOAD, check);
    }

    public static boolean isAutomaticDownload() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_AUTOMATIC_DOWNLOAD, false) : false;
    }

    public static void setOnlyWifi(boolean check) {
        putBoolean(PREF_ONLY_WIFI, check);
    }

    public static boolean isOnlyWifi() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_ONLY_WIFI, false) : false;
    }

    public static void setNotificationsActivated(boolean check) {
        putBoolean(PREF_NOTIFICATIONS_ACTIVATED, check);
    }

    public static boolean notificationsActivated() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_NOTIFICATIONS_ACTIVATED, true) : false;
    }

    public static void setSilentPushUseMobileData(boolean check) {
        putBoolean(PREF_SILENT_NOTIFICATIONS_ACTIVATED, check);
    }

    public static boolean getSilentPushUseMobileData() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_SILENT_NOTIFICATIONS_ACTIVATED, false) : false;
    }

    public static void setSharingEnabled(boolean sharingEnabled) {
        putBoolean(PREF_SHARING_ENABLED, sharingEnabled);
    }

    public static boolean isSharingEnabled() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_SHARING_ENABLED, false) : false;
    }

    public static void setRegistrationdId(String regid) {
        putString(PREF_REG_ID, regid);
    }

    public static String getRegistrationId() {
        return getPreferences() != null ? getPreferences().getString(PREF_REG_ID, "") : "";
    }

    public static void setFirebaseInstanceId(String regid) {
        putString(PREF_FIREBASE_INSTANCE_ID, regid);
    }

    public static String getFirebaseInstanceId() {
        return getPreferences() != null ? getPreferences().getString(PREF_FIREBASE_INSTANCE_ID, "") : "";
    }

    public static void setUser(User user) {
        // The whole User is written as one JSON string; getUser reads it back with the same Gson
        // instance.
        String json = GsonInstanceHolder.GSON.toJson(user);
        putString(PREF_USER, json);
    }

    public static User getUser() {
        // An unset key or missing preferences yield a new User rather than null.
        String json = getPreferences() != null ? getPreferences().getString(PREF_USER, "") : "";
        if (json.isEmpty()) {
            return new User();
        }

        return (User) GsonInstanceHolder.GSON.fromJson(json, User.class);
    }

    public static LocalDate getUserCheckDate() {
        // Unlike most getters here this needs non-null preferences. On the first read no date is
        // stored, so yesterday is saved and returned; later reads parse the stored value, which
        // LocalDate.toString writes in the ISO form LocalDate.parse accepts.
        String localDateStr = getPreferences().getString(PREF_USER_CHECK_DATE, "");
        if (localDateStr.isEmpty()) {
            LocalDate now = LocalDate.now().minusDays(1);
            setUserCheckDate(now);
            return now;
        }

        return LocalDate.parse(localDateStr);
    }

    public static void setUserCheckDate(LocalDate date) {
        putString(PREF_USER_CHECK_DATE, date.toString());
    }

    public static void setDownloadedTitles(int issueId) {
        List<Integer> ids = new ArrayList<>();
        // An issueId of -1 saves an empty list and so clears it; any other id is appended to the
        // stored list without a duplicate check, so one id can appear several times.
        if (issueId != -1) {
            ids = getDownloadedTitles();
            ids.add(issueId);
        }

        putString(PREF_DOWNLOADED_PUSH_TITLES, GsonInstanceHolder.GSON.toJson(ids));
    }

    public static List<Integer> getDownloadedTitles() {
        // The default "[]" makes an unset key parse to an empty list that can be appended to,
        // which setDownloadedTitles relies on.
        String json = getPreferences().getString(PREF_DOWNLOADED_PUSH_TITLES, "[]");
        return (List) GsonInstanceHolder.GSON.fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }

    public static void setDownloadOfflineTitles(List<Integer> ids) {
        putString(PREF_DOWNLOAD_OFFLINE_TITLES, GsonInstanceHolder.GSON.toJson(ids));
    }

    public static void setPushReceived(String log) {
        List<String> download = getPushRecived();
        // Keeps a rolling log of at most ten entries: with ten stored, the oldest at index 0 is
        // dropped before the new one is appended, so an eleventh call leaves entries two to
        // eleven.
        if (download.size() >= 10) {
            download.remove(0);
        }

        download.add(log);
        putString(PREF_PUSH_DOWNLOAD_PROGRESS, GsonInstanceHolder.GSON.toJson(download));
    }

    public static void setBackgroundDownloadProgressLog(String log) {
        List<String> download = getBackgroundDownloadProgressLog();
        // Same ten-entry rolling log as setPushReceived, kept under its own key.
        if (download.size() >= 10) {
            download.remove(0);
        }

        download.add(log);
        putString(PREF_BACKGROUND_DOWNLOAD_PROGRESS, GsonInstanceHolder.GSON.toJson(download));
    }

    public static List<String> getPushRecived() {
        String json = getPreferences().getString(PREF_PUSH_DOWNLOAD_PROGRESS, "[]");
        return (List) GsonInstanceHolder.GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public static List<String> getBackgroundDownloadProgressLog() {
        String json = getPreferences().getString(PREF_BACKGROUND_DOWNLOAD_PROGRESS, "[]");
        return (List) GsonInstanceHolder.GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public static List<Integer> getOfflineTitles() {
        String json = getPreferences().getString(PREF_DOWNLOAD_OFFLINE_TITLES, "[]");
        // An unset key parses to an empty list; hasDownloadOfflineTitles checks the same key for
        // presence only.
        return (List) GsonInstanceHolder.GSON.fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }

    public static boolean getAllowNewsFlash() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_ALLOW_NEWSFLASH, true) : true;
    }

    public static Set<String> getTitles() {
        if (getPreferences() != null) {
            // When a set is stored, the object held by SharedPreferences is returned; the Android
            // contract says such a set must not be modified. An unset key gives a new empty
            // TreeSet.
            return getPreferences().getStringSet(PREF_TITLES, new TreeSet<String>());
        }

        return new TreeSet<>();
    }

    public static int getFromHour() {
        // With nothing stored, the from pair reads as 21 and 30 and the to pair as 5 and 30.
        return getPreferences() != null ? getPreferences().getInt(PREF_FROM_HOUR, 21) : 21;
    }

    public static int getToHour() {
        return getPreferences() != null ? getPreferences().getInt(PREF_TO_HOUR, 5) : 5;
    }

    public static int getFromMinute() {
        return getPreferences() != null ? getPreferences().getInt(PREF_FROM_MINUTE, 30) : 30;
    }

    public static int getToMinute() {
        return getPreferences() != null ? getPreferences().getInt(PREF_TO_MINUTE, 30) : 30;
    }

    public static void setAppVersion(int version) {
        putInt(PREF_APP_VERSION, version);
    }

    public static int getAppVersion() {
        // Integer.MIN_VALUE stands for never stored or no preferences, so any stored version
        // compares greater than it.
        return getPreferences() != null ? getPreferences().getInt(PREF_APP_VERSION, Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }

    public static int getAppMigrationVersion() {
        SharedPreferences preferences = getPreferences();
        // Uses the same Integer.MIN_VALUE convention as getAppVersion for a migration number that
        // was never saved.
        return preferences != null ? preferences.getInt(PREF_APP_MIGRATION_VERSION, Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }

    public static void setAppMigrationVersion(int version) {
        putInt(PREF_APP_MIGRATION_VERSION, version);
    }

    public static void setPrenlyToken(String token) {
        putString(PREF_TOKEN, token);
    }

    public static void setSpeechRate(float rate) {
        getEditor().putFloat(PREF_TTS_SPEED_VALUE, rate).apply();
    }

    public static float getSpeechRate() {
        SharedPreferences preferences = getPreferences();
        // A rate of 1.0 is returned both when nothing is stored and when preferences are missing.
        return (preferences != null) ? preferences.getFloat(PREF_TTS_SPEED_VALUE, 1.0f) : 1.0f;
    }

    public static String getPrenlyToken() {
        return (getPreferences() != null) ? getPreferences().getString(PREF_TOKEN, "") : "";
    }

    public static boolean hasAppStartedBefore() {
        return getPreferences() != null ? getPreferences().getBoolean(PREF_APP_STARTED_BEFORE, false) : false;
    }

    public static void setAppStartedBefore(boolean startedBefore) {
        putBoolean(PREF_APP_STARTED_BEFORE, startedBefore);
    }

    public static IssueIdentifier getPendingIssueIdentifier() {
        // Needs non-null preferences. Both parts must be present: a title id of -1 or a missing
        // issue id gives null.
        int pendingTitleId = getPreferences().getInt(PREF_PENDING_TITLE_ID, -1);
        String pendingIssueId = getPreferences().getString(PREF_PENDING_ISSUE_ID, null);

        if (pendingTitleId != -1 && pendingIssueId != null) {
            return new IssueIdentifier(pendingTitleId, pendingIssueId);
        }

        return null;
    }

    public static void setPendingIssueIdentifier(IssueIdentifier titleAndIssueId) {
        if (titleAndIssueId == null) {
            // Null removes both keys in one apply, so getPendingIssueIdentifier then returns null;
            // a non-null value is written with two separate apply calls.
            SharedPreferences.Editor editor = getEditor();
            editor.remove(PREF_PENDING_TITLE_ID);
            editor.remove(PREF_PENDING_ISSUE_ID);
            editor.apply();
        } else {
            putInt(PREF_PENDING_TITLE_ID, titleAndIssueId.getTitleId());
            putString(PREF_PENDING_ISSUE_ID, titleAndIssueId.getIssueId());
        }
    }

    public static void setArchiveFilterTitles(Set<String> titles) {
        getPreferences().edit().putStringSet(PREF_ARCHIVE_FILTER_TITLES, titles).apply();
    }

    public static boolean hasArchiveFilterTitles() {
        // Only presence of the key is checked, so a stored empty set still counts as having filter
        // titles.
        return getPreferences().contains(PREF_ARCHIVE_FILTER_TITLES);
    }

    public static Set<String> getArchiveFilterTitles() {
        // An unset key gives a new empty HashSet; a stored set is the object SharedPreferences
        // holds and must not be modified.
        return getPreferences().getStringSet(PREF_ARCHIVE_FILTER_TITLES, new HashSet<>());
    }

    public static void clearArchiveFilterTitles() {
        getPreferences().edit().remove(PREF_ARCHIVE_FILTER_TITLES).apply();
    }

    public static void setArchiveFilterSelected(StatusFilter archiveFilterSelected) {
        // Stores the enum's fixed id rather than its ordinal, so reordering the constants keeps
        // saved choices readable.
        putInt(PREF_ARCHIVE_FILTER_SELECTED, StatusFilter.getId(archiveFilterSelected));
    }

    public static StatusFilter getArchiveFilterSelected() {
        if (getPreferences() == null) {
            return StatusFilter.ALL;
        }

        // -1 matches no StatusFilter id, so an unset value, like any unknown id, falls back to
        // ALL; a stored 3 selects READ.
        int archiveFilterSelected = getPreferences().getInt(PREF_ARCHIVE_FILTER_SELECTED, -1);

        StatusFilter status = StatusFilter.ALL;
        for (StatusFilter filter : StatusFilter.values()) {
            if (StatusFilter.getId(filter) == archiveFilterSelected) {
                status = filter;
                break;
            }
        }

        return status;
    }

    public static boolean hasUserSetOfflineTitles() {
        // The flag is seeded once: on the first call it becomes true exactly when an offline
        // titles list has already been stored, and later calls return the stored flag until
        // setUserSetOfflineTitles changes it.
        if (!isUserSetOfflineTitlesIsConfigured()) {
            setUserSetOfflineTitles(hasDownloadOfflineTitles());
        }

        return getPreferences().getBoolean(PREF_USER_SET_OFFLINE_TITLES, false);
    }

    private static boolean isUserSetOfflineTitlesIsConfigured() {
        return getPreferences().contains(PREF_USER_SET_OFFLINE_TITLES);
    }

    public static boolean hasDownloadOfflineTitles() {
        // Only key presence counts, so even a stored "[]" makes this true.
        return getPreferences().contains(PREF_DOWNLOAD_OFFLINE_TITLES);
    }

    public static void setUserSetOfflineTitles(boolean userSetOfflineTitles) {
        getPreferences().edit().putBoolean(PREF_USER_SET_OFFLINE_TITLES, userSetOfflineTitles).apply();
    }

    public static void setUserDeclinedNotificationPermissionRationale() {
        putBoolean(PREF_NOTIFICATION_PERMISSION_RATIONALE_DECLINED, true);
    }

    public static boolean hasUserDeclinedNotificationRationale() {
        // Needs non-null preferences; returns false until
        // setUserDeclinedNotificationPermissionRationale has stored true.
        return getPreferences().getBoolean(PREF_NOTIFICATION_PERMISSION_RATIONALE_DECLINED, false);
    }

    public static int getFontIndex() {
        // The fallback index is read from the default_font_index integer resource on each call and
        // is used only when no index is stored.
        int defaultFontIndex = SyneniaReaderApplication.getContext().getResources().getInteger(R.integer.default_font_index);
        return getPreferences().getInt(FONT_INDEX, defaultFontIndex);
    }

    public static void setFontIndex(int fontIndex) {
        putInt(FONT_INDEX, fontIndex);
    }

    private static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    private static void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    private static void putIntSet(String key, Set<Integer> set) {
        // SharedPreferences has no integer-set type, so each value is stored as its decimal string
        // and getIntSet parses them back.
        Set<String> stringSet = new HashSet<>();
        for (Integer i: set) {
            stringSet.add(String.valueOf(i));
        }

        getEditor().putStringSet(key, stringSet).apply();
    }

    private static void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    private static void putBoolean(String key, Boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    private static void putStringMap(String key, Map<String, String> map) {
        // The map is stored as a JSON object string, which getStringMap parses back.
        putString(key, GsonInstanceHolder.GSON.toJson(map));
    }

    private static void putMap(String key, Map<String, Boolean> map) {
        putString(key, GsonInstanceHolder.GSON.toJson(map));
    }

    private static Map<String, String> getStringMap(String key) {
        // Missing preferences or an unset key give an empty LinkedHashMap; otherwise the JSON is
        // parsed into a LinkedHashMap, which keeps the stored key order.
        String jsonString = getPreferences() == null ? "" : getPreferences().getString(key, "");
        if (!jsonString.isEmpty()) {
            return (Map) GsonInstanceHolder.GSON.fromJson(jsonString, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        }

        return new LinkedHashMap<>();
    }

    private static Map<String, Boolean> getMap(String key) {
        String jsonString = getPreferences() == null ? "" : getPreferences().getString(key, "");
        if (!jsonString.isEmpty()) {
            return (Map) GsonInstanceHolder.GSON.fromJson(jsonString, new TypeToken<LinkedHashMap<String, Boolean>>() {}.getType());
        }

        return new LinkedHashMap<>();
    }

    private static Set<Integer> getIntSet(String key) {
        Set<Integer> intSet = new HashSet<>();
        // Needs non-null preferences; Integer.valueOf throws NumberFormatException if a stored
        // element is not a decimal integer.
        for (String stringValue:  getPreferences().getStringSet(key, new HashSet<>())) {
            intSet.add(Integer.valueOf(stringValue));
        }

        return intSet;
    }

    public static void updatedCachedUserInfoVersionCode() {
        // Records the current build's version code from the flavor config;
        // getCachedUserInfoVersionCode returns 0 until this has run or when preferences are
        // missing.
        putInt(PREF_USER_INFO_CHECK_APP_VERSION, FlavorConfigHolder.getFlavorConfig().getVersionCode());
    }

    public static int getCachedUserInfoVersionCode() {
        SharedPreferences preferences = getPreferences();
        return (preferences != null) ? preferences.getInt(PREF_USER_INFO_CHECK_APP_VERSION, 0) : 0;
    }

    /**
     * Archive status filters, each with a fixed id persisted by setArchiveFilterSelected and a
     * string resource for its label in filterNameRes.
     */
    public enum StatusFilter {
        ALL(1, se.synenia.media.reader.base.R.string.filter_show_all),
        UNREAD(2, se.synenia.media.reader.base.R.string.filter_show_unread),
        READ(3, se.synenia.media.reader.base.R.string.filter_show_read),
        DOWNLOADED(4, se.synenia.media.reader.base.R.string.filter_show_downloaded),
        BOUGHT(5, se.synenia.media.reader.base.R.string.filter_show_bought);

        private final int id;
        public final int filterNameRes;

        StatusFilter(int id, int text) {
            this.id = id;
            this.filterNameRes = text;
        }

        public static int getId(StatusFilter filter) {
            return filter.id;
        }
    }
}
