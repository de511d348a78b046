/*
 * Holds a navigation controller and, when invoked, passes it to enterHome.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController

class EnterHomeRef(private val nav: NavHostController) : () -> Unit {
    override fun invoke() = enterHome(nav)
}
