/*
 * Extension properties and functions that turn the optional color strings in start-page, article,
 * section and app-config models into Android color ints, each through ColorUtils.parseColor with a
 * fallback color passed as the second argument. Component backgrounds mostly fall back to
 * TRANSPARENT or WHITE and text, icon and button colors mostly to BLACK. The top-bar, tab-bar and
 * app-config variants take the fallback from the caller. None of them keep state, so they can be
 * called in any order.
 */
package se.synenia.media.reader.utils

import android.graphics.Color
import android.graphics.Color.BLACK
import android.graphics.Color.TRANSPARENT
import android.graphics.Color.WHITE

import com.fasterxml.jackson.annotation.JsonIgnore

import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.LatestIssueParams
import se.synenia.domain.model.Section
import se.synenia.domain.model.SectionMeta
import se.synenia.domain.model.StartPageColorParams
import se.synenia.domain.model.StartPageData
import se.synenia.domain.model.StartPageTitle
import se.synenia.domain.model.startpage.ArticlesParams
import se.synenia.domain.model.startpage.CarouselStartPageComponentParams
import se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams
import se.synenia.domain.model.startpage.StartPageTopBar
import se.synenia.domain.model.startpage.TextStartPageComponentParams

/**
 * All three start-page color params fall back to opaque BLACK, including the background.
 */
fun StartPageColorParams.parsedBackgroundColor(): Int = ColorUtils.parseColor(backgroundColor, BLACK)

fun StartPageColorParams.parsedPrimaryColor(): Int = ColorUtils.parseColor(primaryColor, BLACK)

fun StartPageColorParams.parsedSecondaryColor(): Int = ColorUtils.parseColor(secondaryColor, BLACK)

val SingleIssueStartPageComponentParams.parsedButtonColor: Int
    get() = ColorUtils.parseColor(buttonColor, BLACK)

/**
 * Component backgrounds fall back to TRANSPARENT, so a component with no background lets the page
 * behind it show through, while its text colors fall back to BLACK.
 */
val SingleIssueStartPageComponentParams.parsedBackgroundColor: Int
    get() = ColorUtils.parseColor(backgroundColor, TRANSPARENT)

val SingleIssueStartPageComponentParams.parsedTextColorHeader: Int
    get() = ColorUtils.parseColor(textColorHeader, BLACK)

val SingleIssueStartPageComponentParams.parsedTextColorSubheader: Int
    get() = ColorUtils.parseColor(textColorSubheader, BLACK)

val SingleIssueStartPageComponentParams.parsedTextColorBody: Int
    get() = ColorUtils.parseColor(textColorBody, BLACK)

val CarouselStartPageComponentParams.parsedBackgroundColor: Int
    get() = ColorUtils.parseColor(backgroundColor, TRANSPARENT)

val CarouselStartPageComponentParams.parsedTextColorHeader: Int
    get() = ColorUtils.parseColor(textColorHeader, BLACK)

val CarouselStartPageComponentParams.parsedTextColorDescription: Int
    get() = ColorUtils.parseColor(textColorDescription, BLACK)

val CarouselStartPageComponentParams.parsedBackgroundColorCell: Int
    get() = ColorUtils.parseColor(backgroundColorCell, BLACK)

/**
 * The transparency check parses the cell background with a TRANSPARENT fallback, but
 * parsedBackgroundColorCell uses BLACK. With no cell color set, this returns true while
 * parsedBackgroundColorCell still returns opaque black.
 */
fun CarouselStartPageComponentParams.isCellBackgroundTransparent(): Boolean = isTransparent()

// A missing or unparsable cell background counts as transparent
fun CarouselStartPageComponentParams.isTransparent(): Boolean = Color.alpha(ColorUtils.parseColor(backgroundColorCell, TRANSPARENT)) == 0

// Falls back to the general cell text color when no header color is set
val CarouselStartPageComponentParams.parsedTextColorCellHeader: Int
    get() = ColorUtils.parseColor(textColorCellHeader ?: textColorCell, BLACK)

/**
 * Same chain as the header: textColorCellSubheader if set, else textColorCell, else BLACK.
 */
val CarouselStartPageComponentParams.parsedTextColorCellSubheader: Int
    get() = ColorUtils.parseColor(textColorCellSubheader ?: textColorCell, BLACK)

val TextStartPageComponentParams.parsedBackgroundColor: Int
    get() = ColorUtils.parseColor(backgroundColor, TRANSPARENT)

val TextStartPageComponentParams.parsedTextColorBody: Int
    get() = ColorUtils.parseColor(textColorBody, BLACK)

val TextStartPageComponentParams.parsedTextColorHeader: Int
    get() = ColorUtils.parseColor(textColorHeader, BLACK)

val TextStartPageComponentParams.parsedSeparatorColor: Int
    get() = ColorUtils.parseColor(separatorColor, BLACK)

/**
 * Color.argb(0, 255, 255, 255) has alpha 0, so it is invisible like TRANSPARENT and differs from
 * it only in its RGB channels.
 */
