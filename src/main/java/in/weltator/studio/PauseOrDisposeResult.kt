/*
 * Supplies a lifecycle resume-pause effect result whose pause-or-dispose callback runs no code, so
 * an effect can return it when it has no cleanup to perform.
 */
package `in`.weltator.studio

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class PauseOrDisposeResult(
        private val scope: LifecycleResumePauseEffectScope,
    ) : LifecyclePauseOrDisposeEffectResult {
        // Nothing to undo on pause or dispose.
        override fun runPauseOrOnDisposeEffect() {
        }
    }
