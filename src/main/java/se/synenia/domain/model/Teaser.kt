/*
 * A headline paired with the id of the article it refers to; either may be null.
 */
package se.synenia.domain.model

data class Teaser(val articleId: String?, val headline: String?)
