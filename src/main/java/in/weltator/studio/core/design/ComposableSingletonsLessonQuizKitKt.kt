/*
 * Holds a close icon and two empty slot lambdas, each built once.
 */
package `in`.weltator.studio.core.design

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object ComposableSingletonsLessonQuizKitKt {
  internal val closeIcon: @Composable (() -> Unit) =
      @Composable {
    // The tint is read from the theme in scope where the icon is composed, not fixed when the
    // object is built.
    Glyph(
        name = "close",
        tint = MaterialTheme.colorScheme.onSurface,
    )
  }

  internal val emptyColumnContent: @Composable (ColumnScope.() -> Unit) = @Composable {
  }

  internal val emptyRowContent: @Composable (RowScope.() -> Unit) = @Composable {
  }
}
