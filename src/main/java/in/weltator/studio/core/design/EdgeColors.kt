package `in`.weltator.studio.core.design

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Snapshot-backed holder for the [top] and [bottom] edge colors; both start out as
 * [Color.Unspecified].
 */
class EdgeColors {
  /**
   * Plain field, not snapshot state: changing it never triggers recomposition.
   */
  internal var owner: Any? = null
  var top: Color by mutableStateOf(Color.Unspecified)
  var bottom: Color by mutableStateOf(Color.Unspecified)
}

/** The edge colours MainActivity paints behind the status and navigation bars. */
val LocalEdgeColors = staticCompositionLocalOf { EdgeColors() }

/**
 * Paints the status bar [statusBar] and the navigation bar [navigationBar] while the caller is
 * shown; an Unspecified edge keeps the page colour. The last caller owns the edges, and only the
 * owner clears them when it leaves.
 */
@Composable
fun EdgeColor(statusBar: Color = Color.Unspecified, navigationBar: Color = Color.Unspecified) {
  val edges = LocalEdgeColors.current
  val owner = remember { Any() }
  SideEffect {
    edges.owner = owner
    edges.top = statusBar
    edges.bottom = navigationBar
  }
  DisposableEffect(edges) {
    onDispose {
      if (edges.owner === owner) {
        edges.owner = null
        edges.top = Color.Unspecified
        edges.bottom = Color.Unspecified
      }
    }
  }
}
