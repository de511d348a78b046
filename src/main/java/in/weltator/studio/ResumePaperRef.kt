/*
 * Invoked with a string, forwards it with the stored view model and controller to resumePaper.
 */
package `in`.weltator.studio

import androidx.navigation.NavHostController

class ResumePaperRef(
    private val vm: StudentViewModel,
    private val nav: NavHostController,
) : (String) -> Unit {
    override fun invoke(it: String) = resumePaper(vm, nav, it)
}
