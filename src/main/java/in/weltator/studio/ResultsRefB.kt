package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Each call runs results(nav, it); nothing is stored between calls.
 */
class ResultsRefB(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = results(nav, it)
}
