package `in`.weltator.studio

import androidx.navigation.NavHostController

/**
 * Another resumePaper forwarder with the constructor order vm then nav.
 */
class ResumePaperRefC(
    private val vm: StudentViewModel,
    private val nav: NavHostController,
) : (String) -> Unit {
    override fun invoke(it: String) = resumePaper(vm, nav, it)
}
