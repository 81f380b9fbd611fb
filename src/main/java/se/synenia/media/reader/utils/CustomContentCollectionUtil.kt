/*
 * Looks up localized strings and URLs by key in a custom-content collection built from JSON that
 * StorageUtils.loadCustomContent returns. Each lookup builds a stack of locale parts, joins them
 * with "-" into a language key and reads the entry for that key, popping parts until a match is
 * found. The Context overloads take the locale from the resources configuration and delegate to
 * the Locale-based getString. IOException is caught and printed, and the lookup then returns null
 * or the default.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.text.TextUtils

import java.io.IOException
import java.net.URL
import java.util.Locale
import java.util.Stack

import se.synenia.domain.model.CustomContent
import se.synenia.domain.model.CustomContentCollection

object CustomContentCollectionUtil {

    /**
     * The default is resolved from the string resource before the lookup, even when custom content
     * has a value.
     */
    fun getString(context: Context, key: String?, defaultResId: Int): String {
        val locale = context.resources.configuration.locale
        val defaultValue = context.getString(defaultResId)
        return getString(key, defaultValue, locale)
    }

    fun getString(context: Context, key: String?, defaultValue: String): String {
        val locale = context.resources.configuration.locale
        return getString(key, defaultValue, locale)
    }

    /**
     * A missing entry and an entry with an empty value both yield defaultValue.
     */
    fun getString(key: String?, defaultValue: String, locale: Locale): String {
        val result = getString(key, locale)
        return if (result.isNullOrEmpty()) defaultValue else result
    }

    /**
     * A URL is returned only for entries typed CustomContent.StringType.URL. Entries of any other
     * type give null. MalformedURLException is a subclass of IOException, so a malformed value is
     * caught and also gives null.
     */
    fun getUrl(key: String?, locale: Locale): URL? {
        try {
            val customContentCollection: CustomContentCollection = CustomContentCollection.getInstance(getJson())
            val content = getContent(customContentCollection, key, locale)
            if (content != null) {
                if (content.type == CustomContent.StringType.URL) {
                    return URL(content.value)
                }
            }
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getUrl(key: String?, defaultValue: URL, locale: Locale): URL {
        return getUrl(key, locale) ?: defaultValue
    }

    /**
     * Unlike getUrl, this returns the value of any entry type, URL entries included.
     */
    fun getString(key: String?, locale: Locale): String? {
        try {
            val customContentCollection: CustomContentCollection = CustomContentCollection.getInstance(getJson())
            val content = getContent(customContentCollection, key, locale)
            if (content != null) {
                return content.value
            }
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun getJson(): String? = StorageUtils.loadCustomContent()

    // Tries the most specific locale first (language-country-variant), then drops components one by one
    private fun getContent(customContentCollection: CustomContentCollection, key: String?, locale: Locale): CustomContent? {
        val localeComponents = getLocaleComponents(locale)
        var content: CustomContent? = null
        // Example: for sv_SE the stack is [sv, SE]. The loop tries "sv-SE", pops SE, then tries
        // "sv". If that misses too, the stack is empty and the result is null. Popping after each
        // lookup is what moves the search to the less specific key.
        while (content == null && !localeComponents.isEmpty()) {
            content = getContent(customContentCollection, key, localeComponents)
            localeComponents.pop()
        }
        return content
    }

    private fun getContent(customContentCollection: CustomContentCollection, key: String?, localeComponents: List<String?>): CustomContent? {
        val language = getLanguage(customContentCollection, localeComponents) ?: return null
        return language[key]
    }

    private fun getLanguage(customContentCollection: CustomContentCollection, localeComponents: List<String?>): Map<String?, CustomContent?>? {
        // Components are joined in push order (language, country, variant), which must match how
        // keys are written in languageMap.
        val key = TextUtils.join("-", localeComponents)
        return customContentCollection.languageMap[key]
    }

    /**
     * Empty parts are skipped. A locale with a language and a variant but no country therefore
     * gives "language-variant" rather than leaving a gap. With no language, the stack can be
     * empty, and then getContent returns null without any lookup.
     */
    private fun getLocaleComponents(locale: Locale): Stack<String?> {
        val stack = Stack<String?>()
        val language = locale.language
        val country = locale.country
        val variant = locale.variant
        if (language != null && language.isNotEmpty()) {
            stack.push(language)
        }
        if (country != null && country.isNotEmpty()) {
            stack.push(country)
        }
        if (variant != null && variant.isNotEmpty()) {
            stack.push(variant)
        }
        return stack
    }
}
