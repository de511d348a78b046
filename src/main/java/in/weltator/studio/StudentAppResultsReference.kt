package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Callable as (String) -> Unit; each call navigates through nav.studentAppResults(id).
 */
private class StudentAppResultsReference(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(id: String) = nav.studentAppResults(id)
}
