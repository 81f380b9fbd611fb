/*
 * Registers consent-management dependencies with Koin, exposed through a property on
 * MainCmpKoinModule. Each resolution of ConsentManagementModule asks
 * MainCmpKoinModule.getCmpModule to choose one, given an optional Cmp and the singletons declared
 * below.
 */
package org.koin.ksp.generated

import android.app.Application
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import se.synenia.domain.consentmanagement.Cmp
import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.DidomiCmpModuleFactory
import se.synenia.media.reader.consentmanagement.DidomiCmpModuleProvider
import se.synenia.media.reader.consentmanagement.FlavorCmpModuleProvider
import se.synenia.media.reader.consentmanagement.NoCmpModuleFactory
import se.synenia.media.reader.consentmanagement.PrenlyCmpModuleFactory
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule

val MainCmpKoinModule.module: Module
        get() = se_synenia_media_reader_consentmanagement_di_module_MainCmpKoinModule

val se_synenia_media_reader_consentmanagement_di_module_MainCmpKoinModule = module {
        // One MainCmpKoinModule instance is built with this definition and shared by every factory
        // call.
        val module = MainCmpKoinModule()
        // A new instance is made per resolution; getOrNull passes null when no Cmp parameter is
        // supplied. The Prenly and No factories stay unresolved unless the lazy value is read.
        factory<ConsentManagementModule> { params -> module.getCmpModule(params.getOrNull<Cmp>(), lazy(SYNCHRONIZED) { get<PrenlyCmpModuleFactory>() }, lazy(SYNCHRONIZED) { get<NoCmpModuleFactory>() }, get<FlavorCmpModuleProvider>()) } bind ConsentManagementModule::class
        single<DidomiCmpModuleFactory> { DidomiCmpModuleFactory(get<Application>()) } bind DidomiCmpModuleFactory::class
        single<DidomiCmpModuleProvider> { DidomiCmpModuleProvider(lazy(SYNCHRONIZED) { get<DidomiCmpModuleFactory>() }) } bind FlavorCmpModuleProvider::class
        single<NoCmpModuleFactory> { NoCmpModuleFactory() } bind NoCmpModuleFactory::class
        single<PrenlyCmpModuleFactory> { PrenlyCmpModuleFactory(get<Application>()) } bind PrenlyCmpModuleFactory::class
    }
