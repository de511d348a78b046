package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel

// Bound reference to StudentViewModel.refreshRemote, used by the Profile screen.
internal class RefreshRemoteAction(private val receiver: Any) : () -> Unit {
    /**
     * The receiver is typed Any, so a wrong receiver throws ClassCastException only when invoked.
     */
    override fun invoke() {
        (receiver as StudentViewModel).refreshRemote()
    }
}
