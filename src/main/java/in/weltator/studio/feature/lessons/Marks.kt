/*
 * Maps the theme's extra palette onto answer-marking colours, read through MaterialTheme, so it
 * only works inside composition.
 */
package `in`.weltator.studio.feature.lessons

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import `in`.weltator.studio.core.design.extra

/** Colors used to mark answers. */
internal data class Marks(
    val good: Color,
    val goodBg: Color,
    val onGoodBg: Color,
    val bad: Color,
    val badBg: Color,
    val gold: Color,
)

/** The theme's answer colours. */
@Composable
internal fun marks(): Marks = MaterialTheme.extra.let {
    /**
     * Arguments are positional, so reordering the Marks fields would silently swap colours; for
     * example, reward lands in gold.
     */
    Marks(it.success, it.successSheet, it.onSuccessContainer, it.mistake, it.mistakeSheet, it.reward)
}
