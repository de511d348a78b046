package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Same call as OpenPaperRefA: openPaper(vm, nav, it) with the held references.
 */
class OpenPaperRefB(
    private val vm: StudentViewModel,
    private val nav: NavHostController,
) : (String) -> Unit {
    override fun invoke(it: String) = openPaper(vm, nav, it)
}
