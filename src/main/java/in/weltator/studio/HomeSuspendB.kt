package `in`.weltator.studio

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

/**
 * Same as HomeSuspendA: the scope is unused, and only home(nav) runs.
 */
class HomeSuspendB(private val nav: NavHostController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = home(nav)
}
