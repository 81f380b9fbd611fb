/*
 * Reads the "interstitial_ads" array of a response into the list and ignores other keys; a
 * response without that key keeps the empty list.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterstitialAdsResponseTO {
    @JsonProperty("interstitial_ads")
    private List<InterstitialAdsTO> interstitialAds = new ArrayList<>();

    public List<InterstitialAdsTO> getInterstitialAds() {
        return interstitialAds;
    }
}
