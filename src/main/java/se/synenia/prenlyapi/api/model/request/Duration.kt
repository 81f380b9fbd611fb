package se.synenia.prenlyapi.api.model.request

/**
 * An offset back in time, sent as an ISO 8601 period such as "P2Y".
 */
data class Duration(val amount: Int, val unit: Unit) {
    /**
     * Each designator is the ISO 8601 period letter for that unit.
     */
    enum class Unit(val designator: String) {
        DAY("D"),
        WEEK("W"),
        MONTH("M"),
        YEAR("Y")
    }

    /**
     * Example: Duration(3, WEEK) gives "P3W". The amount is not checked, so -1 gives "P-1Y" for
     * years.
     */
    override fun toString(): String = "P$amount${unit.designator}"

    companion object {
        @JvmStatic
        fun year(amount: Int) = Duration(amount, Unit.YEAR)
    }
}
