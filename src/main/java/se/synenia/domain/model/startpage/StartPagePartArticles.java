/*
 * Articles component of the start page, bound by Jackson or built from a raw params map. Its title
 * ids come from the bound ArticlesParams and are empty when titles was absent.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import unnamed.JsonMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartArticles extends StartPagePart {
    protected static final String COMPONENT_NAME = "articles";

    @JsonProperty("id")
    public int id;

    @JsonProperty("params")
    public ArticlesParams params = null;

    public StartPagePartArticles() {
    }

    /**
     * Binds the raw map the way Jackson binds the "params" object.
     */
    public StartPagePartArticles(Map<String, Object> params) {
        this.params = JsonMapper.mapper().convertValue(params, ArticlesParams.class);
    }

    @Override
    public List<Integer> getTitleIds() {
        // Needs params to be non-null; after the no-arg constructor with no params key, params
        // stays null and this call throws NullPointerException.
        return params.getTitles();
    }
}
