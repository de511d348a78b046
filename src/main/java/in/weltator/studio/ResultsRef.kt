/*
 * Invoked with a string, passes the stored controller and that string to results.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController

class ResultsRef(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = results(nav, it)
}
