package `in`.weltator.studio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import `in`.weltator.studio.feature.account.EmailScreen
import `in`.weltator.studio.feature.account.ProfileSetupScreen
import `in`.weltator.studio.feature.account.SetAccessScreen
import `in`.weltator.studio.feature.home.WelcomeScreen

/**
 * viewModel() returns the instance held by the nearest ViewModelStoreOwner, so previews under one
 * owner share a StudentViewModel.
 */
internal val emailScreenPreview: @Composable () -> Unit = {
    val vm: StudentViewModel = viewModel()
    EmailScreen(vm, {}, {})
}

internal val profileSetupPreview: @Composable () -> Unit = {
    val vm: StudentViewModel = viewModel()
    ProfileSetupScreen(vm, true, {}, {})
}

internal val setAccessPreview: @Composable () -> Unit =
    { SetAccessScreen(onSkipGoogle = {}, onBack = {}) }

internal val welcomeEmailPreview: @Composable () -> Unit =
    { WelcomeScreen(true, "Continue with email", onLogin = {}) }

internal val boxEmailPreview: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize().safeDrawingPadding()) {
        EmailScreen(viewModel<StudentViewModel>(), {}, {})
    }
}
