/*
 * Registers one shared PrenlySSLConfigurationProvider with Koin, made by the ApiKoinModule
 * instance this module holds; the extension property returns that same module.
 */
package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.dsl.module
import se.synenia.media.reader.base.ssl.PrenlySSLConfigurationProvider
import se.synenia.prenlyapi.di.module.ApiKoinModule

val se_synenia_prenlyapi_di_module_ApiKoinModule: Module = module {
  val moduleInstance = ApiKoinModule()
  single<PrenlySSLConfigurationProvider> { moduleInstance.sslConfigurationProvider() }
}

val ApiKoinModule.module: Module get() = se_synenia_prenlyapi_di_module_ApiKoinModule
