/*
 * Summarises a finished test attempt. ResultSummary builds the counts once for the whole paper and
 * again for each subject group. The whole-paper counts give the header score out of the verified
 * questions and an integer percent, which picks the header's title, mood and celebration. The same
 * counts fill the tiles, and each tile opens the answer review under its filter name. Subjects are
 * listed in the order given by the comparator, and a closing note shows how the paper is marked.
 */
package `in`.weltator.studio.feature.review

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.KiruMood
import `in`.weltator.studio.core.design.NoteCard
import `in`.weltator.studio.core.design.QuietText
import `in`.weltator.studio.core.design.ResultActionBar
import `in`.weltator.studio.core.design.ScoreHero
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.StatTile
import `in`.weltator.studio.core.design.extra
import `in`.weltator.studio.core.designsystem.DsUnavailable
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.TestMode
import `in`.weltator.studio.core.model.markingDescription

/**
 * The result of a finished attempt: the score over the graded questions, tiles that open the review
 * filtered to their category, subjects ordered by what needs work, and how the paper is marked.
 */
@Composable
fun ResultsScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, onCheckAnswers: (String) -> Unit) {
    // A missing attempt, or one whose paper can no longer be opened, shows only a way back.
    val a = vm.attempt(id) ?: return DsUnavailable("Result unavailable", onBack)
    // The test is looked up from the attempt, and its title, key information and marking
    // description are used further down.
    val test = vm.testFor(a)
    val questions = vm.questionsFor(a)
    // Summary counts come only from the questions and the attempt's answers map.
    val summary = ResultSummary.from(questions, a.answers)
    // Excluded questions sit outside the maximum, so the score is out of the verified count.
    val percent = if (summary.verified == 0) 0 else summary.score * 100 / summary.verified
    // Subjects with the most incorrect answers come first; ties go to more skipped graded questions.
    val subjects = questions.groupBy { it.subject }.map { (subject, qs) -> subject to ResultSummary.from(qs, a.answers) }
        .sortedWith(GradedSkippedThenDescending(IncorrectDescending()))
    // The bottom bar opens the review with every question shown, or goes back home.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        bottomBar = { ResultActionBar("Check answers", { onCheckAnswers("All") }, secondaryLabel = "Back to home", onSecondary = onBack) },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Space.l),
        ) {
            // The percent uses integer division, so 29 out of 40 gives 72. From 75 up the header
            // says "Excellent work" and celebrates, from 50 up it says "Good effort" with the
            // happy mood, and below 50 it shows "Keep practising" in calm mode. The message adds
            // the excluded count only when there are excluded questions.
            ScoreHero(
                context = test.title + " · " + if (a.mode == TestMode.EXAM) "Exam" else "Practice",
                onClose = onBack,
                score = summary.score,
                total = summary.verified,
                percent = percent,
                title = when { percent >= 75 -> "Excellent work"; percent >= 50 -> "Good effort"; else -> "Keep practising" },
                message = "${summary.attempted} of ${summary.total} answered" +
                    if (summary.excluded > 0) " · ${summary.excluded} excluded from scoring" else "",
                calm = percent < 50,
                kiru = when { percent >= 75 -> KiruMood.CELEBRATE; percent >= 50 -> KiruMood.HAPPY; else -> KiruMood.ENCOURAGE },
                reduceMotion = vm.reducedMotion,
                playKey = a.id,
                celebrate = percent >= 75,
            )
            Column(Modifier.padding(horizontal = Space.l), verticalArrangement = Arrangement.spacedBy(Space.m)) {
                Row(horizontalArrangement = Arrangement.spacedBy(Space.s)) {
                    // The labels "Correct", "Incorrect" and "Skipped" are also the filter names in
                    // AnswerReviewScreen's filters list.
                    StatTile("${summary.correct}", "Correct", "check", MaterialTheme.extra.success, Modifier.weight(1f)) { onCheckAnswers("Correct") }
                    StatTile("${summary.incorrect}", "Incorrect", "close", MaterialTheme.extra.mistake, Modifier.weight(1f)) { onCheckAnswers("Incorrect") }
                    // The Skipped tile shows gradedSkipped rather than every unanswered question.
                    StatTile("${summary.gradedSkipped}", "Skipped", "minus", MaterialTheme.colorScheme.onSurfaceVariant, Modifier.weight(1f)) { onCheckAnswers("Skipped") }
                }
                // The heading semantics let screen readers jump to this section.
                Text("By subject", style = MaterialTheme.typography.titleMedium, modifier = Modifier.semantics { heading() })
                // Each subject row shows its own incorrect and skipped counts, with its score over
                // that subject's verified questions.
                subjects.forEach { (subject, s) ->
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(subject, style = MaterialTheme.typography.bodyLarge)
                            QuietText("${s.incorrect} incorrect · ${s.gradedSkipped} skipped")
                        }
                        Text("${s.score}/${s.verified}", style = MaterialTheme.typography.titleMedium)
                    }
                }
                NoteCard(MaterialTheme.colorScheme.primary) {
                    // When the test has no key information, the title falls back to "Study
                    // marking".
                    Text(test.keyInfo?.title ?: "Study marking", style = MaterialTheme.typography.titleSmall)
                    QuietText(test.markingDescription())
                }
            }
        }
    }
}
