/*
 * Holds one interstitial ad entry from JSON: its id, its name, the page and part numbers it
 * applies to, and separate scripts for portrait and landscape. Jackson fills the private fields,
 * and the class only reads them back.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterstitialAdsTO {

    @JsonProperty("uid")
    private String uid;

    @JsonProperty("name")
    private String name;

    @JsonProperty("pages")
    private List<Integer> pages;

    @JsonProperty("parts")
    private List<Integer> parts;

    @JsonProperty("script_portrait")
    private String scriptPortrait;

    @JsonProperty("script_landscape")
    private String scriptLandscape;

    // <editor-fold desc="Getters">

    public String getName() {
        return name;
    }

    public List<Integer> getPages() {
        // Returns the stored list itself, not a copy, and null when the JSON had no "pages".
        // Callers must check for null, and any changes they make show up in this object; getParts
        // works the same way.
        return pages;
    }

    public List<Integer> getParts() {
        return parts;
    }

    public String getScriptLandscape() {
        return scriptLandscape;
    }

    public String getScriptPortrait() {
        return scriptPortrait;
    }

    public String getUid() {
        return uid;
    }

    // </editor-fold>

    // <editor-fold desc="equals, hashCode">

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final InterstitialAdsTO that = (InterstitialAdsTO) o;
        // Compares all six fields; the page and part lists must match in both order and content.
        return !(!Objects.equals(name, that.name)
                || !Objects.equals(uid, that.uid)
                || !Objects.equals(pages, that.pages)
                || !Objects.equals(parts, that.parts)
                || !Objects.equals(scriptPortrait, that.scriptPortrait)
                || !Objects.equals(scriptLandscape, that.scriptLandscape));
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, uid, pages, parts, scriptPortrait, scriptLandscape);
    }

    // </editor-fold>
}
