/*
 * Builds the Koin module for RepositoryKoinModule, which declares nothing of its own and only
 * includes ApiKoinModule's module.
 */
package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.dsl.module
import se.synenia.prenlyapi.di.module.ApiKoinModule
import se.synenia.repository.di.module.RepositoryKoinModule

val se_synenia_repository_di_module_RepositoryKoinModule: Module = module(false) {
  includes(ApiKoinModule().module)
}

/**
 * Extension property so callers reach the module as RepositoryKoinModule().module.
 */
public val RepositoryKoinModule.module: Module get() = se_synenia_repository_di_module_RepositoryKoinModule
