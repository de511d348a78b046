package `in`.weltator.studio.core.designsystem

import androidx.compose.ui.graphics.Color

/** All theme-aware colour roles. */
public data class DsColors(
    val page: Color,
    val surface1: Color,
    val surface2: Color,
    val surface3: Color,
    val outline: Color,
    val border: Color,
    val text: Color,
    val textMuted: Color,

    val accent: Color,
    val onAccent: Color,
    val accentContainer: Color,
    val onAccentContainer: Color,

    val success: Color,
    val successContainer: Color,
    val warning: Color,
    val warningContainer: Color,
    val error: Color,
    val errorContainer: Color,

    val hero: Color,
    val onHero: Color,
    val onHeroMuted: Color,
    val heroTrack: Color,
    val heroAccent: Color,
)
