/*
 * Holds close and enlarge icon lambdas plus empty content blocks, each shared as one instance.
 */
package `in`.weltator.studio.core.design

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsQuestionKitKt {
  internal val closeIcon: @Composable (() -> Unit) =
      @Composable {
    Glyph(
        name = "close",
        tint = MaterialTheme.colorScheme.onSurface,
    )
  }

  internal val enlargeIcon: @Composable (() -> Unit) = @Composable {
    // Sized to 20 dp and tinted with the theme's primary color, unlike the close icon, which uses
    // onSurface.
    Glyph(
        name = "zoom",
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
  }

  /**
   * Empty slot with no receiver, unlike the row variant below.
   */
  internal val emptyContent: @Composable (() -> Unit) = @Composable {
  }

  internal val emptyRowContent: @Composable (RowScope.() -> Unit) = @Composable {
  }
}
