/*
 * Invoked with a string, passes the stored controller and that string to tab.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController

class TabRef(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = tab(nav, it)
}
