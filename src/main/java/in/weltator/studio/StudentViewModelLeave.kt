/*
 * Runs the given account action, and on success resets session state, downloads, the remote test
 * catalog and push registration before calling onDone. On failure it only clears authBusy and sets
 * authError.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.core.data.Push
import `in`.weltator.studio.core.data.TestCatalog

internal class StudentViewModelLeave(
    private val action: suspend (Account) -> Unit,
    private val account: Account,
    private val model: StudentViewModel,
    private val onDone: () -> Unit,
) {
    suspend fun run() {
        runCatching { action(account) }
            .onSuccess {
                // Incremented before loadPractice so that the reload below is passed the new
                // generation value.
                model.sessionGeneration += 1
                model.accessListener?.remove()
                model.accessListener = null
                model.remote.clearDownloads()
                // Both the global TestCatalog.remote and the model's own remoteTests copy are
                // emptied.
                TestCatalog.remote = emptyList()
                model.remoteTests = emptyList()
                model.accessGranted = false
                model.rememberProfile(null)
                model.emailVerified = false
                model.authNotice = null
                model.loadPractice(false, model.sessionGeneration)
                model.clearNotices()
                Push.unregister()
                model.authBusy = false
                onDone()
            }.onFailure { e ->
                model.authBusy = false
                model.authError = Account.message(e)
            }
    }
}
