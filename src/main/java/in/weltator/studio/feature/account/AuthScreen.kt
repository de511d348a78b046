/*
 * Lays out the email account screens and the shared pieces the other account screens use.
 * EmailScreen keeps the mode and the typed text as saveable state holders. It passes those
 * holders, not their values, to the handlers that submit the form and switch modes. A change a
 * handler makes therefore shows on the next recomposition. AuthPage, AuthField and AuthMessages
 * give every account screen the same header, sheet, inputs and message line. The password mismatch
 * is the only error decided here; every other error and notice comes from the view model.
 */
package `in`.weltator.studio.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.R
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.BackButton
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsPrimaryButton
import `in`.weltator.studio.core.designsystem.DsTextAction
import `in`.weltator.studio.core.designsystem.DsType

/** Email sign-in and account creation, with the password reset link. */
@Composable
fun EmailScreen(vm: StudentViewModel, onBack: () -> Unit, onSignedIn: (Boolean) -> Unit) {
    val c = authColors()
    // rememberSaveable keeps the mode and the typed text across configuration changes and process
    // recreation. Because the handlers hold these same holders, they read whatever is current when
    // the button is tapped.
    val create = rememberSaveable { mutableStateOf(false) }
    val email = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val confirm = rememberSaveable { mutableStateOf("") }
    val mismatch = rememberSaveable { mutableStateOf(false) }
    // The focus manager is read here because a CompositionLocal can only be read during
    // composition, not from the click handler that runs later.
    val submit = emailSubmit(LocalFocusManager.current, vm, onSignedIn, create, email, password, confirm, mismatch)
    val switchTo = emailSwitchTo(vm, create, password, confirm, mismatch)
    AuthPage(
        if (create.value) "Create your account" else "Sign in with email",
        "Your progress and access stay with your account.",
        onBack,
    ) {
        Row(Modifier.fillMaxWidth().background(c.track, Ds.pill).padding(4.dp).selectableGroup()) {
            // Each pair is the value of create that the tab stands for, plus its label. A tab
            // counts as selected when create already holds that value. Tapping calls switchTo with
            // that value even when the tab is already selected.
            listOf(false to "Sign in", true to "Create account").forEach { (to, label) ->
                val selected = create.value == to
                Box(
                    Modifier.weight(1f).clip(Ds.pill).background(if (selected) c.thumb else Color.Transparent)
                        .selectable(selected, onClick = { switchTo(to) }, role = Role.Tab).heightIn(min = Ds.touch),
                    contentAlignment = Alignment.Center,
                ) { Text(label, color = if (selected) c.text else c.muted, style = DsType.label) }
            }
        }
        AuthField(email, "Email", R.drawable.ic_auth_mail, KeyboardType.Email)
        AuthField(password, "Password", R.drawable.ic_auth_lock, KeyboardType.Password, secret = true)
        // The confirm field and the length hint appear only in create mode.
        if (create.value) {
            AuthField(confirm, "Confirm password", R.drawable.ic_auth_lock, KeyboardType.Password, secret = true)
            Text("Use at least 8 characters.", color = c.hint, style = DsType.bodySmall)
        }
        // A mismatch found on submit takes the error slot ahead of the view model's error. The
        // view model's notice shows only when neither error is set.
        AuthMessages(if (mismatch.value) "The passwords don't match." else vm.authError, vm.authNotice)
        // The button is disabled while vm.authBusy is true, so a second tap can't submit while the
        // view model reports it is busy.
        DsPrimaryButton(if (create.value) "Create account" else "Sign in", submit, enabled = !vm.authBusy)
        // The reset link uses whatever the email field holds at that moment. The action is offered
        // only in sign-in mode.
        if (!create.value) DsTextAction("Forgot password?", { vm.resetPassword(email.value) })
    }
}

