/*
 * A function object that passes its Boolean on to the view model's updateReducedMotion and returns
 * nothing.
 */
package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel

internal class UpdateReducedMotionAction(private val receiver: StudentViewModel) : (Boolean) -> Unit {
    override fun invoke(reduced: Boolean) {
        receiver.updateReducedMotion(reduced)
    }
}
