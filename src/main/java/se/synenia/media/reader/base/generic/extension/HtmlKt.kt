/*
 * Converts between HTML strings and Spanned text across API levels, and shows HTML in a TextView
 * that is hidden when empty.
 */
@file:JvmName("HtmlKt")

package se.synenia.media.reader.base.generic.extension

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.TextView

fun String.fromHtml(): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
else
    @Suppress("DEPRECATION")
    Html.fromHtml(this)

fun Spanned.toHtml(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    Html.toHtml(this, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
else
    @Suppress("DEPRECATION")
    Html.toHtml(this)

/**
 * Replaces mark tags with bold tags, matching case-insensitively.
 */
fun String.cleanHtml(): String = this
    .replace("<mark>", "<b>", true)
    .replace("</mark>", "</b>", true)

fun TextView.setHtmlAsTextOrGone(s: String?) {
    if (s.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        val html = s.fromHtml()
        text = html
        // Markup that renders to only whitespace, such as an empty paragraph, still hides the
        // view.
        visibility = if (html.isBlank()) View.GONE else View.VISIBLE
    }
}
