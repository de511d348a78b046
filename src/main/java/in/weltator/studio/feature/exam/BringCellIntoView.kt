package `in`.weltator.studio.feature.exam

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.withFrameNanos

/**
 * Wait one frame so the current cell is laid out, then reveal it.
 */
internal suspend fun bringCellIntoView(
    currentCellRequester: BringIntoViewRequester,
) {
    // Suspends until the next frame so the new cell is laid out before the request.
    withFrameNanos { }
    currentCellRequester.bringIntoView()
}
