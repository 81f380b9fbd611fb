/*
 * Jackson-mapped holder for the "duration" and "filesize" JSON fields; any other fields in the
 * input are skipped.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleAudioInfo {

    @JsonProperty("duration")
    public int duration;

    @JsonProperty("filesize")
    public int fileSize;
}
