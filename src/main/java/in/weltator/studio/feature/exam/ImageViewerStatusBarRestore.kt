/*
 * Returned from a DisposableEffect, it puts the saved light or dark system bar appearance back
 * when the effect leaves composition.
 */
package `in`.weltator.studio.feature.exam

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Restore status and navigation bar appearance on disposal.
 */
class ImageViewerStatusBarRestore(
    private val oldStatus: Boolean?,
    private val ctrl: WindowInsetsControllerCompat,
    private val oldNav: Boolean?
) : DisposableEffectResult {
    override fun dispose() {
        // A null saved value leaves that bar as it is.
        oldStatus?.let { ctrl.isAppearanceLightStatusBars = it }
        oldNav?.let { ctrl.isAppearanceLightNavigationBars = it }
    }
}
