/*
 * Puts back the saved light status-bar appearance when a Compose disposable effect ends; a null
 * saved value leaves it unchanged.
 */
package `in`.weltator.studio.feature.exam

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

internal class RestoreStatusBarAppearance(
    private val oldStatus: Boolean?,
    private val controller: WindowInsetsControllerCompat,
) : DisposableEffectResult {
    override fun dispose() {
        oldStatus?.let(controller::setAppearanceLightStatusBars)
    }
}
