/*
 * Turns pinch and drag gestures into shared zoom and pan state, clamping the pan to bounds taken
 * from the new zoom so the scaled content keeps covering the view.
 */
package `in`.weltator.studio.feature.exam

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Gesture watcher for zoom and pan.
 */
internal class ImageViewerGestureHandler(
    private val zoom: MutableFloatState,
    private val pan: MutableState<Offset>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, panDelta, zoomDelta, _ ->
            zoom.floatValue = (zoom.floatValue * zoomDelta).coerceIn(1f, 6f)
            // Width 400 at zoom 2 gives xmax 200, so x stays within -200..200; at zoom 1 both
            // bounds are 0 and the pan snaps back to centre.
            val xmax = (this.size.width * (zoom.floatValue - 1)) / 2
            val ymax = (this.size.height * (zoom.floatValue - 1)) / 2
            val newX = (pan.value.x + panDelta.x).coerceIn(-xmax, xmax)
            val newY = (pan.value.y + panDelta.y).coerceIn(-ymax, ymax)

            pan.value = Offset(newX, newY)
        }
    }
}
