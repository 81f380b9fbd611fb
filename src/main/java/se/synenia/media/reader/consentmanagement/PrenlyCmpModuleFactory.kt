package se.synenia.media.reader.consentmanagement

import android.app.Application
import org.koin.core.annotation.Singleton
import se.synenia.domain.consentmanagement.PrenlyCmp

/**
 * Factory for Prenly CMP solves.
 * Equality of consent control manager will be compared by its versionHash.
 * If the versionHash is different, the CMP connection will be reset and new instance of [PrenlyCmpModule].
 * If the versionHash is the same, the instance of [PrenlyCmpModule] will be reused.
 */
@Singleton(binds = [PrenlyCmpModuleFactory::class])
class PrenlyCmpModuleFactory(private val application: Application) : CmpModuleFactory<PrenlyCmp> {
    /**
     * Holds at most one live module. It is replaced whenever the configuration's version hash
     * differs.
     */
    private var instance: PrenlyCmpModule? = null

    @Synchronized
    override fun createModule(configuration: PrenlyCmp): ConsentManagementModule {
        instance?.takeIf {
            it.matchesConfiguration(configuration)
        }?.let { return it }

        // The old module's storage subscription is disposed first, so the stale module stops
        // forwarding storage events.
        instance?.release()
        return PrenlyCmpModule(configuration, PrenlyConsentStorage.instance(application))
            .also { instance = it }
    }
}
