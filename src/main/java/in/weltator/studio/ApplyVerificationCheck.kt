package `in`.weltator.studio

import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import `in`.weltator.studio.core.data.Account

/**
 * Check the account and act on whether the email is verified.
 *
 * Failures get a specific message: an account that is no longer available,
 * another authentication failure, or the account's own message for anything else.
 *
 * @param quiet when true the busy flag is left alone and no error is shown.
 * @param onVerified callback run once the check confirms the email.
 */
internal suspend fun applyVerificationCheck(
    quiet: Boolean,
    model: StudentViewModel,
    account: Account,
    onVerified: () -> Unit
) {
    val outcome = runCatching { account.checkVerified() }
    // The busy flag is cleared before either outcome, so it resets on both success and failure.
    if (!quiet) model.authBusy = false
    outcome.onSuccess { verified ->
        if (verified) {
            // These are updated even when quiet, and before the callback runs.
            model.emailVerified = true
            model.authError = null
            model.authNotice = null
            onVerified()
        } else if (!quiet) {
            model.authError =
                "Your email isn't verified yet. Open the link in the email, then try again."
        }
    }
    // The invalid-user case must stay before FirebaseAuthException because it is a subclass and
    // would otherwise be caught by the broader branch.
    outcome.onFailure { ex ->
        if (!quiet) model.authError = when (ex) {
            is FirebaseAuthInvalidUserException ->
                "This account is no longer available. Use a different account."
            is FirebaseAuthException ->
                "Could not check right now. Try again in a minute."
            else -> Account.message(ex)
        }
    }
}
