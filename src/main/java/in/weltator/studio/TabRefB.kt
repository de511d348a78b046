package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Same forwarding as TabRefA: the string goes to tab with the held controller.
 */
class TabRefB(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = tab(nav, it)
}
