/*
 * Keeps two composable lambdas in one object, so callers share the same instances.
 */
package `in`.weltator.studio.core.design

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComponentsKt {
  internal val backIcon: @Composable (() -> Unit) = @Composable {
    Glyph(name = "back")
  }

  /**
   * Draws nothing; it fills a row slot that must be given.
   */
  internal val emptyRowContent: @Composable (RowScope.() -> Unit) = @Composable {
  }
}
