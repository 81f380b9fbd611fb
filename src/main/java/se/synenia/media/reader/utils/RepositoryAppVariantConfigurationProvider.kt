/*
 * Reports whether CMP is used, read from the flavor config on every access rather than cached.
 */
package se.synenia.media.reader.utils

import se.synenia.media.reader.FlavorConfigHolder

import unnamed.AppVariantConfigurationProvider

object RepositoryAppVariantConfigurationProvider : AppVariantConfigurationProvider {
	override val shouldUseCmp: Boolean
		get() = FlavorConfigHolder.getFlavorConfig().useCmp
}
