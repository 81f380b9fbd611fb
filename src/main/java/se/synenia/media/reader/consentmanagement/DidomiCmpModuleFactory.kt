/*
 * Creates the Didomi module once and returns that same instance on every later call, whatever
 * configuration is passed. The locked block re-checks the field before constructing.
 */
package se.synenia.media.reader.consentmanagement

import android.app.Application

import org.koin.core.annotation.Singleton

import se.synenia.domain.consentmanagement.DidomiCmp

@Singleton(binds = [DidomiCmpModuleFactory::class])
class DidomiCmpModuleFactory(
    private val application: Application,
) : CmpModuleFactory<DidomiCmp> {
    private var instance: DidomiCmpModule? = null
    override fun createModule(configuration: DidomiCmp): ConsentManagementModule {
        return instance ?: synchronized(this){
            instance ?: DidomiCmpModule(
                application = application,
                config = configuration.config,
            ).also { instance = it }
        }
    }
}
