/*
 * Suspending callback that ignores its CoroutineScope argument and passes the stored controller to
 * home.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

class HomeSuspend(private val nav: NavHostController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = home(nav)
}
