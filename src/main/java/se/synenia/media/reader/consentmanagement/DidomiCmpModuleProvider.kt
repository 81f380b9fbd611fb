/*
 * Builds a Didomi module only for a DidomiCmp configuration and returns null for anything else,
 * including null. The lazy factory is resolved only on the first such request.
 */
package se.synenia.media.reader.consentmanagement

import org.koin.core.annotation.Singleton

import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.DidomiCmp

@Singleton(binds = [FlavorCmpModuleProvider::class])
class DidomiCmpModuleProvider(
    private val didomiCmpModuleFactory: Lazy<DidomiCmpModuleFactory>,
) : FlavorCmpModuleProvider {
    override fun tryCreateModule(configuration: Cmp?): ConsentManagementModule? {
        return if (configuration is DidomiCmp) {
            didomiCmpModuleFactory.value.createModule(configuration)
        } else {
            null
        }
    }
}
