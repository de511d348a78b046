package `in`.weltator.studio.feature.exam

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.PillChip
import `in`.weltator.studio.core.design.PrimaryButton
import `in`.weltator.studio.core.design.QuietText
import `in`.weltator.studio.core.design.extra
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode

// Body of the exam bottom sheet: the question map, section chips,
// question cells and the submit button.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
private fun ExamControlSheet(
    vm: StudentViewModel,
    attempt: TestAttempt,
    sectionQuestions: List<Question>,
    summary: ResultSummary,
    nextSection: SectionId?,
    question: Question,
    paletteState: MutableState<Boolean>,
    submissionState: MutableState<Boolean>) {
    // Only the current question's cell attaches this requester, so the grid scrolls to it whenever
    // the section or index changes, and also when the sheet first opens.
    val currentCellRequester = remember { BringIntoViewRequester() }
    LaunchedEffect(attempt.section, attempt.currentIndex) {
        currentCellRequester.bringIntoView()
    }
    val sheetView = LocalView.current
    val lightSheet = !MaterialTheme.extra.dark
    // This restarts when the view or the light/dark flag changes. The scope is handed over because
    // the helper must return this effect's dispose result.
    DisposableEffect(sheetView, lightSheet) {
        sheetStatusBarEffect(sheetView, lightSheet, this)
    }
    // The 0.94 fraction caps the sheet below full height.
    Column(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.94f)
            .padding(horizontal = 24.dp)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Your question map", style = MaterialTheme.typography.headlineSmall)
        // With a single section the text names it; with several sections it stays generic.
        QuietText(
            if (vm.test.sections.size == 1)
                "${attempt.section.name} · ${sectionQuestions.size} questions. Tap a number to go there."
            else "All ${sectionQuestions.size} questions in this section. Tap a number to go there."
        )
        // Section chips appear only in practice mode, and only with more than one section. In exam
        // mode this sheet never switches sections.
        if (attempt.mode == TestMode.PRACTICE && vm.test.sections.size > 1) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (section in vm.test.sections.map { it.id }) {
                    PillChip(attempt.section == section, { selectSection(vm, section) }, section.name)
                }
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            LegendDot(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.primary, "Answered")
            LegendDot(MaterialTheme.colorScheme.surface, MaterialTheme.colorScheme.onSurface, "Not yet")
            LegendDot(
                MaterialTheme.extra.reviewContainer,
                MaterialTheme.extra.onReviewContainer,
                "Marked for review"
            )
        }
        // The weight gives the grid whatever height is left, so only the grid scrolls while the
        // counts and the button stay in view.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows hold five cells each. For example, 23 questions give four full rows and one row
            // of 3, which gets 2 spacers.
            sectionQuestions.chunked(5).forEach { rowQuestions ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top) {
                    for (q in rowQuestions) {
                        // Answers are looked up by question number, not by position in the list.
                        val answer = attempt.answers[q.number]
                        val isCurrent = q.number == question.number
                        // Review marking wins over answered, so an answered question that is also
                        // marked shows the review colour.
                        val cellColor = when {
                            answer?.markedForReview == true -> MaterialTheme.extra.reviewContainer
                            answer?.optionId != null -> MaterialTheme.colorScheme.primaryContainer
                            else -> MaterialTheme.colorScheme.surface
                        }
                        // Only review-marked cells change text colour; answered and unanswered
                        // cells share the same one.
                        val cellTextColor = if (answer?.markedForReview == true) {
                            MaterialTheme.extra.onReviewContainer
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                        // The minimum size keeps each cell at least a 48dp touch target. The
                        // weight splits the row width equally between the five slots.
                        Surface(
                            modifier = Modifier
                                .sizeIn(minWidth = 48.dp, minHeight = 56.dp)
                                .weight(1f)
                                .then(
                                    if (isCurrent) {
                                        Modifier.bringIntoViewRequester(currentCellRequester)
                                    } else {
                                        Modifier
                                    }
                                )
                                .clickable { onQuestionClick(vm, sectionQuestions, q, paletteState) }
                                .semantics(mergeDescendants = false) {
                                    // Descendants are not merged, so the cell's semantics come
                                    // from this helper and not from the "Q", number and dot texts.
                                    questionSemantics(q, answer, isCurrent, this)
                                },
                            shape = MaterialTheme.shapes.small,
                            color = cellColor,
                            border = BorderStroke(
                                if (isCurrent) 2.dp else 1.dp,
                                if (isCurrent) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.outlineVariant
                                }
                            ),
                        ) {
                            Column(
                                Modifier.padding(vertical = 7.dp),
                                horizontalAlignment = Alignment.CenterHorizontally) {
                                Text("Q", color = cellTextColor, style = MaterialTheme.typography.bodyLarge)
                                Text(
                                    q.number.toString(),
                                    color = cellTextColor,
                                    style = MaterialTheme.typography.titleLarge
                                )
                                Row {
                                    // The dot count is the section's ordinal plus one: one dot for
                                    // the first section, two for the second.
                                    repeat(q.section.ordinal + 1) {
                                        Box(
                                            Modifier
                                                .padding(horizontal = 1.dp)
                                                .size(5.dp)
                                                .background(cellTextColor, CircleShape)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Fill a short last row so its cells keep the same width.
                    repeat(5 - rowQuestions.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
        QuietText(
            "${summary.attempted} answered · ${summary.skipped} unanswered · " +
                "${summary.marked} review marked"
        )
        // In exam mode the label depends on whether another section follows. Practice mode always
        // shows "Submit test".
        PrimaryButton(
            if (attempt.mode == TestMode.EXAM) {
                if (nextSection == null) "Finish examination" else "Finish ${attempt.section.name}"
            }
            else "Submit test",
            { onSubmitClick(paletteState, submissionState) })
    }
}
