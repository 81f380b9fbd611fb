/*
 * Exposes one flag per app variant: whether shouldUseCmp holds.
 */
package unnamed

interface AppVariantConfigurationProvider {
    val shouldUseCmp: Boolean
}
