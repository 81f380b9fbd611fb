package unnamed

/**
 * The analytics services a reporter can send to; each maps to its own consent feature.
 */
enum class ReporterType {
    /**
     * Each constant is one analytics service a Reporter can be built for.
     */
    FIREBASE,
    MATOMO,
    PULSE,
}
