package unnamed

/**
 * Configures one analytics reporter of the app.
 */
interface ReporterConfiguration {
    /**
     * Names the service, and so the consent feature, this configuration is for.
     */
    val reporterType: ReporterType
}
