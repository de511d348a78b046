/*
 * Holds a single empty column lambda for slots that must be filled but show nothing.
 */
package `in`.weltator.studio.core.design

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsResultKitKt {
  internal val emptyColumnContent: @Composable (ColumnScope.() -> Unit) = @Composable {
  }
}
