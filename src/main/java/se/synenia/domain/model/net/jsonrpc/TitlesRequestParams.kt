package se.synenia.domain.model.net.jsonrpc

/**
 * Parameters of a titles request; a null preferredTitleId sends the request without one.
 */
data class TitlesRequestParams(val preferredTitleId: Int?) {
    class Builder {
        private var preferredTitleId: Int? = null

        /**
         * Returns the builder for chaining. It takes a non-null Int, so a set id cannot be cleared
         * back to null.
         */
        fun setPreferredTitleId(titleId: Int) = apply { preferredTitleId = titleId }

        fun build() = TitlesRequestParams(preferredTitleId)
    }
}
