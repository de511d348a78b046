/*
 * Shows the profile form on an AuthPage: a name, class 7 or 8, and an optional district picked
 * from a bottom sheet. The form is saved through vm.saveProfile, which is handed onDone. In
 * first-run mode the screen also starts a profile lookup when it enters composition and labels its
 * button Continue. In edit mode the button reads Save and a Cancel button is added.
 */
package `in`.weltator.studio.feature.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsChip
import `in`.weltator.studio.core.designsystem.DsPrimaryButton
import `in`.weltator.studio.core.designsystem.DsSecondaryButton
import `in`.weltator.studio.core.designsystem.DsType
import `in`.weltator.studio.core.designsystem.NmmsSheet

/** The student's name, class and district: the first-run gate, or (editable) the edit page. */
@Composable
fun ProfileSetupScreen(vm: StudentViewModel, editable: Boolean, onBack: (() -> Unit)?, onDone: () -> Unit) {
    val c = authColors()
    // A profile saved in an earlier session skips the first-run form.
    if (!editable) LaunchedEffect(Unit) { startProfileLookup(vm, onDone) }
    // The saved profile seeds the fields only when they are first created. After that
    // rememberSaveable keeps what was typed, so a later change to vm.profile does not overwrite
    // it. With no profile, the class starts at 8 and the district at null.
    val name = rememberSaveable { mutableStateOf(vm.profile?.name ?: "") }
    var classLevel by rememberSaveable { mutableStateOf(vm.profile?.classLevel ?: 8) }
    var district by rememberSaveable { mutableStateOf(vm.profile?.district) }
    var picker by rememberSaveable { mutableStateOf(false) }
    AuthPage(
        if (editable) "Edit profile" else "Set up your profile",
        "We use this to pick the lessons for your class.",
        onBack,
    ) {
        AuthField(name, "Student's name", null, KeyboardType.Text)
        Text("Class", color = c.text, style = DsType.title)
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.s8)) {
            // Only classes 7 and 8 are offered; tapping a chip sets classLevel to its number.
            listOf(7, 8).forEach { DsChip(classLevel == it, { classLevel = it }, "Class $it") }
        }
        Text("District (optional)", color = c.text, style = DsType.title)
        DsSecondaryButton(district ?: "Choose district", { picker = true }, Modifier.fillMaxWidth())
        // Only the view model's error is shown here; no notice is passed.
        AuthMessages(vm.authError, null)
        DsPrimaryButton(if (editable) "Save" else "Continue", { vm.saveProfile(name.value, classLevel, district, onDone) }, enabled = !vm.authBusy)
        if (editable && onBack != null) DsSecondaryButton("Cancel", onBack, Modifier.fillMaxWidth())
    }
    // Dismissing the sheet and choosing an option both set picker to false, which closes it.
    if (picker) NmmsSheet({ picker = false }) {
        Text("Choose a district", Modifier.semantics { heading() }, color = Ds.colors.text, style = DsType.headline.copy(fontWeight = FontWeight.Bold))
        (listOf<String?>(null) + Account.AP_DISTRICTS).forEach { option ->
            TextButton({ district = option; picker = false }, Modifier.fillMaxWidth().heightIn(min = Ds.touch)) {
                // The option equal to district is drawn in the action colour. The leading null
                // entry, labelled "No district", matches when no district is chosen.
                Text(option ?: "No district", Modifier.weight(1f), color = if (option == district) c.action else c.text)
            }
        }
    }
}
