package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel

/**
 * Bound reference to StudentViewModel.updateLargeText: one Boolean parameter and no result.
 */
internal class UpdateLargeTextAction(private val receiver: StudentViewModel) : (Boolean) -> Unit {
    override fun invoke(largeText: Boolean) {
        receiver.updateLargeText(largeText)
    }
}
