package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.dsl.module
import se.synenia.prenlyapi.di.module.ApiKoinModule
import unnamed.RepositoryKoinModule

/**
 * Built with createdAtStart false, so definitions stay lazy; this module only pulls in the API
 * module's definitions.
 */
val se_synenia_repository_di_module_RepositoryKoinModule: Module = module(false) {
  includes(ApiKoinModule().getModule())
}

/**
 * Every call returns the same top-level Module instance rather than building a new one.
 */
public fun RepositoryKoinModule.getModule(): Module = se_synenia_repository_di_module_RepositoryKoinModule
