package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel

internal class UpdateReducedMotionAction(private val receiver: Any) : (Boolean) -> Unit {
    /**
     * A receiver that is not a StudentViewModel fails here, with ClassCastException, not at
     * construction.
     */
    override fun invoke(reduced: Boolean) {
        (receiver as StudentViewModel).updateReducedMotion(reduced)
    }
}
