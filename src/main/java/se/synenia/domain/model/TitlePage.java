/*
 * Jackson-bound switch for a title page; absent JSON leaves it false.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TitlePage {
	@JsonProperty("enabled")
	public boolean enabled = false;
}
