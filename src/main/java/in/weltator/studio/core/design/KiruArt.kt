package `in`.weltator.studio.core.design

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathParser

/**
 * The paths and palette of the Kiru mascot. Path coordinates are in a 240-unit art space.
 */
internal object KiruArt {
    /**
     * The head spans x 58 to 182 and y 52 to 172, so it ends 4 units above the body's top at 176.
     */
    const val HEAD =
        "M120 52 C160 52 182 78 182 112 C182 150 156 172 120 172 C84 172 58 150 58 112 C58 78 80 52 120 52Z"

    /**
     * The body runs down to y 240, the bottom edge of the art space, and is left open there.
     */
    const val BODY = "M58 240 C58 196 84 176 120 176 C156 176 182 196 182 240Z"

    /**
     * Every colour has alpha FF, so all of them are fully opaque.
     */
    val tan = Color(0xFFD9964C)
    val tanS = Color(0xFFB8733A)
    val tanH = Color(0xFFEEB878)
    val cream = Color(0xFFFFF3DF)
    val creamS = Color(0xFFF1DDBE)
    val ring = Color(0xFFFFFDF8)
    val horn = Color(0xFF4E3627)
    val hornS = Color(0xFF3A281C)
    val hornH = Color(0xFF7A5841)
    val eye = Color(0xFF2A1C14)
    val ear = Color(0xFFF3B6A3)
    val blush = Color(0xFFF49A86)
    val scarf = Color(0xFFD2452F)
    val scarfS = Color(0xFFA93322)
    val stripe = Color(0xFFF2B233)
    val tongue = Color(0xFFF07A6A)
    val mouth = Color(0xFF5C2418)
    val sweat = Color(0xFF8CCBEA)
    val zzz = Color(0xFF5B7FB0)

    /** Parsed paths keyed by their path data, so each string is parsed only once. */
    private val cache = HashMap<String, Path>()

    /**
     * Equal strings return the same Path instance, so a caller that transforms the result changes
     * it for every later call with that string.
     */
    fun p(d: String): Path =
        cache.getOrPut(d) { PathParser().parsePathString(d).toPath() }

    /** Filled mouth shapes and their colours for the moods that open the mouth. */
    val mouths = mapOf(
        KiruMood.HAPPY to listOf(
            "M106 144 Q122 166 138 142 Q122 150 106 144Z" to mouth,
            "M114 152 Q122 160 131 150 Q122 152 114 152Z" to tongue,
        ),
        KiruMood.CELEBRATE to listOf(
            "M102 142 Q121 176 142 140 Q121 150 102 142Z" to mouth,
            "M110 156 Q121 168 134 154 Q121 156 110 156Z" to tongue,
        ),
    )

    /** A single mouth stroke for moods drawn with a line rather than a filled mouth. */
    val strokes = mapOf(
        KiruMood.READY to "M112 147 Q122 155 133 145",
        KiruMood.OOPS to "M110 150 q5 -5 10 0 q5 5 10 0",
        KiruMood.THINKING to "M116 150 L131 146",
        KiruMood.PROUD to "M110 146 Q124 156 136 143",
        KiruMood.ENCOURAGE to "M110 145 Q122 158 135 145",
    )

    /** Per-mood value pairs for the two brows. */
    val brows = mapOf(
        KiruMood.OOPS to listOf(-10f to 8f, 10f to -8f),
        KiruMood.THINKING to listOf(0f to 0f, -10f to 6f),
        KiruMood.SURPRISED to listOf(-6f to -4f, 6f to -4f),
        KiruMood.ENCOURAGE to listOf(-6f to 4f, 6f to -4f),
    )
}
