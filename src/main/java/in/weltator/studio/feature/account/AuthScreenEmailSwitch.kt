package `in`.weltator.studio.feature.account

import androidx.compose.runtime.MutableState

import `in`.weltator.studio.StudentViewModel

/** Switches the email screen between signing in and creating an account. */
internal fun emailSwitchTo(
    vm: StudentViewModel,
    create: MutableState<Boolean>,
    password: MutableState<String>,
    confirm: MutableState<String>,
    mismatch: MutableState<Boolean>,
): (Boolean) -> Unit = { to -> emailScreenSwitchTo(vm, create, password, confirm, mismatch, to) }
