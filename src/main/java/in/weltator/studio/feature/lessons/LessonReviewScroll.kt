/*
 * Suspends while jumping this scroll state to offset zero, without animation.
 */
package `in`.weltator.studio.feature.lessons

import androidx.compose.foundation.ScrollState

internal suspend fun ScrollState.scrollToTop() {
    scrollTo(0)
}
