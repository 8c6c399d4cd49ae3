package com.valrivio.fuzeapp.ui.ngchat.reactions.reaction_search

/** The emoji catalogue of the reaction picker: short names (aliases) of the offered emoji. */
object ReactionReader {

    /** Size of the frequently-used list. */
    const val MAX_RECENTS = 8

    private val ALIASES = mapOf(
        "\uD83D\uDC4D" to "thumbsup",
        "\uD83D\uDC4E" to "thumbsdown",
        "\u2764\uFE0F" to "heart",
        "\uD83D\uDE02" to "joy",
        "\uD83D\uDE04" to "smile",
        "\uD83D\uDE2E" to "open_mouth",
        "\uD83D\uDE22" to "cry",
        "\uD83D\uDE21" to "rage",
        "\uD83C\uDF89" to "tada",
        "\uD83D\uDC4F" to "clap",
        "\uD83D\uDE4F" to "pray",
        "\uD83D\uDD25" to "fire",
        "\u2705" to "white_check_mark",
        "\uD83D\uDC40" to "eyes"
    )

    /** The alias of an emoji, or null when the catalogue does not hold it. */
    @JvmStatic
    fun getAliasFromUnicode(unicode: String): String? = ALIASES[unicode]
}
