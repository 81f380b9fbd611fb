/*
 * Defines the three reader color themes, each pairing a stored index and a selector button id with
 * a set of color resource ids. Callers find a theme by its stored index through fromIndex. They
 * get a color through getColor, which maps a ColorType to the matching resource id and resolves it
 * against a Context. The enum holds only resource ids, so actual color values exist only after
 * resolution and follow that context's resources and theme.
 */
package se.synenia.media.reader.model

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import se.synenia.media.reader.R

/**
 * index is an explicit lookup key, independent of declaration order. buttonId is a view id, and
 * every other parameter is a color resource id, not a resolved color.
 */
enum class DisplayMode(
    val index: Int,
    val buttonId: Int,
    @ColorRes val backgroundColor: Int,
    @ColorRes val foregroundColor: Int,
    @ColorRes val barBackgroundColor: Int,
    @ColorRes val dialogBackgroundColor: Int,
    @ColorRes val accentColor: Int,
    @ColorRes val accentComplementaryColor: Int,
    @ColorRes val articleListItemSectionTextColor: Int,
    @ColorRes val articleListItemSelectionIndicatorColor: Int,
    @ColorRes val articleAudioDefaultColor: Int,
    @ColorRes val articleAudioActiveColor: Int,
    @ColorRes val ttsSpeedPopupBackground: Int,
    @ColorRes val ttsSpeedPopupTextColor: Int,
    @ColorRes val ttsSpeedPopupDividerColor: Int
) {
    NORMAL(
        index = 0,
        buttonId = R.id.display_mode_white_button,
        backgroundColor = R.color.normal_theme_background_color,
        foregroundColor = R.color.normal_theme_foreground_color,
        barBackgroundColor = R.color.normal_theme_bar_background_color,
        dialogBackgroundColor = R.color.normal_theme_dialog_background_color,
        accentColor = R.color.normal_theme_accent_color,
        accentComplementaryColor = R.color.normal_theme_accent_complementary_color,
        articleListItemSectionTextColor = R.color.normal_theme_article_item_section_text_color,
        articleListItemSelectionIndicatorColor = R.color.normal_theme_article_item_selection_indicator_color,
        articleAudioDefaultColor = R.color.normal_theme_article_audio_default_color,
        articleAudioActiveColor = R.color.normal_theme_article_audio_active_color,
        ttsSpeedPopupBackground = R.color.normal_theme_tts_speed_popup_background,
        ttsSpeedPopupTextColor = R.color.normal_theme_tts_speed_popup_text_color,
        ttsSpeedPopupDividerColor = R.color.normal_theme_tts_speed_popup_divider_color,
    ),
    INVERTED(
        index = 1,
        buttonId = R.id.display_mode_inverted_button,
        backgroundColor = R.color.inverted_theme_background_color,
        foregroundColor = R.color.inverted_theme_foreground_color,
        barBackgroundColor = R.color.inverted_theme_bar_background_color,
        dialogBackgroundColor = R.color.inverted_theme_dialog_background_color,
        accentColor = R.color.inverted_theme_accent_color,
        accentComplementaryColor = R.color.inverted_theme_accent_complementary_color,
        articleListItemSectionTextColor = R.color.inverted_theme_article_item_section_text_color,
        articleListItemSelectionIndicatorColor = R.color.inverted_theme_article_item_selection_indicator_color,
        articleAudioDefaultColor = R.color.inverted_theme_article_audio_default_color,
        articleAudioActiveColor = R.color.inverted_theme_article_audio_active_color,
        ttsSpeedPopupBackground = R.color.inverted_theme_tts_speed_popup_background,
        ttsSpeedPopupTextColor = R.color.inverted_theme_tts_speed_popup_text_color,
        ttsSpeedPopupDividerColor = R.color.inverted_theme_tts_speed_popup_divider_color,
    ),
    SEPIA(
        index = 2,
        buttonId = R.id.display_mode_sepia_button,
        backgroundColor = R.color.sepia_theme_background_color,
        foregroundColor = R.color.sepia_theme_foreground_color,
        barBackgroundColor = R.color.sepia_theme_bar_background_color,
        dialogBackgroundColor = R.color.sepia_theme_dialog_background_color,
        accentColor = R.color.sepia_theme_accent_color,
        accentComplementaryColor = R.color.sepia_theme_accent_complementary_color,
        articleListItemSectionTextColor = R.color.sepia_theme_article_item_section_text_color,
        articleListItemSelectionIndicatorColor = R.color.sepia_theme_article_item_selection_indicator_color,
        articleAudioDefaultColor = R.color.sepia_theme_article_audio_default_color,
        articleAudioActiveColor = R.color.sepia_theme_article_audio_active_color,
        ttsSpeedPopupBackground = R.color.sepia_theme_tts_speed_popup_background,
        ttsSpeedPopupTextColor = R.color.sepia_theme_tts_speed_popup_text_color,
        ttsSpeedPopupDividerColor = R.color.sepia_theme_tts_speed_popup_divider_color,
    );

    /**
     * Names ten of the thirteen color fields. The three tts popup colors have no ColorType entry,
     * so getColor cannot return them and they are reachable only through their properties.
     */
    enum class ColorType {
        backgroundColor,
        foregroundColor,
        barBackgroundColor,
        dialogBackgroundColor,
        accentColor,
        accentComplementaryColor,
        articleListItemSectionTextColor,
        articleListItemSelectionIndicatorColor,
        articleAudioDefaultColor,
        articleAudioActiveColor
    }

    /**
     * Returns a resolved color, not a resource id, for this mode. For example,
     * SEPIA.getColor(ColorType.accentColor, ctx) picks R.color.sepia_theme_accent_color and
     * resolves it.
     */
    @ColorInt
    fun getColor(colorType: ColorType, context: Context): Int {
        // The when covers every ColorType with no else branch, so adding a ColorType entry fails
        // to compile until a branch is added here.
        val colorRes = when (colorType) {
            ColorType.backgroundColor -> backgroundColor
            ColorType.foregroundColor -> foregroundColor
            ColorType.barBackgroundColor -> barBackgroundColor
            ColorType.dialogBackgroundColor -> dialogBackgroundColor
            ColorType.accentColor -> accentColor
            ColorType.accentComplementaryColor -> accentComplementaryColor
            ColorType.articleListItemSectionTextColor -> articleListItemSectionTextColor
            ColorType.articleListItemSelectionIndicatorColor -> articleListItemSelectionIndicatorColor
            ColorType.articleAudioDefaultColor -> articleAudioDefaultColor
            ColorType.articleAudioActiveColor -> articleAudioActiveColor
        }
        // Resolution goes through the context's resources and theme, so qualified or
        // theme-dependent colors resolve for that context. An id missing from the resources throws
        // Resources.NotFoundException.
        return ResourcesCompat.getColor(context.resources, colorRes, context.theme)
    }

    companion object {
        @JvmStatic
        fun fromIndex(index: Int) = values().find { it.index == index }
    }
}
