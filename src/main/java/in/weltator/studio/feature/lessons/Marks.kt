package `in`.weltator.studio.feature.lessons

import androidx.compose.ui.graphics.Color

/** Colors used to mark answers. */
internal data class Marks(
    val good: Color,
    val goodBg: Color,
    val onGoodBg: Color,
    val bad: Color,
    val badBg: Color,
    val gold: Color,
)
