package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to StudentViewModel.refreshRemote, used by the Profile screen.
internal class RefreshRemoteAction(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    StudentViewModel::class.java,
    "refreshRemote",
    "refreshRemote()V",
    0,
), () -> Unit {
    /**
     * The receiver is typed Any, so a wrong receiver throws ClassCastException only when invoked.
     */
    override fun invoke() {
        (receiver as StudentViewModel).refreshRemote()
    }
}
