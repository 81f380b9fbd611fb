/*
 * Reads the "templates" array of a response and ignores other keys; a response without that key
 * keeps the empty list.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateResponseTO {
    @JsonProperty("templates")
    private List<TemplateInfoTO> templates = new ArrayList<>();

    public List<TemplateInfoTO> getTemplates() {
        return templates;
    }
}