/** Checks that both passwords match when creating an account, then signs in. */
internal fun emailScreenSubmit(
    focus: FocusManager,
    vm: StudentViewModel,
    onSignedIn: (Boolean) -> Unit,
    create: MutableState<Boolean>,
    email: MutableState<String>,
    password: MutableState<String>,
    confirm: MutableState<String>,
    mismatch: MutableState<Boolean>,
) {
    focus.clearFocus()
    // Only create mode can produce a mismatch, so a leftover confirm value never blocks a sign-in.
    // Example: with create on, password "abcd1234" and confirm "abcd1235" give mismatch true, and
    // emailSignIn is skipped. With create off the result is false whatever confirm holds.
    mismatch.value = create.value && password.value != confirm.value
    // The create flag goes to the view model along with the credentials. onSignedIn is handed on
    // unchanged.
    if (!mismatch.value) vm.emailSignIn(email.value, password.value, create.value, onSignedIn)
}

/** Switches between signing in and creating an account; the email stays, the passwords and messages go. */
internal fun emailScreenSwitchTo(
    vm: StudentViewModel,
    create: MutableState<Boolean>,
    password: MutableState<String>,
    confirm: MutableState<String>,
    mismatch: MutableState<Boolean>,
    to: Boolean,
) {
    // Both password fields are emptied and the mismatch flag is reset, so nothing typed or
    // reported in one mode carries into the other. The email field is left as it is.
    create.value = to
    password.value = ""
    confirm.value = ""
    mismatch.value = false
    vm.clearAuthError()
}

/** The account screens' page: a header over a rounded sheet that holds [content]. */
@Composable
internal fun AuthPage(title: String, subtitle: String, onBack: (() -> Unit)?, content: @Composable ColumnScope.() -> Unit) {
    val c = authColors()
    // imePadding comes before verticalScroll, so the scrolling area shrinks to fit above the
    // keyboard and the lower fields can still be scrolled into view.
    Column(
        Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(c.headerTop, c.headerBottom)))
            .imePadding().verticalScroll(rememberScrollState()),
    ) {
        Column(Modifier.padding(horizontal = Ds.screen, vertical = Ds.s16), verticalArrangement = Arrangement.spacedBy(Ds.s8)) {
            // A null onBack leaves the header without a back button, as the verification screen
            // does.
            onBack?.let { BackButton(it) }
            Text(title, Modifier.semantics { heading() }, color = c.headerText, style = DsType.display)
            Text(subtitle, color = c.headerMuted, style = DsType.body)
        }
        Column(
            Modifier.fillMaxWidth().background(c.sheet, RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)).padding(Ds.s24),
            verticalArrangement = Arrangement.spacedBy(Ds.s16),
            content = content,
        )
    }
}

/** A text field with its icon; a secret one hides its text until the eye is tapped. */
@Composable
internal fun AuthField(state: MutableState<String>, label: String, icon: Int?, type: KeyboardType, secret: Boolean = false) {
    val c = authColors()
    // Each AuthField call has its own saved visibility flag, so revealing the password does not
    // reveal the confirm field.
    var shown by rememberSaveable { mutableStateOf(false) }
    OutlinedTextField(
        state.value,
        { state.value = it },
        Modifier.fillMaxWidth(),
        label = { Text(label) },
        leadingIcon = icon?.let { { Icon(painterResource(it), null, Modifier.size(Ds.iconSmall), tint = c.muted) } },
        trailingIcon = if (!secret) null else {
            {
                // The eye icon toggles shown. Its touch target is sized to Ds.touch, and the 14 dp
                // padding applied after clickable shrinks the drawn icon inside that target.
                Icon(
                    painterResource(if (shown) R.drawable.ic_auth_eye_off else R.drawable.ic_auth_eye),
                    if (shown) "Hide password" else "Show password",
                    Modifier.size(Ds.touch).clip(Ds.pill).clickable { shown = !shown }.padding(14.dp),
                    tint = c.muted,
                )
            }
        },
        visualTransformation = if (secret && !shown) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        singleLine = true,
        shape = Ds.r12,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = c.text, unfocusedTextColor = c.text, unfocusedBorderColor = c.border,
            focusedBorderColor = c.action, focusedLabelColor = c.action, unfocusedLabelColor = c.hint,
        ),
    )
}

/** The error, else the notice, of the last account action. */
@Composable
internal fun AuthMessages(error: String?, notice: String?) {
    val c = authColors()
    // An error wins over a notice. When both are null nothing is drawn, so the sheet gains no
    // empty row.
    if (error != null) Text(error, color = c.error, style = DsType.bodySmall)
    else if (notice != null) Text(notice, color = c.muted, style = DsType.bodySmall)
}
