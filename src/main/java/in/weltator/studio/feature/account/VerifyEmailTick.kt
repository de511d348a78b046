package `in`.weltator.studio.feature.account

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/** While a wait remains, refreshes the current time after one second. */
internal suspend fun verifyEmailTick(wait: Long, now: MutableLongState) {
    // With zero or negative wait it returns at once, leaving now unchanged.
    if (wait > 0L) {
        delay(1000L)
        now.longValue = System.currentTimeMillis()
    }
}
