package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Another openPaper forwarder; swapping vm and nav in the constructor changes nothing downstream.
 */
class OpenPaperRefC(
    private val vm: StudentViewModel,
    private val nav: NavHostController,
) : (String) -> Unit {
    override fun invoke(it: String) = openPaper(vm, nav, it)
}
