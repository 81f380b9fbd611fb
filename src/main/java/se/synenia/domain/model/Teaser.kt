package se.synenia.domain.model

data class Teaser(val articleId: Int, val headline: String?)
