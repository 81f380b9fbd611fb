/*
 * Describes an interstitial with an id, a name, page and part numbers, and portrait and landscape
 * scripts. It can be read from JSON, converted to and from an Android Bundle, or Java-serialized.
 * getBundle writes every field under the same keys the Bundle constructor reads, so a DTO passed
 * through a Bundle comes back equal under equals. Unknown JSON keys are ignored.
 */
package se.synenia.storage.model.appconfig;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterstitialDTO implements Serializable {
	public static final String PARAM_ID = "uid";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_TITLE_IDS = "title_ids";
	public static final String PARAM_SCRIPT_PORTRAIT = "script_portrait";
	public static final String PARAM_SCRIPT_LANDSCAPE = "script_landscape";
	private static final String PARAM_PAGES = "pages";
	private static final String PARAM_PARTS = "parts";

	/**
	 * These defaults (empty strings, empty lists, null scripts) remain when JSON binding or the
	 * no-arg constructor leaves a field unset.
	 */
	@JsonProperty(PARAM_ID)
	private String id = "";
	@JsonProperty(PARAM_NAME)
	private String name = "";
	@JsonProperty(PARAM_PAGES)
	private ArrayList<Integer> pages = new ArrayList<>();
	@JsonProperty(PARAM_PARTS)
	private ArrayList<Integer> parts = new ArrayList<>();
	@JsonProperty(PARAM_SCRIPT_PORTRAIT)
	private String scriptPortrait = null;
	@JsonProperty(PARAM_SCRIPT_LANDSCAPE)
	private String scriptLandscape = null;

	public InterstitialDTO() {
	}

	/**
	 * Stores the given lists by reference, so later edits to them change this object and its hash
	 * code.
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
	 * A key missing from the bundle leaves its field null, replacing the non-null defaults
	 * declared above.
	 */
	public InterstitialDTO(Bundle bundle) {
		id = bundle.getString(PARAM_ID);
		name = bundle.getString(PARAM_NAME);
		pages = bundle.getIntegerArrayList(PARAM_PAGES);
		parts = bundle.getIntegerArrayList(PARAM_PARTS);
		scriptPortrait = bundle.getString(PARAM_SCRIPT_PORTRAIT);
		scriptLandscape = bundle.getString(PARAM_SCRIPT_LANDSCAPE);
		id = bundle.getString(PARAM_ID);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		InterstitialDTO that = (InterstitialDTO) o;
		return Objects.equals(id, that.id) &&
				Objects.equals(name, that.name) &&
				Objects.equals(pages, that.pages) &&
				Objects.equals(parts, that.parts) &&
				Objects.equals(scriptPortrait, that.scriptPortrait) &&
				Objects.equals(scriptLandscape, that.scriptLandscape);
	}

	/**
	 * Builds a fresh Bundle on each call, using the same keys the Bundle constructor reads, with
	 * null values written as given.
	 */
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_ID, id);
		bundle.putString(PARAM_NAME, name);
		bundle.putIntegerArrayList(PARAM_PAGES, pages);
		bundle.putIntegerArrayList(PARAM_PARTS, parts);
		bundle.putString(PARAM_SCRIPT_PORTRAIT, scriptPortrait);
		bundle.putString(PARAM_SCRIPT_LANDSCAPE, scriptLandscape);
		return bundle;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, so a caller that modifies it also changes this object's equality and
	 * hash code.
	 */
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
