/*
 * Describes an interstitial tied to given pages and parts, with optional portrait and landscape
 * scripts. It moves between three forms: JSON through Jackson, Java serialization, and an Android
 * Bundle. getBundle writes each field under a PARAM_ key and the Bundle constructor reads the same
 * keys back, so the two must change together for a round trip to rebuild an equal object. Defaults
 * are empty strings and empty lists, with both scripts null.
 */
package se.synenia.prenlyapi.api.model.appconfig;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterstitialDTO implements Serializable {

    /**
     * The JSON key uid is the same string as PARAM_ID, and each of the other fields likewise
     * shares one name between its JSON key and its Bundle key.
     */
    @JsonProperty("uid")
    private String id = "";

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("pages")
    private ArrayList<Integer> pages = new ArrayList<>();

    @JsonProperty("parts")
    private ArrayList<Integer> parts = new ArrayList<>();

    @JsonProperty("script_portrait")
    private String scriptPortrait = null;

    @JsonProperty("script_landscape")
    private String scriptLandscape = null;

    public InterstitialDTO() {
    }

    /**
     * The lists are stored as given, not copied, so later changes to the caller's lists show
     * through this object.
     */
    public InterstitialDTO(String id, String name, ArrayList<Integer> pages, ArrayList<Integer> parts, String scriptPortrait, String scriptLandscape) {
        this.id = id;
        this.name = name;
        this.pages = pages;
        this.parts = parts;
        this.scriptPortrait = scriptPortrait;
        this.scriptLandscape = scriptLandscape;
    }

    /**
     * Bundle getters return null for an absent key, so a Bundle missing any of these entries
     * leaves that field null instead of the empty default.
     */
    public InterstitialDTO(Bundle dto) {
        this.id = dto.getString(PARAM_ID);
        this.name = dto.getString(PARAM_NAME);
        this.pages = dto.getIntegerArrayList(PARAM_PAGES);
        this.parts = dto.getIntegerArrayList(PARAM_PARTS);
        this.scriptPortrait = dto.getString(PARAM_SCRIPT_PORTRAIT);
        this.scriptLandscape = dto.getString(PARAM_SCRIPT_LANDSCAPE);
        this.id = dto.getString(PARAM_ID);
    }

    public static final String PARAM_ID = "uid";
    public static final String PARAM_TITLE_IDS = "title_ids";
    public static final String PARAM_NAME = "name";
    private static final String PARAM_PAGES = "pages";
    private static final String PARAM_PARTS = "parts";
    public static final String PARAM_SCRIPT_PORTRAIT = "script_portrait";
    public static final String PARAM_SCRIPT_LANDSCAPE = "script_landscape";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        InterstitialDTO that = (InterstitialDTO) obj;
        return (Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(pages, that.pages) &&
                Objects.equals(parts, that.parts) &&
                Objects.equals(scriptPortrait, that.scriptPortrait) &&
                Objects.equals(scriptLandscape, that.scriptLandscape));
    }

    /**
     * The list references go in as they are, without copying; passing the result to the Bundle
     * constructor rebuilds an object equal to this one.
     */
    public Bundle getBundle() {
        Bundle dto = new Bundle();
        dto.putString(PARAM_ID, id);
        dto.putString(PARAM_NAME, name);
        dto.putIntegerArrayList(PARAM_PAGES, pages);
        dto.putIntegerArrayList(PARAM_PARTS, parts);
        dto.putString(PARAM_SCRIPT_PORTRAIT, scriptPortrait);
        dto.putString(PARAM_SCRIPT_LANDSCAPE, scriptLandscape);
        return dto;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getPages() {
        return pages;
    }

    public ArrayList<Integer> getParts() {
        return parts;
    }

    public String getScriptLandscape() {
        return scriptLandscape;
    }

    public String getScriptPortrait() {
        return scriptPortrait;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, pages, parts, scriptPortrait, scriptLandscape);
    }
}
