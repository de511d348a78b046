package `in`.weltator.studio.core.design

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The six colours an answer option is described by: a container, an edge,
 * the ink, a tile with the colour drawn on it, and a badge.
 */
@Immutable
data class OptionInk(
  val container: Color,
  val edge: Color,
  val ink: Color,
  val tile: Color,
  val onTile: Color,
  val badge: Color,
)
