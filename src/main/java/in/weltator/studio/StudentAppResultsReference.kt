package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Callable as (String) -> Unit; each call navigates through results(nav, id).
 */
internal class StudentAppResultsReference(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(id: String) = results(nav, id)
}
