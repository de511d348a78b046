package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Same call as ResumePaperRefA; resumePaper gets vm, nav, then the string.
 */
class ResumePaperRefB(
    private val vm: StudentViewModel,
    private val nav: NavHostController,
) : (String) -> Unit {
    override fun invoke(it: String) = resumePaper(vm, nav, it)
}
