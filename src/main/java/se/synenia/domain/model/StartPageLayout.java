/*
 * Holds the start page's layout type and its list of parts as parsed from JSON. getParts builds a
 * filtered copy on every call, dropping null entries and StartPagePartEmpty placeholders.
 * getTitleIds collects the title ids of the parts that remain.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.StartPagePartEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPageLayout {

	@JsonProperty("parts")
	private ArrayList<StartPagePart> parts;

	@JsonProperty("type")
	private String type;

	public ArrayList<StartPagePart> getParts() {
		// A new list each call, so changes to the result never reach the stored parts; a null
		// parts field gives an empty list.
		ArrayList<StartPagePart> partsWithoutEmpty = new ArrayList<>();
		if (parts == null) {
			return partsWithoutEmpty;
		}
		for (StartPagePart part : parts) {
			if (part != null && !(part instanceof StartPagePartEmpty)) {
				partsWithoutEmpty.add(part);
			}
		}
		return partsWithoutEmpty;
	}

	public List<Integer> getTitleIds() {
		List<StartPagePart> parts = getParts();
		// The set drops duplicates across parts: parts with ids [1, 2] and [2, 3] give 1, 2 and 3
		// once each, in HashSet order, not part order.
		HashSet<Integer> idSet = new HashSet<>();
		for (StartPagePart part : parts) {
			if (part != null) {
				idSet.addAll(part.getTitleIds());
			}
		}
		List<Integer> ids = new ArrayList<>(idSet.size());
		ids.addAll(idSet);
		return ids;
	}

	public String getType() {
		return type;
	}

	public void setParts(ArrayList<StartPagePart> parts) {
		this.parts = parts;
	}

	public void setType(String type) {
		this.type = type;
	}
}
