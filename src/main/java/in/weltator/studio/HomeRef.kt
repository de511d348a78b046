/*
 * Holds a navigation controller and, when invoked, passes it to home.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController

class HomeRef(private val nav: NavHostController) : () -> Unit {
    override fun invoke() = home(nav)
}
