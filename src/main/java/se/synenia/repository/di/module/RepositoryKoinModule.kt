/*
 * Koin module that pulls in ApiKoinModule's definitions and declares none of its own.
 */
package se.synenia.repository.di.module

import org.koin.core.annotation.Module
import se.synenia.prenlyapi.di.module.ApiKoinModule

@Module(includes = [ApiKoinModule::class])
class RepositoryKoinModule
