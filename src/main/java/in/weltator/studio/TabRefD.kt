package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Same as TabRefA; the string goes to tab with the held controller.
 */
class TabRefD(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = tab(nav, it)
}
