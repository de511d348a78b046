/*
 * Builds the app theme from a stored mode string. One dark flag drives both the Material colour
 * scheme, mapped from the design-system palette, and the extra semantic palette, which is put in a
 * composition local. Components read that palette through MaterialTheme.extra. With no NmmsTheme
 * above them they get the light set, the local's default.
 */
package `in`.weltator.studio.core.design

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import `in`.weltator.studio.core.designsystem.DsColors
import `in`.weltator.studio.core.designsystem.dsDark
import `in`.weltator.studio.core.designsystem.dsLight

/** Confetti green of the result burst. */
internal val leaf = Color(0xFF5FB760)

/**
 * The light and dark sets name the same fields, so a component reading any field of extra gets a
 * value in both modes.
 */
private val LightExtra = NmmsColors(
  dark = false,
  success = Color(0xFF007C23), successEdge = Color(0xFF2E9E4F), successContainer = Color(0xFFEAFAEE),
  onSuccessContainer = Color(0xFF005219), successSheet = Color(0xFFD7F5DF),
  mistake = Color(0xFFC43939), mistakeEdge = Color(0xFFE06666), mistakeContainer = Color(0xFFFFEFEF),
  onMistakeContainer = Color(0xFF8C1D1D), mistakeSheet = Color(0xFFFFDEDE),
  select = Color(0xFF375CE3), selectContainer = Color(0xFFE9EEFF), onSelectContainer = Color(0xFF1F3BA6),
  review = Color(0xFF7A5E00), reviewContainer = Color(0xFFFEF3D3), onReviewContainer = Color(0xFF5A4500),
  reward = Color(0xFFF2B233),
  hero = Color(0xFF375CE3), onHero = Color.White, onHeroMuted = Color(0xFFDCE4FF), heroTrack = Color(0x33FFFFFF),
  calm = Color(0xFFF8F8F8),
  raisedInk = Raised(Color(0xFF222222), Color.Black, Color.White),
  raisedGo = Raised(Color(0xFF22A447), Color(0xFF157A32), Color.White),
  raisedPlain = Raised(Color.White, Color(0xFFE5E5E5), Color.Black, Color(0xFFE5E5E5)),
  raisedWhite = Raised(Color.White, Color(0xFFD9D9D9), Color(0xFF1A1A1A)),
  raisedOff = Raised(Color(0xFFF2F2F2), Color(0xFFE0E0E0), Color(0xFF9E9E9E)),
  raisedDanger = Raised(Color(0xFFD64545), Color(0xFFA33030), Color.White),
)

/**
 * Each dark value is given directly, not derived from its light counterpart, so editing one mode
 * leaves the other unchanged.
 */
private val DarkExtra = NmmsColors(
  dark = true,
  success = Color(0xFF5ED981), successEdge = Color(0xFF3FB865), successContainer = Color(0xFF0E2A17),
  onSuccessContainer = Color(0xFFB8F2C9), successSheet = Color(0xFF12331C),
  mistake = Color(0xFFFF8585), mistakeEdge = Color(0xFFE06666), mistakeContainer = Color(0xFF2E1414),
  onMistakeContainer = Color(0xFFFFC9C9), mistakeSheet = Color(0xFF3A1818),
  select = Color(0xFF7491FF), selectContainer = Color(0xFF17213F), onSelectContainer = Color(0xFFDAE2FF),
  review = Color(0xFFF7C325), reviewContainer = Color(0xFF3A3112), onReviewContainer = Color(0xFFFCE7A6),
  reward = Color(0xFFF7C325),
  hero = Color(0xFF202738), onHero = Color(0xFFF4F6FF), onHeroMuted = Color(0xFFBFC9E3), heroTrack = Color(0xFF49536C),
  calm = Color(0xFF1C1C1C),
  raisedInk = Raised(Color(0xFFF2F2F2), Color(0xFFB3B3B3), Color.Black),
  raisedGo = Raised(Color(0xFF5ED981), Color(0xFF2E9E4F), Color(0xFF0E2A17)),
  raisedPlain = Raised(Color(0xFF232323), Color(0xFF111111), Color.White, Color(0xFF333333)),
  raisedWhite = Raised(Color.White, Color(0xFFB3B3B3), Color(0xFF1A1A1A)),
  raisedOff = Raised(Color(0xFF2A2A2A), Color(0xFF1A1A1A), Color(0xFF6B6B6B)),
  raisedDanger = Raised(Color(0xFFFF8585), Color(0xFFC45454), Color(0xFF2E1414)),
)

/**
 * A static local recomposes everything under the provider when its value changes. Here that only
 * happens when the theme switches between the two sets.
 */
private val LocalNmmsColors = staticCompositionLocalOf { LightExtra }

/** The semantic colours beside the Material scheme (success, mistake, review, hero, raised buttons). */
val MaterialTheme.extra: NmmsColors
  /**
   * ReadOnlyComposable marks this getter as only reading composition state, which lets any
   * composable call it cheaply.
   */
  @Composable @ReadOnlyComposable get() = LocalNmmsColors.current

/** The Material roles taken from the design-system palette. */
private fun scheme(ds: DsColors, dark: Boolean) = (if (dark) darkColorScheme() else lightColorScheme()).copy(
  primary = ds.accent, onPrimary = ds.onAccent,
  primaryContainer = ds.accentContainer, onPrimaryContainer = ds.onAccentContainer,
  secondary = ds.accent, onSecondary = ds.onAccent,
  background = ds.page, onBackground = ds.text, surface = ds.page, onSurface = ds.text,
  surfaceVariant = ds.surface2, onSurfaceVariant = ds.textMuted,
  surfaceContainerLowest = ds.page, surfaceContainerLow = ds.surface1, surfaceContainer = ds.surface2,
  surfaceContainerHigh = ds.surface2, surfaceContainerHighest = ds.surface3,
  outline = ds.border, outlineVariant = ds.outline,
  error = ds.error, errorContainer = ds.errorContainer, onErrorContainer = ds.error,
)

/**
 * The app theme. [mode] is the stored appearance: "Dark", "Light", or "System" (follows the
 * device).
 */
@Composable
fun NmmsTheme(mode: String = "Light", content: @Composable () -> Unit) {
  // Only "Dark" and "System" can give a dark theme. "Light" and any other string, unknown or
  // misspelt, fall to light.
  val dark = when (mode) {
    "Dark" -> true
    "System" -> isSystemInDarkTheme()
    else -> false
  }
  // The extra palette and the Material scheme come from the same dark flag, so the two palettes
  // always agree.
  CompositionLocalProvider(LocalNmmsColors provides if (dark) DarkExtra else LightExtra) {
    // scheme starts from Material's own light or dark defaults and overrides only the listed
    // roles, so any other role keeps the Material default.
    MaterialTheme(colorScheme = scheme(if (dark) dsDark else dsLight, dark), content = content)
  }
}
