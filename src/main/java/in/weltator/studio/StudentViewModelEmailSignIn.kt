/*
 * Runs one email sign-in or registration and copies the outcome into the shared StudentViewModel
 * state, clearing authBusy on either path.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.data.Account

/** Signs in (or registers) a student with email + password, sends a verification email for new
 * accounts, then loads the profile. */
internal class StudentViewModelEmailSignIn(
    private val account: Account,
    private val email: String,
    private val password: String,
    private val create: Boolean,
    private val model: StudentViewModel,
    private val onSignedIn: (Boolean) -> Unit,
) {
    suspend fun run() {
        runCatching {
            account.signIn(email, password, create)
            // This inner runCatching swallows a failed verification send, so registration still
            // goes on to load the profile, but verificationSentAt stays unset.
            if (create) runCatching {
                account.sendVerification()
                model.verificationSentAt = System.currentTimeMillis()
            }
            account.loadProfile()
        }
            .onSuccess { profile ->
                model.authBusy = false
                model.emailVerified = account.verified
                // Picks the lesson class only when no profile was held before; for example,
                // classLevel 9 gives "Class 9".
                if (model.profile == null && profile != null) {
                    model.selectLessonClass("Class ${profile.classLevel}")
                }
                model.rememberProfile(profile)
                if (profile != null) model.afterSignIn()
                // The caller gets true only when a profile was loaded.
                onSignedIn(profile != null)
            }.onFailure { e ->
                model.authBusy = false
                model.authError = Account.message(e)
            }
    }
}
