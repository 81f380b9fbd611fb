package se.synenia.media.reader.utils

import com.fasterxml.jackson.annotation.JsonProperty

import se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams

// Member field wins over this extension, so this reads the raw dp value and converts it to px.
@get:JsonProperty("internal_spacing")
val TitleGroupStartPageComponentParams.internalSpacing: Int
    get() = ViewUtils.dpToPx(internalSpacing)
