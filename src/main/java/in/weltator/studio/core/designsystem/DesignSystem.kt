package `in`.weltator.studio.core.designsystem

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.core.design.extra

/**
 * Design tokens: spacing, corner shapes, sizes and the active colour palette.
 */
object Ds {

    /** Spacing ruler. */
    val s4 = 4.dp
    val s8 = 8.dp
    val s12 = 12.dp
    val s16 = 16.dp
    val s20 = 20.dp
    val s24 = 24.dp
    val s32 = 32.dp
    val s40 = 40.dp

    /** Named spacing. */
    val screen = s20
    /**
     * These alias ruler steps, so editing s8, s12 or s32 also moves them.
     */
    val gapGroup = s12
    val gapHeader = s8
    val gapSection = s32

    /** Corner shapes. */
    val r20 = RoundedCornerShape(20.dp)
    val r12 = RoundedCornerShape(12.dp)
    val r16 = RoundedCornerShape(16.dp)
    val r24 = RoundedCornerShape(24.dp)
    /**
     * CircleShape rounds by half the shorter side, giving a pill on wide elements.
     */
    val pill = CircleShape

    /** Icon sizes. */
    val iconSmall = 20.dp
    /**
     * Both icon sizes fall below the 48 dp touch minimum, so a tappable icon needs surrounding
     * padding.
     */
    val icon = 24.dp

    /** Minimum touch target. */
    val touch = 48.dp

    /** The active palette, chosen by the theme's dark flag. */
    val colors: DsColors @Composable get() = if (MaterialTheme.extra.dark) dsDark else dsLight
}
