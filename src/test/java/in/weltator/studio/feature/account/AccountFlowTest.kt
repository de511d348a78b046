/*
 * Walks the account screens through MainActivity with the real StudentViewModel. One test creates
 * an account past each form check, verifies the email and sets up a profile. Another tries a
 * wrong, then the right password for an existing account that goes straight home. The third edits
 * the class, signs out and deletes the account from the You tab. Rule order 0 initialises Firebase
 * and signs out before rule 1 launches the activity, so each test starts signed out.
 */
package `in`.weltator.studio.feature.account

import android.app.Application
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import `in`.weltator.studio.MainActivity
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.settle
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account screens through StudentApp, on the real view model with the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val auth get() = FirebaseAuth.getInstance()
    /**
     * A new address per test instance, so creation never meets an account left by another test.
     */
    private val email = "s${System.nanoTime()}@mail.example"
    private val password = "password1"

    // The device's init provider would set Firebase up before the activity starts.
    @get:Rule(order = 0)
    val firebase = object : ExternalResource() {
        override fun before() {
            FirebaseApp.initializeApp(app)
            auth.signOut()
        }
    }

    @get:Rule(order = 1)
    val ui = createAndroidComposeRule<MainActivity>()

    private fun role(r: Role) = SemanticsMatcher.expectValue(SemanticsProperties.Role, r)
    /**
     * Matching by text and the Button role skips tabs or titles with the same words; scrolling
     * first reaches buttons below the fold.
     */
    private fun press(label: String) = ui.onNode(hasText(label) and role(Role.Button)).performScrollTo().performClick()
    /**
     * Text fields are matched by their label text plus a set-text action.
     */
    private fun field(label: String) = ui.onNode(hasSetTextAction() and hasText(label))
    // The dialog's button, above the row of the same name.
    private fun confirmDelete() = ui.onAllNodes(hasText("Delete account") and role(Role.Button)).onLast().performClick()
    private fun tap(label: String) = ui.onNodeWithText(label).performClick()
    /**
     * Waits up to 5 s for any node containing the text, and fails the test on timeout.
     */
    private fun shows(text: String) = ui.waitUntil(5_000) { ui.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** An account made outside the app (verified, with a class 8 profile), then signed out. */
    private fun existingAccount() {
        // The account is built through its own view model, verified and given a profile, then
        // signed out before the UI is used.
        val vm = StudentViewModel(app)
        vm.emailSignIn(email, password, true) {}
        settle { !vm.authBusy }
        auth.markEmailVerified(email)
        var saved = false
        vm.saveProfile("Asha", 8, "Krishna") { saved = true }
        settle { saved }
        auth.signOut()
    }

    private fun signIn(pass: String = password) {
        field("Email").performTextReplacement(email)
        field("Password").performTextReplacement(pass)
        press("Sign in")
    }

    @Test
    fun createVerifyAndSetUpProfile() {
        tap("Continue with email")
        ui.onNode(hasText("Create account") and role(Role.Tab)).performClick()
        // All three inputs are bad. Errors show one at a time as each field is fixed: the email
        // first, then the password length, then the mismatch.
        field("Email").performTextInput("not-an-email")
        field("Password").performTextInput("short")
        field("Confirm password").performTextInput("short")
        press("Create account")
        shows("Enter a valid email address.")
        field("Email").performTextReplacement(email)
        press("Create account")
        shows("Use a password with at least 8 characters.")
        field("Password").performTextReplacement(password)
        field("Confirm password").performTextReplacement("password2")
        press("Create account")
        shows("The passwords don't match.")
        field("Confirm password").performTextReplacement(password)
        press("Create account")

        shows("Verify your email")
        // Continue before verifying keeps the user on this screen with a notice.
        press("Continue")
        shows("Your email isn't verified yet.")
        auth.markEmailVerified(email)
        press("Continue")

        shows("Set up your profile")
        field("Student's name").performTextInput("Ravi")
        ui.onNodeWithText("Class 7").performScrollTo().performClick()
        press("Continue")
        shows("Hi, Ravi")
    }

    @Test
    fun wrongPasswordThenExistingProfileSignsStraightIn() {
        existingAccount()
        tap("Continue with email")
        signIn("wrong-password")
        // The shown text must equal Account.message for a wrong-password error, so the screen
        // reports errors through that mapping.
        shows(Account.message(FirebaseAuthException("ERROR_WRONG_PASSWORD", "wrong")))
        signIn()
        shows("Hi, Asha")
    }

    @Test
    fun profileTabEditsSignsOutAndDeletes() {
        existingAccount()
        tap("Continue with email")
        signIn()
        shows("Hi, Asha")
        tap("You")
        // The profile row is found by a description that contains the class.
        ui.onNodeWithContentDescription("Class 8", substring = true).performClick()
        shows("Edit profile")
        ui.onNodeWithText("Class 7").performScrollTo().performClick()
        press("Save")
        shows("You")
        ui.onNodeWithContentDescription("Class 7", substring = true).assertExists()

        press("Sign out")
        shows("Continue with email")
        tap("Continue with email")
        signIn()
        shows("Hi, Asha")
        tap("You")

        // Delete asks for the password again; a wrong one shows the sign-in failure and keeps the
        // account.
        ui.onNodeWithText("Delete account").performScrollTo().performClick()
        field("Password").performTextInput("wrong-password")
        confirmDelete()
        shows("Could not sign in.")
        field("Password").performTextReplacement(password)
        confirmDelete()
        shows("Continue with email")
        assertNull(auth.currentUser)
        // Signing in with the old password now fails, so the account was deleted, not just signed
        // out.
        assertTrue(auth.signInWithEmailAndPassword(email, password).exception != null)
    }
}
