/*
 * Invoked with a string, forwards it with the stored view model and controller to openPaper.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController

class OpenPaperRef(
    private val vm: StudentViewModel,
    private val nav: NavHostController,
) : (String) -> Unit {
    override fun invoke(it: String) = openPaper(vm, nav, it)
}
