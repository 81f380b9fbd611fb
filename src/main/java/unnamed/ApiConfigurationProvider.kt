package unnamed

/**
 * Hands the API configuration to the JSON-RPC connection configurer.
 */
class ApiConfigurationProvider(@JvmField val apiConfiguration: ApiConfiguration)
