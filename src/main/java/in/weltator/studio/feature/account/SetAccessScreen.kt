/*
 * Shows a top bar and an empty state in place of a practice set. Back calls onBack and the action
 * button calls onSetAccess, leaving where either leads to the caller.
 */
package `in`.weltator.studio.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsEmptyState
import `in`.weltator.studio.core.designsystem.DsTopBar

/** Shown in place of a quiz that can't be opened: full access opens it, from the profile tab. */
@Composable
fun SetAccessScreen(onBack: () -> Unit, onSetAccess: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
        DsTopBar("Practice set", onBack)
        // Apart from the top bar's back button, the empty state's single action is the only way on
        // from here.
        DsEmptyState(
            title = "This set needs full access",
            modifier = Modifier.padding(horizontal = Ds.screen),
            body = "Full access opens every practice set, lesson quiz and mock test.",
            actionLabel = "Get full access",
            onAction = onSetAccess,
        )
    }
}
