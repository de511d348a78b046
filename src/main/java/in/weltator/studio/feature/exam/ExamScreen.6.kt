package `in`.weltator.studio.feature.exam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.BackButton
import `in`.weltator.studio.core.design.GeometryMark
import `in`.weltator.studio.core.design.PrimaryButton
import `in`.weltator.studio.core.design.QuietText
import `in`.weltator.studio.core.design.Tag
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode

// Composables behind the submit and leave dialog controls and the section transition
// shown after the MAT section ends.

@Composable
private fun SubmitButton(submitting: MutableState<Boolean>, vm: StudentViewModel, a: TestAttempt, next: SectionId?) {
    // The dialog flag is cleared before submitting so the dialog does not stay open over whatever
    // the submit shows next. The label reads "Submit MAT" only in Exam mode while a following
    // section exists.
    TextButton(onClick =  remember(submitting, vm) {{
            submitting.value = false
            vm.submit()
        }  }) { Text(if (a.mode == TestMode.EXAM && next != null) "Submit MAT" else "Submit test") }
}

@Composable
private fun LeaveButton(leaving: MutableState<Boolean>, onExit: () -> Unit) {
    // The leave dialog is closed before onExit runs.
    TextButton(onClick =  remember(leaving, onExit) { {
            leaving.value = false
            onExit()
        }  }) { Text("Leave now") }
}

@Composable
private fun StayButton(leaving: MutableState<Boolean>) {
    TextButton(onClick =  remember(leaving) { {
            leaving.value = false
        }  }) { Text("Stay") }
}

@Composable
private fun LeaveMessage(a: TestAttempt) {
    // Exam mode names the current section because its timer keeps running while away.
    Text(
        if (a.mode == TestMode.EXAM)
            "Responses are saved. Your ${a.section.name} timer keeps running even while you are away."
        else "Your responses and review marks are saved on this device. Resume whenever you’re ready.",
    )
}

private fun MutableState<QuestionContent.Image?>.clearEnlarged() { value = null }

@Composable
private fun SectionTransition(a: TestAttempt, vm: StudentViewModel, onExit: () -> Unit) {
    // Counts cover MAT questions only, matched against the attempt's answers.
    val summary =
        ResultSummary.from(vm.engine.questions(SectionId.MAT), a.answers)
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        BackButton(onBack = onExit)
        GeometryMark(Modifier
            .fillMaxWidth()
            .height(180.dp))
        // A timed-out MAT and a submitted MAT reach this same screen and differ only in this tag.
        Tag(if (a.timedOutSections.contains(SectionId.MAT)) "MAT TIME ENDED" else "MAT SAVED")
        Text(
            "One section down.\nA fresh start ahead.",
            style = MaterialTheme.typography.headlineMedium
        )
        QuietText(
            "${summary.attempted} answered · ${summary.skipped} unanswered. " +
                "Your MAT responses are saved and locked."
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Text("Next: Scholastic aptitude", style = MaterialTheme.typography.titleLarge)
        // Questions 91–180 make 90 questions, one per minute.
        QuietText("SAT · original questions 91–180\n90 questions · 90 minutes")
        QuietText(
            "The SAT clock starts only when you tap Begin SAT. " +
                "You cannot return to MAT in Exam mode."
        )
        // Only vm.beginSat() moves on to SAT; the copy above says the SAT clock waits for this
        // tap. The lambda is remembered per vm.
        PrimaryButton(
            "Begin SAT",
            onClick = remember(vm) {{ vm.beginSat() } }
        )
    }
}
