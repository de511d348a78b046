package `in`.weltator.studio.feature.account

import androidx.compose.ui.graphics.Color

/** Palette for the account screens. */
private class AuthColors(
    val headerTop: Color,
    val headerBottom: Color,
    val headerText: Color,
    val headerMuted: Color,
    val sheet: Color,
    val track: Color,
    val thumb: Color,
    val border: Color,
    val text: Color,
    val muted: Color,
    val hint: Color,
    val action: Color,
    val link: Color,
    val error: Color,
)
