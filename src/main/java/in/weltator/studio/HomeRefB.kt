package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Identical in behaviour to HomeRefA; each call runs home(nav).
 */
class HomeRefB(private val nav: NavHostController) : () -> Unit {
    override fun invoke() = home(nav)
}
