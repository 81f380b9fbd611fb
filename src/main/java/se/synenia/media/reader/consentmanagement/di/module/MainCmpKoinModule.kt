/*
 * Koin module that builds the consent management module for a given CMP configuration. A
 * flavor-specific module gets the first chance, and otherwise the built-in module is picked by the
 * configuration's type. The component scan also registers the annotated classes in the
 * consentmanagement package.
 */
package se.synenia.media.reader.consentmanagement.di.module

import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Module

import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.PrenlyCmp
import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.FlavorCmpModuleProvider
import se.synenia.media.reader.consentmanagement.NoCmpModuleFactory
import se.synenia.media.reader.consentmanagement.PrenlyCmpModuleFactory

@Module
@ComponentScan("se.synenia.media.reader.consentmanagement")
class MainCmpKoinModule {

    @Factory
    fun getCmpModule(
        @InjectedParam configuration: Cmp?,
        prenlyCmpModuleFactory: Lazy<PrenlyCmpModuleFactory>,
        noCmpModuleFactory: Lazy<NoCmpModuleFactory>,
        flavorCmpModuleProvider: FlavorCmpModuleProvider
    ): ConsentManagementModule {
        // This is tried first so a flavor can override both built-in choices, and a null result
        // means there is no override.
        val flavorCmpModule = flavorCmpModuleProvider.tryCreateModule(configuration)

        // Fall back to built-in CMP modules if flavor module didn't override.
        return if (flavorCmpModule != null) {
            flavorCmpModule
        } else if (configuration is PrenlyCmp) {
            // Both factories are Lazy, so only the factory chosen here is actually resolved.
            prenlyCmpModuleFactory.value.createModule(configuration)
        } else {
            // Reached for a null configuration or any configuration that is not PrenlyCmp.
            noCmpModuleFactory.value.createModule(configuration)
        }
    }
}
