package `in`.weltator.studio.core.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun runConfettiAnimation(confetti: Animatable<Float, AnimationVector1D>) {
    confetti.animateTo(1f, tween(1700, easing = LinearEasing))
}

internal suspend fun runStarAnimation(index: Int, starScale: List<Animatable<Float, AnimationVector1D>>) {
    // Stagger by position: star 0 starts at once, star 2 after 240 ms.
    delay(index * 120L)
    // index must be within starScale; damping under 1 lets each star overshoot full size before
    // settling.
    starScale[index].animateTo(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.45f, stiffness = 380f),
    )
}
