/*
 * Ignores its configuration and returns the shared NoCmpModule object for any Cmp or null.
 */
package se.synenia.media.reader.consentmanagement

import org.koin.core.annotation.Singleton

import se.synenia.domain.consentmanagement.Cmp

@Singleton(binds = [NoCmpModuleFactory::class])
class NoCmpModuleFactory : CmpModuleFactory<Cmp?> {
    override fun createModule(configuration: Cmp?): ConsentManagementModule {
        return NoCmpModule
    }
}