fun LatestIssueParams.parsedButtonBackgroundColor(): Int = ColorUtils.parseColor(mButtonBackroundColor, Color.argb(0, 255, 255, 255))

fun LatestIssueParams.parsedButtonTextColor(): Int = ColorUtils.parseColor(mButtonTextColor, Color.argb(0, 255, 255, 255))

fun LatestIssueParams.parsedDescriptionBackgroundColor(): Int = ColorUtils.parseColor(mDescriptionBackgroundColor, Color.argb(0, 255, 255, 255))

fun LatestIssueParams.parsedBackgroundColor(): Int = ColorUtils.parseColor(mBackgroundColor, TRANSPARENT)

fun LatestIssueParams.parsedPrimaryTextColor(): Int = ColorUtils.parseColor(mPrimaryTextColor, Color.argb(0, 255, 255, 255))

fun LatestIssueParams.parsedSecondaryTextColor(): Int = ColorUtils.parseColor(mSecondaryTextColor, Color.argb(0, 255, 255, 255))

/**
 * Article list and article card backgrounds fall back to WHITE, and their text and icon colors to
 * BLACK.
 */
fun ArticlesParams.parsedBackgroundColor(): Int = ColorUtils.parseColor(backgroundColor, WHITE)

fun ArticlesParams.parsedHeaderTextColor(): Int = ColorUtils.parseColor(headerTextColor, BLACK)

fun ArticlesParams.parsedDescriptionTextColor(): Int = ColorUtils.parseColor(descriptionTextColor, BLACK)

fun ArticlesParams.parsedArticleBackgroundColor(): Int = ColorUtils.parseColor(articleBackgroundColor, WHITE)

fun ArticlesParams.parsedArticleHeadingTextColor(): Int = ColorUtils.parseColor(articleHeadingTextColor, BLACK)

fun ArticlesParams.parsedArticleExcerptTextColor(): Int = ColorUtils.parseColor(articleExcerptTextColor, BLACK)

fun ArticlesParams.parsedArticleLabelTextColor(): Int = ColorUtils.parseColor(articleLabelTextColor, BLACK)

fun ArticlesParams.parsedArticleImageBackgroundColor(): Int = ColorUtils.parseColor(articleImageBackgroundColor, BLACK)

fun ArticlesParams.parsedPlayIconColor(): Int = ColorUtils.parseColor(playIconColor, BLACK)

fun ArticlesParams.parsedQueueIconColor(): Int = ColorUtils.parseColor(queueIconColor, BLACK)

fun StartPageTitle.parsedBackgroundColor(): Int = ColorUtils.parseColor(backgroundColor, BLACK)

// A white default is replaced, so the top bar text and background get their own fallbacks
fun StartPageTopBar.parsedTextColor(defaultColor: Int): Int = ColorUtils.parseColor(textColor, if (defaultColor == WHITE) BLACK else defaultColor)

/**
 * Example: with defaultColor WHITE and no backgroundColor the result is TRANSPARENT. With
 * defaultColor BLACK it stays BLACK.
 */
fun StartPageTopBar.parsedBackgroundColor(defaultColor: Int): Int = ColorUtils.parseColor(backgroundColor, if (defaultColor == WHITE) TRANSPARENT else defaultColor)

/**
 * Page-level primary and secondary colors fall back to WHITE, unlike the per-component params
 * above, which fall back to BLACK.
 */
fun StartPageData.parsedPrimaryColor(): Int = ColorUtils.parseColor(primaryColor, WHITE)

fun StartPageData.parsedSecondaryColor(): Int = ColorUtils.parseColor(secondaryColor, WHITE)

fun StartPageData.parsedBackgroundColor(): Int = ColorUtils.parseColor(backgroundColor, Color.parseColor("#EDEDED"))

/**
 * A null meta and a meta whose color fails to parse both end at SectionMeta.DEFAULT_PRIMARY_COLOR,
 * because parsePrimaryColor uses the same constant as its fallback.
 */
val Section.primaryColor: Int
    get() = meta?.parsePrimaryColor() ?: SectionMeta.DEFAULT_PRIMARY_COLOR

@get:JsonIgnore
val Section.secondaryColor: Int get() = meta?.parseSecondaryColor() ?: SectionMeta.DEFAULT_SECONDARY_COLOR

fun SectionMeta.parsePrimaryColor() = ColorUtils.parseColor(primaryColor, SectionMeta.DEFAULT_PRIMARY_COLOR)

fun SectionMeta.parseSecondaryColor() = ColorUtils.parseColor(secondaryColor, SectionMeta.DEFAULT_SECONDARY_COLOR)

/**
 * The tint is read from tabBarSelectedTextColor, and the caller supplies the fallback.
 */
fun AppConfig.parsedTabBarTintColor(defaultColor: Int): Int = ColorUtils.parseColor(tabBarSelectedTextColor, defaultColor)

fun AppConfig.parsedTopBarBackgroundColor(defaultColor: Int): Int = ColorUtils.parseColor(topBarBackgroundColor, defaultColor)
