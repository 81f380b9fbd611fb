/*
 * Holds one interstitial ad's id, name, title id, page and part number lists, and a script for
 * each orientation, all set once through the constructor. The list getters hand out fresh copies,
 * and equality and hashing cover every field.
 */
package se.synenia.domain.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InterstitialAd {
    private String id;
    private String name;
    private int titleId;
    private List<Integer> pages;
    private List<Integer> parts;
    private String scriptPortrait;
    private String scriptLandscape;

    @Override
    public String toString() {
        return "InterstitialAd{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", titleId=" + titleId +
                ", pages=" + pages +
                ", parts=" + parts +
                ", scriptPortrait='" + scriptPortrait + '\'' +
                ", scriptLandscape='" + scriptLandscape + '\'' +
                '}';
    }

    /**
     * Stores the lists as given, without copying, so later changes to a caller's list show through
     * the getters.
     */
    public InterstitialAd(String id, String name, List<Integer> pages, List<Integer> parts, int titleId, String scriptPortrait, String scriptLandscape) {
        this.id = id;
        this.name = name;
        this.pages = pages;
        this.parts = parts;
        this.titleId = titleId;
        this.scriptPortrait = scriptPortrait;
        this.scriptLandscape = scriptLandscape;
    }

    public String getId() { return id; }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InterstitialAd that = (InterstitialAd) o;
        // Compares lists by content and order, so the same numbers in another order make two ads
        // unequal.
        return titleId == that.titleId
                && Objects.equals(id, that.id)
                && Objects.equals(name, that.name)
                && Objects.equals(pages, that.pages)
                && Objects.equals(parts, that.parts)
                && Objects.equals(scriptPortrait, that.scriptPortrait)
                && Objects.equals(scriptLandscape, that.scriptLandscape);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, titleId, pages, parts, scriptPortrait, scriptLandscape);
    }

    public List<Integer> getPages() {
        // A new ArrayList on each call, which callers may change freely; pages must be non-null,
        // since copying null throws.
        return new ArrayList<>(pages);
    }

    public List<Integer> getParts() {
        // A null parts list reads as an empty list, unlike pages.
        if(parts == null) return new ArrayList<>();
        return new ArrayList<>(parts);
    }

    public String getScriptLandscape() {
        return scriptLandscape;
    }

    public String getScriptPortrait() {
        return scriptPortrait;
    }

    public int getTitleId() {
        return titleId;
    }
}
