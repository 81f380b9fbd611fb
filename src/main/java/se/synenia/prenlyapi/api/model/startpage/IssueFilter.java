/*
 * Holds an issue filter as an interval string and an amount, and filterMap turns them back into a
 * map.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueFilter {
    @JsonProperty("interval")
    public String interval = null;
    @JsonProperty("amount")
    public int amount = 0;

    /**
     * Builds a new map on each call with both keys present; the amount is boxed to Integer, and a
     * null interval is stored as null.
     */
    public Map<String, Object> filterMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        map.put("interval", interval);
        return map;
    }

    public int getAmount() {
        return amount;
    }

    public String getInterval() {
        return interval;
    }
}
