/*
 * Pairs a component name, read from "component" and defaulting to an empty string, with its raw
 * params map, which LinkedHashMap keeps in JSON key order.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentHolder {
    @JsonProperty("component")
    public String name = "";

    @JsonProperty("params")
    public LinkedHashMap<String, Object> params = null;
}
