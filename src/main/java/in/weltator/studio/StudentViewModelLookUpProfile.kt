/*
 * Quietly tries to load the profile; a thrown error or a null result leaves the model untouched
 * and onFound uncalled.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.data.Account

internal class StudentViewModelLookUpProfile(
    private val account: Account,
    private val model: StudentViewModel,
    private val onFound: () -> Unit,
) {
    suspend fun run() {
        val profile = runCatching { account.loadProfile() }.getOrNull()
        if (profile != null) {
            model.rememberProfile(profile)
            model.afterSignIn()
            onFound()
        }
    }
}
