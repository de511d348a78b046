package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateReducedMotionAction(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    StudentViewModel::class.java,
    "updateReducedMotion",
    "updateReducedMotion(Z)V",
    0,
), (Boolean) -> Unit {
    /**
     * A receiver that is not a StudentViewModel fails here, with ClassCastException, not at
     * construction.
     */
    override fun invoke(reduced: Boolean) {
        (receiver as StudentViewModel).updateReducedMotion(reduced)
    }
}
