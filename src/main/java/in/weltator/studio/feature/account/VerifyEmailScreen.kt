/*
 * Shows the verification prompt and a resend countdown tied to vm.verificationSentAt. wait is
 * derived from the clock value held in now, and verifyEmailTick is started again each time wait
 * changes.
 */
package `in`.weltator.studio.feature.account

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LifecycleResumeEffect
import `in`.weltator.studio.PauseOrDisposeResult
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.designsystem.DsPrimaryButton
import `in`.weltator.studio.core.designsystem.DsSecondaryButton
import `in`.weltator.studio.core.designsystem.DsTextAction
import `in`.weltator.studio.core.designsystem.DsType

/** Time between two verification emails. */
private const val RESEND_WAIT = 60_000L

/** Asks the student to open the link in the verification email. */
@Composable
fun VerifyEmailScreen(vm: StudentViewModel, onContinue: () -> Unit, onSwitchEmail: () -> Unit) {
    val c = authColors()
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Example: sent at 1_000_000 ms with now at 1_030_000 gives 1_000_000 + 60_000 − 1_030_000 =
    // 30_000 ms left. Zero or a negative result means the wait is over.
    val wait = vm.verificationSentAt + RESEND_WAIT - now.longValue
    LaunchedEffect(wait) { verifyEmailTick(wait, now) }
    // Coming back from the mail app checks quietly, so a verified account moves on by itself.
    LifecycleResumeEffect(Unit) {
        // This runs on every resume, not only the first one, so each return to the screen checks
        // again.
        vm.checkVerification(true, onContinue)
        PauseOrDisposeResult(this)
    }
    AuthPage("Verify your email", "We sent a link to ${vm.accountEmail ?: "your email"}. Open it, then continue.", null) {
        AuthMessages(vm.authError, vm.authNotice)
        DsPrimaryButton("Continue", { vm.checkVerification(false, onContinue) }, enabled = !vm.authBusy)
        DsSecondaryButton(
            if (wait > 0L) "Resend email in ${(wait + 999) / 1000} s" else "Resend email",
            vm::resendVerification,
            Modifier.fillMaxWidth(),
            enabled = wait <= 0L && !vm.authBusy,
        )
        Text("Check your spam folder if the email doesn't arrive.", color = c.hint, style = DsType.bodySmall)
        DsTextAction("Use a different email", { vm.signOut(onSwitchEmail) })
    }
}
