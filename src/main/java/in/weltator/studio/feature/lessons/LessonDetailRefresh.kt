/*
 * A no-argument callback that triggers the view model's remote refresh on each call.
 */
package `in`.weltator.studio.feature.lessons

import `in`.weltator.studio.StudentViewModel

internal class LessonDetailRefresh(
    private val vm: StudentViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.refreshRemote()
    }
}
