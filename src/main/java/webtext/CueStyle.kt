package webtext

/** A STYLE rule: its selector targets and the properties it sets (-1 or false where it sets none). */
class CueStyle {
    /**
     * targetId, targetTag, targetClasses and targetVoice all empty means the style targets the
     * whole cue, not any tag.
     */
    @JvmField
    var targetId = ""
    @JvmField
    var targetTag = ""
    @JvmField
    var targetClasses: Set<String> = emptySet()
    @JvmField
    var targetVoice = ""
    @JvmField
    var fontFamily: String? = null
    /**
     * fontColor is used only when hasFontColor is true, because 0 is itself a valid color value.
     */
    @JvmField
    var fontColor = 0
    @JvmField
    var hasFontColor = false
    @JvmField
    var backgroundColor = 0
    @JvmField
    var hasBackgroundColor = false
    /**
     * For the style flags, -1 means unset; applyStyle adds a span only for the value 1.
     */
    @JvmField
    var linethrough = -1
    @JvmField
    var underline = -1
    @JvmField
    var bold = -1
    @JvmField
    var italic = -1
    @JvmField
    var fontSizeUnit = -1
    @JvmField
    var fontSize = 0f
    @JvmField
    var rubyPosition = -1
    @JvmField
    var combineUpright = false
}
