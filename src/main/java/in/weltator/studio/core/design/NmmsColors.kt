package `in`.weltator.studio.core.design

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The semantic + raised-button tokens, with a flag for the dark theme.
 */
@Immutable
data class NmmsColors(
  val dark: Boolean,
  val success: Color,
  val successEdge: Color,
  val successContainer: Color,
  val onSuccessContainer: Color,
  val successSheet: Color,
  val mistake: Color,
  val mistakeEdge: Color,
  val mistakeContainer: Color,
  val onMistakeContainer: Color,
  val mistakeSheet: Color,
  val select: Color,
  val selectContainer: Color,
  val onSelectContainer: Color,

  val review: Color,
  val reviewContainer: Color,
  val onReviewContainer: Color,

  val reward: Color,

  val hero: Color,
  val onHero: Color,
  val onHeroMuted: Color,
  val heroTrack: Color,

  val calm: Color,

  // The raised "press" buttons
  val raisedInk: Raised,
  val raisedGo: Raised,
  val raisedPlain: Raised,
  val raisedWhite: Raised,
  val raisedOff: Raised,
  val raisedDanger: Raised,
)
