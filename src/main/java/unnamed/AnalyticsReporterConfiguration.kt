package unnamed

/**
 * Configuration of the app's own analytics reporter.
 */
class AnalyticsReporterConfiguration : ReporterConfiguration {
    /**
     * Uses the same reporter type as AnalyticsReporter.
     */
    override val reporterType: ReporterType = ReporterType.FIREBASE
}
