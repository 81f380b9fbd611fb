/*
 * Turns replica page boxes, whose position and size are percentages of the page, into pixel
 * geometry, views and drawables. convertToReplicaPageBoxes maps transfer objects to boxes typed
 * Url or Article. getRectF and setHitBoxSize scale the percentages to pixel bounds or layer
 * insets. The create*View functions inflate one unattached view per visible box, and the URL
 * helpers test scheme prefixes before a Url box gets a view.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View

import se.synenia.domain.model.ReplicaPageBoxTO
import se.synenia.domain.model.archive.ReplicaPageBox
import se.synenia.domain.model.archive.ReplicaPageBoxType.Article
import se.synenia.domain.model.archive.ReplicaPageBoxType.SearchWord
import se.synenia.domain.model.archive.ReplicaPageBoxType.Url
import se.synenia.media.reader.R
import se.synenia.media.reader.widget.MagicLayout

import androidx.core.content.ContextCompat

/**
 * A null receiver yields an empty list rather than null.
 */
fun List<ReplicaPageBox>?.getUrlBoxes(): List<ReplicaPageBox> =
    this?.filter { it.type is Url } ?: emptyList()

/**
 * Each edge is its percentage times 0.01 times the page size. For example, left 10 and width 20 on
 * a page 1000 wide give left 100 and right 300.
 */
fun ReplicaPageBox.getRectF(pageWidth: Double, pageHeight: Double): RectF? {
    val left = (this.left * 0.01 * pageWidth).toFloat()
    val top = (this.top * 0.01 * pageHeight).toFloat()
    val right = ((this.left + width) * 0.01 * pageWidth).toFloat()
    val bottom = ((this.top + height) * 0.01 * pageHeight).toFloat()
    return RectF(left, top, right, bottom)
}

fun isUrlAComposeMailLink(url: String?): Boolean = url?.startsWith("mailto:") == true

/**
 * Only the prefix is checked, so any string beginning with http passes.
 */
fun isUrlValidForBrowser(url: String?): Boolean = url?.startsWith("http") == true || url?.startsWith("https") == true

/**
 * Same prefix test as isUrlValidForBrowser, with mailto also accepted.
 */
fun validBoxUrlScheme(url: String?): Boolean {
    return url?.startsWith("http") == true || url?.startsWith("https") == true || url?.startsWith("mailto") == true
}

/**
 * Builds one layer per hit box in list order, so layer index i lines up with box i when
 * setHitBoxSize applies the insets. Every layer uses the same hitbox_thumbnail resource.
 */
fun searchBoxThumbnailDrawable(context: Context, hitBoxList: List<ReplicaPageBox>, width: Int, height: Int): LayerDrawable {
    val drawables = hitBoxList.map { replicaPageBox ->
        if (replicaPageBox.type is SearchWord) {
            ContextCompat.getDrawable(context, R.drawable.hitbox_thumbnail)
        } else {
            ContextCompat.getDrawable(context, R.drawable.hitbox_thumbnail)
        }
    }.toTypedArray()

    return LayerDrawable(drawables).also {
        setHitBoxSize(it, width, height, hitBoxList)
    }
}

/**
 * Passes each box's list index as its layer index, which relies on the layers having been built in
 * the same order.
 */
private fun setHitBoxSize(drawable: LayerDrawable, pageWidth: Int, pageHeight: Int, hitBoxList: List<ReplicaPageBox>) {
    hitBoxList.forEachIndexed { index, replicaPageBox ->
        setHitBoxSize(drawable, index, pageWidth, pageHeight, replicaPageBox)
    }
}

// Box values are percentages of the page; each layer is inset to its box, grown by 1 dp on every side
private fun setHitBoxSize(drawable: LayerDrawable, layerIndex: Int, pageWidth: Int, pageHeight: Int, replicaPageBox: ReplicaPageBox) {
    val margin = ViewUtils.dpToPx(1)
    val width = replicaPageBox.width / 100.0 * pageWidth
    val height = replicaPageBox.height / 100.0 * pageHeight
    val left = replicaPageBox.left / 100.0 * pageWidth
    val top = replicaPageBox.top / 100.0 * pageHeight
    // Right and bottom insets measure from the box's far edge to the page edge. For example, a
    // page of 1000x800 with box left 10, top 5, width 20, height 10 gives insets of 100, 40, 700
    // and 680, each then reduced by the margin.
    val right = pageWidth - (width + left)
    val bottom = pageHeight - (height + top)
    // The 1 dp outward grow can push an inset negative; coerceIn bounds each value against
    // the page size.
    drawable.setLayerInset(layerIndex, (left.toInt() - margin).coerceIn(0, pageWidth), (top.toInt() - margin).coerceIn(0, pageHeight), (right.toInt() - margin).coerceIn(0, pageWidth), (bottom.toInt() - margin).coerceIn(0, pageHeight))
}

/**
 * Two boxes are related only when both are Article with equal articleId, or both are Url with
 * equal url. Mixed or other types are never related.
 */
fun areBoxesRelated(box1: ReplicaPageBox, box2: ReplicaPageBox): Boolean {
    return if (box1.type is Article && box2.type is Article) {
        (box1.type as Article).articleId == (box2.type as Article).articleId
    } else if (box1.type is Url && box2.type is Url) {
        (box1.type as Url).url == (box2.type as Url).url
    } else {
        false
    }
}

/**
 * A null list gives an empty list. A non-blank url makes the box a Url; otherwise it becomes an
 * Article built from articleId and subArticleId.
 */
fun convertToReplicaPageBoxes(replicaBoxes: List<ReplicaPageBoxTO>?): List<ReplicaPageBox> {
    if (replicaBoxes == null) {
        return emptyList()
    }
    return replicaBoxes.map {
        ReplicaPageBox(it.left, it.top, it.width, it.height, when {
            !it.url.isNullOrBlank() -> Url(it.url)
            else -> Article(it.articleId, it.subArticleId)
        })
    }
}

/**
 * Hidden boxes get no view. The view is inflated against rootLayout for its layout params but not
 * attached, so the caller must add it. Url boxes without an http, https or mailto prefix, and any
 * type other than Article or Url, also yield null.
 */
fun createContentBoxView(context: Context, box: ReplicaPageBox, rootLayout: MagicLayout): View? {
    if (!box.isVisible)
        return null

    val inflater = LayoutInflater.from(context)

    return when (box.type) {
        is Article -> {
            inflater.inflate(R.layout.widget_article_box, rootLayout, false)
        }
        is Url -> {
            if (validBoxUrlScheme((box.type as Url).url)) {
                inflater.inflate(R.layout.widget_url_box, rootLayout, false)
            } else {
                null
            }
        }
        else -> null
    }
}

/**
 * Unlike createContentBoxView, every visible box gets a view: SearchWord boxes get the word box,
 * and any other type gets the unknown search box.
 */
fun createSearchBoxView(context: Context, box: ReplicaPageBox, rootLayout: MagicLayout): View? {
    if (!box.isVisible) {
        return null
    }

    val inflater = LayoutInflater.from(context)
    return when (box.type) {
        is SearchWord -> inflater.inflate(R.layout.widget_word_box, rootLayout, false)
        else -> inflater.inflate(R.layout.widget_unknown_search_box, rootLayout, false)
    }
}
