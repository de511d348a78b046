package `in`.weltator.studio.core.design

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
