package se.synenia.domain.model

/**
 * An offset back in time, such as two years.
 */
data class Duration(val amount: Int, val unit: Unit) {
    enum class Unit {
        DAY,
        WEEK,
        MONTH,
        YEAR
    }

    companion object {
        @JvmStatic
        fun year(amount: Int) = Duration(amount, Unit.YEAR)
    }
}
