package `in`.weltator.studio.feature.exam

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode

// Helpers of the exam screen: the status-bar effect for the sheet, the question
// labels and the submit dialog pieces. setPaletteOpen and setSubmissionOpen are
// declared elsewhere in this package.

// Applies the requested status-bar icon appearance to the sheet's dialog window
// and restores the previous appearance when the effect is disposed.
internal fun DisposableEffectScope.sheetStatusBarEffect(
    sheetView: View,
    darkIcons: Boolean,
): DisposableEffectResult {
    // The window is null when the sheet's parent is not a DialogWindowProvider; the controller and
    // the saved value are then null, so nothing is changed and disposal restores nothing.
    val window = (sheetView.parent as? DialogWindowProvider)?.window
    val insetsController = window?.let { WindowCompat.getInsetsController(it, sheetView) }
    // Read before the write below so that disposal puts back the appearance the window had before
    // this effect.
    val original = insetsController?.isAppearanceLightStatusBars
    insetsController?.isAppearanceLightStatusBars = darkIcons
    return onDispose {
        original?.let { insetsController?.isAppearanceLightStatusBars = it }
    }
}


private fun selectSectionAction(vm: StudentViewModel, section: SectionId) {
    vm.section(section)
}

private fun moveToQuestion(
    vm: StudentViewModel,
    sectionQuestions: List<Question>,
    question: Question,
    paletteState: MutableState<Boolean>,
) {
    // If the question is not in sectionQuestions, indexOf yields -1 and that index is passed to
    // move unchanged.
    vm.move(sectionQuestions.indexOf(question))
    setPaletteOpen(paletteState, false)
}

private fun SemanticsPropertyReceiver.questionContentDescription(
    question: Question,
    ans: StudentAnswer?,
    current: Boolean,
) {
    contentDescription = buildString {
        append("Question ")
        append(question.number)
        append(", ")
        // Only a chosen option counts as answered, so a question marked for review without an
        // option is read as unanswered.
        append(if (ans?.optionId != null) "answered" else "unanswered")
        if (ans?.markedForReview == true) append(", marked for review")
        if (current) append(", current")
    }
}

@Composable
private fun QuestionNumberLabel(question: Question, fg: Color, ans: StudentAnswer?) {
    val status = when {
        // The combined case must come first; otherwise the "R" branch would hide that the question
        // is also answered.
        ans?.markedForReview == true && ans.optionId != null -> "● R"
        ans?.markedForReview == true -> "R"
        ans?.optionId != null -> "●"
        else -> "—"
    }
    Column(
        modifier = Modifier.padding(6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("${question.number}", color = fg, style = MaterialTheme.typography.labelLarge)
        Text(status, color = fg, style = MaterialTheme.typography.labelMedium)
    }
}

private fun closeAndSubmit(paletteState: MutableState<Boolean>, submissionState: MutableState<Boolean>) {
    // The palette is closed before the submit dialog opens, so the two are not shown together.
    setPaletteOpen(paletteState, false)
    setSubmissionOpen(submissionState, true)
}

@Composable
private fun SubmitTitle(attempt: TestAttempt, nextSection: SectionId?) {
    Text(
        when (attempt.mode) {
            // In EXAM mode with a next section, only the current section is submitted.
            TestMode.EXAM -> if (nextSection != null) "Submit ${attempt.section.name}?" else "Submit examination?"
            else -> "Submit entire test?"
        },
    )
}

@Composable
private fun SubmitDetails(
    summary: ResultSummary,
    attempt: TestAttempt,
    nextSection: SectionId?,
    vm: StudentViewModel,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The raw string's continuation lines start at column 0, so each count appears on its own
        // line without indentation.
        Text(
            """${summary.attempted} answered
${summary.skipped} unanswered
${summary.marked} marked for review""",
        )
        Text(
            if (attempt.mode == TestMode.EXAM && nextSection != null) {
                "This locks MAT only. SAT begins with a fresh 90-minute timer when you continue."
            } else if (vm.test.keyInfo?.official == true) {
                buildString {
                    append(
                        when (attempt.mode) {
                            TestMode.EXAM ->
                                "Submitting ${attempt.section.name} completes this ${vm.test.questions.size}-question paper."
                            else -> "All responses will be saved."
                        },
                    )
                    append(" Your report uses this paper’s official key. The key does not include worked explanations.")
                }
            } else when (attempt.mode) {
                TestMode.EXAM ->
                    "MAT is already saved. Submitting SAT completes this ${vm.test.questions.size}-question examination. A study report will grade checked items and exclude unresolved questions."
                else ->
                    "All ${vm.test.questions.size} responses will be saved. Your study report includes checked answers, reasoning and questions excluded from scoring."
            },
        )
        if (attempt.mode == TestMode.EXAM) {
            // Shown only in EXAM mode.
            Text("The section timer continues while this dialog is open.")
        }
    }
}

private fun closeSubmitDialog(submissionState: MutableState<Boolean>) {
    setSubmissionOpen(submissionState, false)
}

@Composable
private fun SubmitButton(submissionState: MutableState<Boolean>) {
    // Cancel only closes the dialog; nothing is submitted.
    TextButton(onClick = { setSubmissionOpen(submissionState, false) }) {
        Text("Cancel")
    }
}
