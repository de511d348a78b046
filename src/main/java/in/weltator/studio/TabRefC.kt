package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Behaves like TabRefA; the string is passed unchanged to tab.
 */
class TabRefC(private val nav: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) = tab(nav, it)
}
