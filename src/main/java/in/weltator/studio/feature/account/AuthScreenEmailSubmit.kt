package `in`.weltator.studio.feature.account

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import `in`.weltator.studio.StudentViewModel

/** Submits the email form. */
internal fun emailSubmit(
    focus: FocusManager,
    vm: StudentViewModel,
    onSignedIn: (Boolean) -> Unit,
    create: MutableState<Boolean>,
    email: MutableState<String>,
    password: MutableState<String>,
    confirm: MutableState<String>,
    mismatch: MutableState<Boolean>,
): () -> Unit = { emailScreenSubmit(focus, vm, onSignedIn, create, email, password, confirm, mismatch) }
