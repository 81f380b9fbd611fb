/*
 * Wraps a list of issue filters into a map with the single key "historic_collection", whose list
 * holds each filter's own filterMap in list order.
 */
package se.synenia.media.reader.widget.startpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.startpage.IssueFilter;

public class IssueFilterHistoricCollection {
    private List<IssueFilter> filters;

    public IssueFilterHistoricCollection(List<IssueFilter> filters) {
        this.filters = filters;
    }

    public Map<String, List<Map<String, Object>>> filterMap() {
        // A null or empty list gives null rather than an empty list. For example, two filters give
        // one key holding a two-element list.
        if(this.filters == null || this.filters.isEmpty()) return null;

        Map<String, List<Map<String, Object>>> filterSet = new HashMap<>();
        filterSet.put("historic_collection", new ArrayList<>());

        for (IssueFilter filter : this.filters) {
            filterSet.get("historic_collection").add(filter.filterMap());
        }

        return filterSet;
    }
}
