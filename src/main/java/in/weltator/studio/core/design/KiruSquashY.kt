/*
 * Eases the given Animatable to target over dur milliseconds with fast-out-slow-in easing,
 * returning only once it has arrived.
 */
package `in`.weltator.studio.core.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateSquashY(
    sy: Animatable<Float, AnimationVector1D>,
    target: Float,
    dur: Int
) {
    // Starting another animateTo on this Animatable cancels this one partway.
    sy.animateTo(target, tween(dur, easing = FastOutSlowInEasing))
}
