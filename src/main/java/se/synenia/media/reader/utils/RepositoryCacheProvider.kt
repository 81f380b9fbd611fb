/*
 * Adapts CacheManager to CacheProvider by passing custom strings straight through. The manager is
 * built from the application context when the object is first used.
 */
package se.synenia.media.reader.utils

import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.net.cache.CacheManager

import unnamed.CacheProvider

object RepositoryCacheProvider : CacheProvider {

	private val cacheManager = CacheManager(SyneniaReaderApplication.context)

	override fun getCustomStrings(): String? {
		return cacheManager.getCustomStrings()
	}

	override fun saveCustomContent(customStrings: String?) {
		cacheManager.saveCustomContent(customStrings)
	}
}
