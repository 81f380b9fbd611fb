/*
 * Turns an article's schema-validated document into an ordered list of display fragments and
 * caches that list per article id. generateFragments walks the parser's nodes and picks a factory
 * for each node by its fragment, type and text values. It nests each fragment into the nearest
 * open container by node depth, inserts at most one audio control, and appends part child articles
 * at the end. getFragments is the entry point the other public functions go through: it serves the
 * cached list, or generates and stores a new one. The title, word count and child-article helpers
 * all derive their results from that list.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.text.Spanned
import com.fasterxml.jackson.core.type.TypeReference
import java.io.IOException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.synenia.domain.model.Article
import se.synenia.domain.model.Issue
import se.synenia.media.reader.model.articlereader.DocumentFragment
import se.synenia.media.reader.model.articlereader.FragmentAudioControl
import se.synenia.media.reader.model.articlereader.FragmentContainer
import se.synenia.media.reader.model.articlereader.FragmentImageContainer
import se.synenia.media.reader.model.articlereader.FragmentImageReference
import se.synenia.media.reader.model.articlereader.FragmentMediaContainer
import se.synenia.media.reader.model.articlereader.FragmentPart
import se.synenia.media.reader.model.articlereader.FragmentReference
import se.synenia.media.reader.model.articlereader.FragmentText
import se.synenia.media.reader.model.articlereader.FragmentVideoContainer
import se.synenia.media.reader.model.articlereader.FragmentVideoReference
import se.synenia.media.reader.model.articlereader.ParagraphType
import se.synenia.media.reader.model.articlereader.Presentation
import se.synenia.media.reader.widget.ReaderTextView
import unnamed.DocumentParseException
import unnamed.DocumentParser
import timber.log.Timber
import unnamed.ValidationResult
import unnamed.mapper

@Suppress("TooManyFunctions")
object ArticleUtil : KoinComponent {
    /**
     * Injected through Koin. getFragments reads and fills it, while hasFragments only queries it.
     */
    private val articleFragmentStorage: ArticleFragmentStorage by inject()

    /**
     * Each fragment that a container accepts is nested there and left out of the returned list. So
     * the index handed to each factory is the current size of the top-level list.
     */
    private fun generateFragments(article: Article, issue: Issue): List<DocumentFragment> {
        // A missing document, an unreadable schema or a parse failure gives an empty list, which
        // getFragments treats the same as not cached.
        val validation = validate(article) ?: return emptyList()

        // Depth of the previous node. The enclosing container c is recomputed only when the depth
        // changes, so consecutive nodes at one depth share the same c.
        var depth = 0
        // Maps a depth to the latest container opened at that depth.
        val containers = HashMap<Int, FragmentContainer>()
        // Cleared once an audio control has been inserted, so each article gets at most one.
        var audio = article.hasAudio()
        val fragments = mutableListOf<DocumentFragment>()

        var c: FragmentContainer? = null

        // An invalid validation result yields an empty list.
        for (node in if (validation.isValid) validation.nodes!! else return emptyList()) {
            // Example: after a container at depth 1, a node at depth 2 searches depths 1 then 0
            // and finds it. A later node back at depth 1 searches only depth 0, and the cleanup
            // then drops the entries at depth 1 and deeper.
            if (node.depth != depth) {
                c = getContainingFragment(containers, node.depth)
                cleanupContainers(containers, node.depth)
            }

            // Nodes whose data is not a map produce nothing, but they still update depth below.
            if (node.data is Map<*, *>) {
                val data = node.data as Map<String, Any>
                // Absent or null keys fall back to empty values, so a node without text gets an
                // empty string and fails the text and paragraph checks.
                val fragmentType = tryGet(data, "fragment", "")
                val type = tryGet(data, "type", "")
                // Text sits in a nested map, e.g. {"data": {"text": "Hi"}} yields "Hi".
                val textContent = tryGet(tryGet(data, "data", HashMap<String, Any>()), "text", "")
                var f: DocumentFragment? = null

                // With an empty fragment value every tag passes this test, but then no factory
                // accepts the node and f stays null.
                if (node.tag!!.startsWith(fragmentType)) {
                    // Factories are tried in a fixed order, and the first whose accept returns
                    // true creates the fragment.
                    f = if (TextFragmentFactory.accept(fragmentType, type, textContent)) {
                        TextFragmentFactory.create(type, textContent, data, issue, article, fragments.size)
                    } else if (ParagraphFragmentFactory.accept(fragmentType, type, textContent)) {
                        ParagraphFragmentFactory.create(type, textContent, data, issue, article, fragments.size)
                    } else if (ContainerFragmentFactory.accept(fragmentType, type, textContent)) {
                        // The new container is remembered at this node's depth so that deeper
                        // nodes nest into it. The container itself is still placed into c or the
                        // top-level list below.
                        ContainerFragmentFactory.create(type, textContent, data, issue, article, fragments.size)
                            .also {
                                if (it != null) {
                                    containers[node.depth] = it
                                }
                            }
                    } else if (ReferenceFragmentFactory.accept(fragmentType, type, textContent)) {
                        ReferenceFragmentFactory.create(type, textContent, data, issue, article, fragments.size)
                    } else {
                        null
                    }

                    f?.let { fragment ->
                        if (!addToContainer(c, fragment)) {
                            // The control goes in front of the first top-level fragment that is
                            // not a media container, and that fragment's indices are moved past
                            // it. Example: with two fragments listed, the control lands at
                            // position 2 and the fragment, created with index 2, is renumbered to
                            // 3.
                            if (audio && AudioFragmentFactory.accept(fragmentType, type, textContent, fragment)) {
                                fragments.add(AudioFragmentFactory.create(type, textContent, data, issue, article, fragments.size))
                                fragment.apply {
                                    this.originalParagraphIndex = fragments.size
                                    this.paragraphIndex = fragments.size
                                }
                                audio = false
                            }

                            fragments.add(fragment)
                        }
                    }
                }
            }

            // Recorded even for skipped nodes, so the next depth change is measured against the
            // node just seen.
            depth = node.depth
        }

        // Part children are always appended at top level after the document fragments, each
        // indexed by its position in the list.
        issue.getChildArticles(article.id, { child -> "part" == child.type })
            .forEach { childArticle ->
                fragments.add(FragmentPart(issue, childArticle, fragments.size))
            }

        return fragments
    }

    /**
     * Uses the article name unless it is null or blank. Otherwise it returns the first fragment
     * text that is non-empty, with newlines replaced, e.g. "Big\nNews" becomes "Big News". With no
     * such fragment the result is an empty string.
     */
    fun determineArticleTitle(context: Context?, issue: Issue, article: Article): String {
        return article.name.let {
            if (it.isNullOrBlank()) {
                getFragments(article, issue).forEach { fragment ->
                    fragment.getConcatenatedText(context).toString().let { fragmentText ->
                        if (fragmentText.isNotEmpty()) {
                            return fragmentText.replace("\n", " ")
                        }
                    }
                }
                ""
            } else {
                it
            }
        }
    }

    /**
     * Returns null if there is no document, if the schema file for documentSchema can't be read or
     * deserialized, or if parsing throws DocumentParseException. Otherwise it returns the result
     * the parser filled in.
     */
    fun validate(article: Article): ValidationResult? {
        if (article.document == null) {
            return null
        }

        val schemaJson = FileUtility.fileGetContents(StorageUtils.getSchemaPath(article.documentSchema))
            ?: return null

        val schema = deserializedMap<String, Any>(schemaJson) ?: return null

        // Starts with empty lists and isValid false; it stays invalid unless the parser changes
        // it.
        val result = ValidationResult().apply {
            nodes = mutableListOf()
            errors = mutableListOf()
            isValid = false
        }

        val documentParser = DocumentParser(schema, result)

        return try {
            documentParser.parse(article.document)
            result
        } catch (ex: DocumentParseException) {
            Timber.d("")
            null
        }
    }

    /**
     * Gives false when there is no container, which sends the fragment to the top-level list.
     */
    private fun addToContainer(container: FragmentContainer?, fragment: DocumentFragment): Boolean =
        container?.addFragment(fragment) ?: false

    /**
     * Keys are collected before removal because removing from a HashMap while iterating its key
     * set throws ConcurrentModificationException.
     */
    private fun cleanupContainers(containers: MutableMap<Int, FragmentContainer>, depth: Int) {
        val keysToBeRemoved = mutableListOf<Int>()
        containers.keys.forEach { key -> if (key >= depth) keysToBeRemoved.add(key) }
        keysToBeRemoved.forEach { key -> containers.remove(key) }
    }

    /**
     * Only IOException is caught here; any other exception from the read propagates to validate's
     * caller.
     */
    private fun <K, V> deserializedMap(schemaJson: String): Map<K, V>? {
        val typeRef = object : TypeReference<Map<K, V>>() {}
        return try {
            mapper().readValue(schemaJson, typeRef)
        } catch (e: IOException) {
            Timber.e("")
            null
        }
    }

    /**
     * Returns the nearest container above currentDepth and skips depths with no entry. For
     * example, containers at 0 and 2 with currentDepth 4 give the one at 2.
     */
    private fun getContainingFragment(containers: Map<Int, FragmentContainer?>, currentDepth: Int): FragmentContainer? {
        for (depth in currentDepth - 1 downTo 0) {
            val container = containers[depth]
            if (container != null)
                return container
        }
        return null
    }

    /**
     * The cast to V is unchecked, so a value of another type fails only where the caller uses it
     * as V, not here. A missing or null value returns defaultValue.
     */
    private fun <V> tryGet(data: Map<String, Any>, key: String, defaultValue: V): V {
        try {
            val value = data[key]
            if (value != null) {
                @Suppress("UNCHECKED_CAST")
                return value as V
            }
        } catch (e: NullPointerException) {
            // Falls back to the default value
        }
        return defaultValue
    }

    /**
     * Throws IndexOutOfBoundsException when index falls outside the list.
     */
    @Synchronized
    fun getFragment(article: Article, issue: Issue, index: Int) = getFragments(article, issue)[index]

    /**
     * A missing or empty cached list is regenerated and stored, so an article that yields no
     * fragments is regenerated on every call. Callers get a copy, so changing the returned list
     * never touches the cache.
     */
    fun getFragments(article: Article, issue: Issue): List<DocumentFragment> {
        val cachedFragment = articleFragmentStorage.get(article.id)
        var fragment: List<DocumentFragment> = cachedFragment ?: listOf()

        if (fragment.isNullOrEmpty()) {
            fragment = generateFragments(article, issue)
            articleFragmentStorage.set(article.id, fragment)
        }
        return fragment.toList()
    }

    /**
     * The fragments of every short child article follow the parent's own, in the order
     * getChildArticles returns the children.
     */
    @Synchronized
    fun getFragmentsWithChildArticles(article: Article, issue: Issue): List<DocumentFragment> {
        val articleFragments = ArrayList(getFragments(article, issue))

        for (child in issue.getChildArticles(article.id, { obj -> obj.isShortArticle() })) {
            articleFragments.addAll(getFragments(child!!, issue))
        }
        return articleFragments
    }

    /**
     * Counts words over every text view that each fragment produces, summing into a one-element
     * array the lambda updates. Example: " hi  there" counts 2.
     */
    fun getWordCount(article: Article, context: Context, issue: Issue): Int {
        val wordCount = intArrayOf(0)

        // A word starts wherever a non-whitespace character follows whitespace or the start of the text
        val countWords = { _: Int, text: Spanned?, _: ReaderTextView ->
            var previousIsWhitespace = true

            text.toString().forEach { nextChar ->
                val isWhitespace = Character.isWhitespace(nextChar)
                if (previousIsWhitespace && !isWhitespace) {
                    wordCount[0] += 1
                }
                previousIsWhitespace = isWhitespace
            }
        }

        for (fragment in getFragments(article, issue)) {
            fragment.forEachTextView(context, countWords)
        }
        return wordCount[0]
    }

    /**
     * Never generates anything, so it is false until getFragments has stored a list for this id.
     */
    @Synchronized
    fun hasFragments(article: Article) = articleFragmentStorage.contains(article.id)

    /**
     * accept decides from a node's fragment, type and text whether create applies. currentFragment
     * is passed only when checking where audio goes.
     */
    interface FragmentFactory {
        fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment? = null): Boolean
        fun create(type: String, text: String, data: Map<String, Any>, issue: Issue, article: Article, index: Int): DocumentFragment?
    }

    /**
     * Accepts text nodes with non-empty text. A constructor exception is logged and gives null, so
     * the node is dropped.
     */
    object TextFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?) =
            fragment == "text" && text.isNotEmpty()

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): DocumentFragment? = try { FragmentText(type, text, index) } catch (ex: Exception) {
            Timber.e("")
            null
        }
    }

    /**
     * The paragraph type name selects a factory on ParagraphType. A type with no factory, or any
     * exception, yields null.
     */
    object ParagraphFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?) =
            fragment == "paragraph" && text.isNotEmpty()

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): DocumentFragment? = try {
            ParagraphType.fromName(type).fragmentFactory?.create(text, index, null)
        } catch (ex: Exception) {
            Timber.e("")
            null
        }
    }

    /**
     * Accepts every container node, but only the image, media and video types build one. Any other
     * type yields null, so nothing is registered for nesting at that depth. For media, display is
     * read from data.meta.presentation; if a key is missing, null is passed to
     * Presentation.fromString.
     */
    object ContainerFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?) =
            fragment == "container"

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): FragmentContainer? =
            when (type) {
                "image" -> FragmentImageContainer(issue, article, 0)
                "media" -> FragmentMediaContainer(
                        issue,
                        article,
                        0,
                        Presentation.fromString(
                            tryGet(
                                tryGet(data, "meta", HashMap<String, Any>()),
                                "presentation",
                                HashMap<String, Any>()
                            )["display"] as String?
                        )
                    )
                "video" -> FragmentVideoContainer(issue, article, 0)
                else -> null
            }
    }

    /**
     * Reads the reference string from data, or null when absent. Only the image and video types
     * yield a reference.
     */
    object ReferenceFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?) =
            fragment == "reference"

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): FragmentReference? {
            val reference = tryGet(data, "data", HashMap<String, Any>())["reference"] as String?

            return when (type) {
                "image" -> FragmentImageReference(issue, article, reference, 0)
                "video" -> FragmentVideoReference(issue, article, reference, 0)
                else -> null
            }
        }
    }

    /**
     * Ignores the node values and rejects only media containers. The caller also requires that the
     * article has audio and that no control was added yet.
     */
    object AudioFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?) =
            currentFragment !is FragmentMediaContainer

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): FragmentAudioControl = FragmentAudioControl(issue, article)
    }
}
