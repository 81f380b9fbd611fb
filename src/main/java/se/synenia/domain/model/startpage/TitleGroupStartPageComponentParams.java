/*
 * Layout settings for a title group read from JSON: two spacings, a primary and a secondary
 * component, and group types kept as raw strings.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.TitleGroup;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleGroupStartPageComponentParams {
    @JsonProperty("internal_spacing")
    public int internalSpacing = 0;
    @JsonProperty("external_spacing")
    public int externalSpacing = 0;
    @JsonProperty("group_types")
    public List<String> _groupTypes = new ArrayList<>();
    @JsonProperty("primary_component")
    public ComponentHolder primaryComponent = null;
    @JsonProperty("secondary_component")
    public ComponentHolder secondaryComponent = null;

    /**
     * Builds a new list on each call by passing every raw string, in order, through
     * TitleGroup.GroupType.fromString. An absent "group_types" key leaves the empty initial list,
     * so the result is empty.
     */
    public List<TitleGroup.GroupType> getGroupTypes() {
        final ArrayList<TitleGroup.GroupType> list = new ArrayList<>();
        for (String str : this._groupTypes) {
            list.add(TitleGroup.GroupType.fromString(str));
        }
        return list;
    }
}
