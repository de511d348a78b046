package `in`.weltator.studio.core.design

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Each lambda is stored once here, so every use shares one instance.
 */
internal object ComposableSingletonsComponentsKt {
  internal val lambda_1173333660: @Composable (() -> Unit) = @Composable {
    Glyph(name = "back")
  }

  internal val lambda_578565425: @Composable (RowScope.() -> Unit) = @Composable {
  }
}
