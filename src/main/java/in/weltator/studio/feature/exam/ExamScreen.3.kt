package `in`.weltator.studio.feature.exam

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.Glyph
import `in`.weltator.studio.core.design.QuestionActionBar
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.extra
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode

@Composable
fun ExamProgressBar(progress: State<Float>, summary: ResultSummary) {
    // The delegate is read inside the progress lambda, so progress changes are read at draw time,
    // not when the bar is composed.
    val p by progress
    // A zero gap and an empty stop indicator draw one continuous bar.
    LinearProgressIndicator(
        progress = { p }, modifier = Modifier.fillMaxWidth().height(6.dp).semantics { contentDescription = "${summary.attempted} of ${summary.total} answered" },
        color = MaterialTheme.colorScheme.primary, trackColor = MaterialTheme.colorScheme.outlineVariant,
        strokeCap = StrokeCap.Round,
        gapSize = 0.dp,
        drawStopIndicator = {},
    )
}

@Composable
fun ExamActionBar(
    a: TestAttempt,
    sectionQuestions: List<*>,
    nextSection: SectionId?,
    vm: StudentViewModel,
    submission: MutableState<Boolean>,
    previousSection: SectionId?,
    haptic: HapticFeedback,
    answer: StudentAnswer?,
) {
    QuestionActionBar(
        primaryLabel = when {
            // With an empty section, lastIndex is -1, so this never matches and the label falls
            // through.
            a.currentIndex < sectionQuestions.lastIndex -> "Next"
            // In EXAM mode this branch only changes the label; the click below still sets the
            // submission flag, because section switching is limited to PRACTICE.
            nextSection != null -> if (a.mode == TestMode.EXAM) "Finish ${a.section.name}" else "Continue to ${nextSection.name}"
            else -> "Submit test"
        },
        onPrimary = {
            if (a.currentIndex < sectionQuestions.lastIndex) vm.move(a.currentIndex + 1)
            else if (a.mode == TestMode.PRACTICE && nextSection != null) vm.section(nextSection)
            else submission.value = true
        },
        secondaryLabel = "Previous", onSecondary = {
            val targetSection = if (a.currentIndex == 0 && a.mode == TestMode.PRACTICE) previousSection else null
            targetSection?.let { vm.section(it) }
            vm.move(targetSection?.let { vm.engine.questions(it).lastIndex } ?: a.currentIndex - 1)
        }, secondaryEnabled = a.currentIndex > 0 || (a.mode == TestMode.PRACTICE && previousSection != null),
    ) {
        TextButton(onClick = { vm.mark(); haptic.performHapticFeedback(HapticFeedbackType.LongPress) }, modifier = Modifier.heightIn(min = 48.dp)) {
            Glyph("flag", Modifier.size(18.dp), if (answer?.markedForReview == true) MaterialTheme.extra.review else MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(Space.S)); Text(if (answer?.markedForReview == true) "Review marked" else "Mark for review", color = MaterialTheme.colorScheme.primary)
        }
        // Clears the chosen option, and is disabled while none is chosen.
        TextButton(onClick = { vm.choose(null) }, enabled = answer?.optionId != null, modifier = Modifier.heightIn(min = 48.dp)) {}
    }
}
