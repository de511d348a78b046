package `in`.weltator.studio.core.design

import androidx.compose.ui.graphics.Color

/** Colours of a raised surface: a face over a ledge, with ink and an optional edge. */
data class Raised(
    val face: Color,
    val ledge: Color,
    val ink: Color,
    val edge: Color = Color.Transparent,
)
