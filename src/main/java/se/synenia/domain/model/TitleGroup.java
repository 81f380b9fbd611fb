/*
 * A group of title ids of one type, parsed from JSON. The type is kept as the raw string and
 * mapped to GroupType on each call of getGroupType. GroupType converts between its constants and
 * their JSON spellings, and any unknown spelling maps to all.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleGroup {
	private static final String TAG = "TitleGroup";

	public enum GroupType {
		applicationTitles,
		subscriptionTitles,
		adminUserTitles,
		all;

		public static GroupType fromString(String groupType) {
			// Matches the exact lowercase spelling: "subscription_titles" gives
			// subscriptionTitles, while "Subscription_Titles" or an empty string falls through to
			// all.
			switch (groupType) {
				case "application_titles":
					return applicationTitles;
				case "subscription_titles":
					return subscriptionTitles;
				case "adminuser_titles":
					return adminUserTitles;
			}
			return all;
		}

		/**
		 * Static and taking the value, so it does not override Enum.toString; name() on a constant
		 * still gives the Java name such as adminUserTitles.
		 */
		public static String toString(GroupType groupType) {
			switch (groupType) {
				case applicationTitles:
					return "application_titles";
				case subscriptionTitles:
					return "subscription_titles";
				case adminUserTitles:
					return "adminuser_titles";
			}
			return "all";
		}
	}

	public enum TitleType {
		main,
		insert,
		all
	}

	@JsonProperty("type")
	private String type = "";
	/**
	 * Public and returned as is by getTitleIds, so changes made by callers reach the group itself.
	 */
	@JsonProperty("title_ids")
	public List<Integer> titleIds = new ArrayList<>();

	public GroupType getGroupType() {
		return GroupType.fromString(type);
	}

	public String getGroupTypeAsString() {
		return type;
	}

	public List<Integer> getTitleIds() {
		return titleIds;
	}
}
