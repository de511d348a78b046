package `in`.weltator.studio.core.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// On a tap: squash and settle (unless motion is reduced), then clear the poked mood
// after 900 ms.
internal suspend fun tapMotion(
    reduceMotion: Boolean,
    jump: Animatable<Float, AnimationVector1D>,
    sx: Animatable<Float, AnimationVector1D>,
    sy: Animatable<Float, AnimationVector1D>,
    poked: MutableState<KiruMood?>
) {
    if (!reduceMotion) {
        squash(
            jump, sx, sy,
            listOf(Triple(90, 1.08f, 0.9f), Triple(130, 0.97f, 1.04f), Triple(120, 1f, 1f)),
            listOf(0f, 0f, 0f)
        )
    }
    // The wait runs even when motion is reduced, so the poked mood still shows for 900 ms.
    delay(900)
    // If the coroutine is cancelled during the delay, this line never runs and poked stays set.
    poked.value = null
}
