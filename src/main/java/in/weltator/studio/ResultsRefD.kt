package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Same as ResultsRefA; each call runs results(nav, it).
 */
class ResultsRefD(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = results(nav, it)
}
