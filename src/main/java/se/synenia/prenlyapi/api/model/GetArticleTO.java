/*
 * Reads the "articles" array of a response and ignores other keys; a response without that key
 * keeps the empty list.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetArticleTO {
    @JsonProperty("articles")
    private List<ArticleTO> articles = new ArrayList<>();

    public List<ArticleTO> getArticles() {
        return articles;
    }
}
