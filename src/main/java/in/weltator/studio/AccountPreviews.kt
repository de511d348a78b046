/*
 * Builds design-time previews of the account and welcome screens. Each lambda renders one screen
 * with empty callbacks, and each @Preview function passes it to PreviewFrame, which adds the
 * default theme and a full-size, inset-padded box. The dark preview calls NmmsTheme("Dark")
 * itself, so boxEmailPreview supplies that box. The email and profile fixtures get a
 * StudentViewModel through viewModel(), which needs a ViewModelStoreOwner in the preview
 * composition.
 */
package `in`.weltator.studio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import `in`.weltator.studio.core.design.NmmsTheme
import `in`.weltator.studio.feature.account.EmailScreen
import `in`.weltator.studio.feature.account.ProfileSetupScreen
import `in`.weltator.studio.feature.account.SetAccessScreen
import `in`.weltator.studio.feature.home.WelcomeScreen

internal val emailScreenPreview: @Composable () -> Unit = {
    val vm: StudentViewModel = viewModel()
    EmailScreen(vm, {}, {})
}

/**
 * The true argument matches the editable=true call the app uses for the edit page.
 */
internal val profileSetupPreview: @Composable () -> Unit = {
    val vm: StudentViewModel = viewModel()
    ProfileSetupScreen(vm, true, {}, {})
}

/**
 * Needs no view model, only its two callbacks.
 */
internal val setAccessPreview: @Composable () -> Unit =
    { SetAccessScreen(onSetAccess = {}, onBack = {}) }

/**
 * Uses the same email title the app passes when sign-in is required.
 */
internal val welcomeEmailPreview: @Composable () -> Unit =
    { WelcomeScreen(true, "Continue with email", onEnter = {}) }

/**
 * Carries its own full-size box and inset padding so it can render without PreviewFrame.
 */
internal val boxEmailPreview: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize().safeDrawingPadding()) {
        EmailScreen(viewModel<StudentViewModel>(), {}, {})
    }
}

/**
 * Preview fixtures that render screen content inside the app theme.
 */

@Preview(name = "Email — default width", showBackground = true)
@Composable
fun EmailPreview() = PreviewFrame { emailScreenPreview() }

@Preview(name = "Profile — default width", showBackground = true)
@Composable
fun ProfilePreview() = PreviewFrame { profileSetupPreview() }

@Preview(name = "Access — default width", showBackground = true)
@Composable
fun AccessPreview() = PreviewFrame { setAccessPreview() }

@Preview(name = "Welcome — default width", showBackground = true)
@Composable
fun WelcomeEmailPreview() = PreviewFrame { welcomeEmailPreview() }

/**
 * Calls NmmsTheme directly with "Dark", skipping PreviewFrame; its content brings its own
 * full-size box and inset padding.
 */
@Preview(name = "Email — dark", showBackground = true)
@Composable
fun EmailDarkPreview() = NmmsTheme("Dark") { boxEmailPreview() }

/** Full-size surface, padded clear of the safe-drawing insets, inside the app theme. */
@Composable
private fun PreviewFrame(content: @Composable () -> Unit) {
    // With no mode argument the theme uses its default, unlike the "Dark" call above.
    NmmsTheme {
        // TopStart keeps smaller content at the top-left corner.
        Box(Modifier.fillMaxSize().safeDrawingPadding(), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}
