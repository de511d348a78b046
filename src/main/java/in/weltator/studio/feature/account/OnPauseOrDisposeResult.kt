package `in`.weltator.studio.feature.account

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/** Pause-or-dispose step of the verify screen's resume effect; it has nothing to undo. */
internal class OnPauseOrDisposeResult(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
    /**
     * Called on pause and on disposal alike; both are no-ops here.
     */
    override fun runPauseOrOnDisposeEffect() {
    }
}
