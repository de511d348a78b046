/*
 * Eases the given Animatable to target over dur milliseconds with fast-out-slow-in easing,
 * suspending until the animation finishes.
 */
package `in`.weltator.studio.core.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateSquashX(
    sx: Animatable<Float, AnimationVector1D>,
    target: Float,
    dur: Int
) {
    // Any later animateTo on this same Animatable cancels this call partway.
    sx.animateTo(target, tween(dur, easing = FastOutSlowInEasing))
}
