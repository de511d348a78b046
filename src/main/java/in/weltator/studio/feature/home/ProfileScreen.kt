/*
 * Builds the profile tab as one scrolling column of sections: profile row, appearance, access,
 * history, help and account actions, all read from the StudentViewModel and re-drawn as its state
 * changes. Taps either call view model methods or leave through the navigation callbacks the
 * caller supplies. The delete-account dialog is driven by two saveable local values, the
 * `deleting` flag and the typed password, which live outside the tab content. That dialog hands
 * the password to the view model and shows `authError` and `authBusy` from it.
 */
package `in`.weltator.studio.feature.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import `in`.weltator.studio.R
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.core.data.accessDate
import `in`.weltator.studio.core.design.Raise
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsChip
import `in`.weltator.studio.core.designsystem.DsDestructiveButton
import `in`.weltator.studio.core.designsystem.DsEmptyState
import `in`.weltator.studio.core.designsystem.DsListGroup
import `in`.weltator.studio.core.designsystem.DsListRow
import `in`.weltator.studio.core.designsystem.DsSectionHeader
import `in`.weltator.studio.core.designsystem.DsType
import `in`.weltator.studio.core.designsystem.ModalAction
import `in`.weltator.studio.core.designsystem.ModalText
import `in`.weltator.studio.core.designsystem.NmmsDialog
import `in`.weltator.studio.core.model.TestMode
import `in`.weltator.studio.feature.account.AuthField
import `in`.weltator.studio.feature.access.Checkout

