package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel

// Bound reference to StudentViewModel.refreshRemote, used by the Profile screen.
internal class RefreshRemoteAction(private val receiver: StudentViewModel) : () -> Unit {
    override fun invoke() {
        receiver.refreshRemote()
    }
}
