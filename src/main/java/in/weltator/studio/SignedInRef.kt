/*
 * Invoked with a Boolean, passes the controller, the view model and that flag to signedIn, in that
 * order.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController

class SignedInRef(
    private val nav: NavHostController,
    private val vm: StudentViewModel,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = signedIn(nav, vm, it)
}