/** The "You" tab: profile, appearance, access, history, help, and leaving the account. */
@Composable
fun ProfileScreen(
    vm: StudentViewModel,
    onNavigate: (String) -> Unit,
    onResult: (String) -> Unit,
    onEditProfile: () -> Unit,
    onSignedOut: () -> Unit,
) {
    val c = Ds.colors
    val context = LocalContext.current
    // Takes a URI and an Intent action so the same helper serves both the mail row (ACTION_SENDTO)
    // and the privacy row (ACTION_VIEW).
    val open = { uri: String, action: String -> context.startActivity(Intent(action, Uri.parse(uri))) }
    // Saveable, so an open delete dialog comes back after a configuration change such as rotation.
    var deleting by rememberSaveable { mutableStateOf(false) }
    // Kept as the state object itself, not delegated, because it is passed whole to AuthField,
    // which reads and writes the value through it.
    val password = rememberSaveable { mutableStateOf("") }
    // The modifier that TabPage hands to this lambda starts the Column's modifier chain, so it
    // must stay first.
    TabPage("profile", onNavigate, ComposableSingletonsHomeScreens.profileTopBar) { modifier ->
        Column(
            modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = Ds.screen, vertical = Ds.s8),
            verticalArrangement = Arrangement.spacedBy(Ds.gapGroup),
        ) {
            // With no profile loaded the whole profile group is skipped and the page starts at
            // Appearance.
            vm.profile?.let { p ->
                DsListGroup(listOf<@Composable () -> Unit>({
                    DsListRow(
                        p.name,
                        meta = listOfNotNull("Class ${p.classLevel}", p.district, p.email),
                        leading = ComposableSingletonsHomeScreens.profileTile,
                        trailing = ComposableSingletonsHomeScreens.profileChevron,
                        onClickLabel = "Edit profile",
                        onClick = onEditProfile,
                    )
                }))
            }

            DsSectionHeader("Appearance")
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.s8)) {
                // The label string is both the chip text and the value passed to
                // `updateAppearance`, so a chip is selected only when `vm.appearance` equals
                // "Light" or "Dark" exactly; any other value leaves both unselected.
                listOf("Light", "Dark").forEach { DsChip(vm.appearance == it, { vm.updateAppearance(it) }, it) }
            }
            // Each switch shows the current view model flag and gets an action object built around
            // `vm` as its change handler.
            DsListGroup(listOf<@Composable () -> Unit>(
                { DsListRow("Large text", meta = listOf("Bigger questions and options"), trailing = { Switch(vm.largeText, UpdateLargeTextAction(vm)) }) },
                { DsListRow("Reduced motion", meta = listOf("Fewer animations"), trailing = { Switch(vm.reducedMotion, UpdateReducedMotionAction(vm)) }) },
            ))

            DsSectionHeader("Access")
            // Three cases: not entitled gives the free-access line; entitled with an end time
            // gives the formatted date; entitled with a null end gives the no-end-date line.
            Text(
                if (!vm.entitled) "Free access: the free papers and the first set of each lesson."
                else vm.accessEndsAt?.let { "Full access until ${accessDate(it)}" } ?: "Full access with no end date",
                color = c.text, style = DsType.body,
            )
            // Shown only while `accessError` is set, together with a retry button that runs
            // RefreshRemoteAction on the view model.
            vm.accessError?.let {
                Text(it, color = c.error, style = DsType.bodySmall)
                OutlinedButton(RefreshRemoteAction(vm), content = ComposableSingletonsHomeScreens.retryAccessCheckLabel)
            }
            // Checkout is offered only to a signed-in user who lacks full access.
            if (vm.signedIn && !vm.entitled) Checkout(vm)

            DsSectionHeader("History")
            // With no finished papers the empty state's action navigates to the "tests" route
            // instead of showing a list.
            if (vm.history.isEmpty()) DsEmptyState(
                title = "No finished papers yet",
                body = "Submitted papers and their reports appear here.",
                icon = "tests",
                actionLabel = "Find a paper",
                onAction = { onNavigate("tests") },
            )
            else DsListGroup(vm.history.map { a ->
                @Composable {
                    // Each row takes its title from the test that `testFor` returns for the
                    // attempt. The date comes from `completedAt`, falling back to `startedAt` when
                    // that is null. Tapping the row passes the attempt id to `onResult`.
                    DsListRow(
                        vm.testFor(a).title,
                        meta = listOf(accessDate(a.completedAt ?: a.startedAt), if (a.mode == TestMode.EXAM) "Exam" else "Practice"),
                        trailing = ComposableSingletonsHomeScreens.profileChevron,
                        onClickLabel = "View result",
                        onClick = { onResult(a.id) },
                    )
                }
            })

            DsSectionHeader("Help")
            DsListGroup(listOfNotNull<@Composable () -> Unit>(
                {
                    // Opens the mail app addressed to the support email through a mailto URI with
                    // ACTION_SENDTO.
                    DsListRow(
                        "Contact support", meta = listOf(Account.SUPPORT_EMAIL),
                        leading = ComposableSingletonsHomeScreens.supportRowTile, trailing = ComposableSingletonsHomeScreens.supportRowOpenIcon,
                        onClick = { open("mailto:${Account.SUPPORT_EMAIL}", Intent.ACTION_SENDTO) },
                    )
                },
                // The privacy row shows once a policy address is set.
                if (Account.PRIVACY_URL.isBlank()) null else {
                    {
                        // Opens the policy address with ACTION_VIEW.
                        DsListRow(
                            "Privacy policy",
                            leading = ComposableSingletonsHomeScreens.privacyRowTile, trailing = ComposableSingletonsHomeScreens.privacyRowOpenIcon,
                            onClick = { open(Account.PRIVACY_URL, Intent.ACTION_VIEW) },
                        )
                    }
                },
            ))

            // Sign out and delete are offered only while signed in. Signing out hands
            // `onSignedOut` to the view model rather than calling it here.
            if (vm.signedIn) {
                DsDestructiveButton("Sign out", { vm.signOut(onSignedOut) }, Modifier.fillMaxWidth(), R.drawable.ic_signout)
                // Tapping this row only raises the `deleting` flag; the dialog itself is drawn
                // after TabPage.
                DsListGroup(listOf<@Composable () -> Unit>({ DsListRow("Delete account", iconResId = R.drawable.ic_delete, destructive = true, onClick = { deleting = true }) }))
            }
        }
    }
    if (deleting) {
        // One shared close action: it hides the dialog, wipes the typed password so it is not kept
        // in saved state, and clears any auth error so a stale message does not show when the
        // dialog reopens.
        val close = { deleting = false; password.value = ""; vm.clearAuthError() }
        // The delete button is disabled while `authBusy` is true, which blocks a second request.
        // The dialog does not close itself after the request; any failure appears through
        // `authError` below.
        NmmsDialog(
            "Delete account?",
            onDismiss = close,
            primary = ModalAction("Delete account", Raise.DANGER, !vm.authBusy) { vm.deleteAccount(password.value, onSignedOut) },
            secondary = ModalAction("Cancel", Raise.PLAIN, onClick = close),
            busy = vm.authBusy,
        ) {
            ModalText("This deletes your account, profile and access for good. Enter your password to confirm.")
            AuthField(password, "Password", R.drawable.ic_auth_lock, KeyboardType.Password, secret = true)
            vm.authError?.let { Text(it, color = c.error, style = DsType.bodySmall) }
        }
    }
}
