package se.synenia.domain.model

/**
 * The interstitial ads of one title.
 */
data class TitleInterstitialAd @JvmOverloads constructor(val titleId: Int, val interstitialAds: List<InterstitialAd> = emptyList())
