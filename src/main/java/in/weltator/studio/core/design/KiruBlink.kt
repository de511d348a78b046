package `in`.weltator.studio.core.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay
import kotlin.random.Random

// Blinks forever after a random pause of 2.8 to 5.2 seconds: close over 70 ms,
// hold for 70 ms, open over 80 ms.
internal suspend fun blinkLoop(blink: Animatable<Float, AnimationVector1D>) {
    // This never returns on its own; it ends only when its coroutine is cancelled.
    while (true) {
        // nextLong(2400) gives 0 to 2399, so the pause is 2800 to 5199 ms.
        delay(2800 + Random.nextLong(2400))
        blink.animateTo(1f, tween(70))
        delay(70)
        blink.animateTo(0f, tween(80))
    }
}
