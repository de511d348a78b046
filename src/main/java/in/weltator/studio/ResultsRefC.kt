package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Forwards the string to results with the held controller, as ResultsRefA does.
 */
class ResultsRefC(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = results(nav, it)
}
