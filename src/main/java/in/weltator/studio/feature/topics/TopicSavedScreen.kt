/*
 * Two screens for a finished topic attempt, both built from the view model's lookup of the attempt
 * by id and of its topic by the attempt's topic id. The saved screen sums up how many questions
 * were answered, skipped and marked and leads on to the review. The review screen lists each
 * question of the attempt in order with the option the student chose, and grades nothing because
 * the questions carry no answer key. If a lookup returns null, either screen shows an unavailable
 * page with a back action and draws nothing else.
 */
package `in`.weltator.studio.feature.topics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.AnswerOption
import `in`.weltator.studio.core.design.Kiru
import `in`.weltator.studio.core.design.KiruMood
import `in`.weltator.studio.core.design.OptionMark
import `in`.weltator.studio.core.design.QuestionTopBar
import `in`.weltator.studio.core.design.ReviewStatus
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.StatusChip
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsResultActionBar
import `in`.weltator.studio.core.designsystem.DsScreen
import `in`.weltator.studio.core.designsystem.DsStatTile
import `in`.weltator.studio.core.designsystem.DsTopBar
import `in`.weltator.studio.core.designsystem.DsType
import `in`.weltator.studio.core.designsystem.DsUnavailable

/**
 * Both screens use this text, so the saved summary and the review explain the missing score in the
 * same words.
 */
private const val NO_KEY = "These questions come without an answer key, so there is no score: your answers and marks are kept to check against your book or teacher."

/** A finished topic attempt: what was answered, skipped and marked, and the way to its answers. */
@Composable
fun TopicSavedScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, onViewResult: () -> Unit) {
    // If the attempt is null, let skips the topic lookup, and the early return below stops the
    // body from running with nulls.
    val attempt = vm.topicAttempt(id)
    val topic = attempt?.let { vm.topic(it.topicId) }
    if (attempt == null || topic == null) { DsUnavailable("Attempt not found", onBack); return }
    // Only questions with an entry in the answers map count, so a blank question is not counted as
    // answered.
    val answered = attempt.answers.size
    // This is the attempt's set position within the topic, or -1 when the topic no longer has that
    // set id.
    val setIndex = topic.sets.indexOfFirst { it.id == attempt.setId }
    DsScreen {
        Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
            DsTopBar("Answers saved", onBack)
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Ds.screen), verticalArrangement = Arrangement.spacedBy(Ds.s16)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.s8)) {
                        // The set number is one-based, so a setIndex of 1 shows Set 2; with -1
                        // only the topic title shows.
                        Text(if (setIndex < 0) topic.title else "${topic.title} · Set ${setIndex + 1}", style = DsType.headline)
                        Text(NO_KEY, style = DsType.body, color = Ds.colors.textMuted)
                    }
                    Kiru(KiruMood.PROUD, Modifier.size(72.dp), reduceMotion = vm.reducedMotion)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.s8)) {
                    // Every tile takes onViewResult, so tapping any count opens the same result
                    // view as the bottom bar's primary action.
                    DsStatTile("$answered", "Answered", Modifier.weight(1f), onViewResult)
                    // Skipped is every question number in the attempt minus the answered count; 20
                    // numbers with 14 answers shows 6.
                    DsStatTile("${attempt.numbers.size - answered}", "Skipped", Modifier.weight(1f), onViewResult)
                    DsStatTile("${attempt.marked.size}", "Marked", Modifier.weight(1f), onViewResult)
                }
            }
            // The secondary action uses the same onBack as the top bar.
            DsResultActionBar("View result", onViewResult, secondaryLabel = "Back to topic", onSecondary = onBack)
        }
    }
}

/** The attempt's questions with the student's answers and review marks; nothing is graded. */
@Composable
fun TopicReviewScreen(vm: StudentViewModel, id: String, onBack: () -> Unit) {
    val attempt = vm.topicAttempt(id)
    val topic = attempt?.let { vm.topic(it.topicId) }
    // With no attempt, the bank lookup gets a null topic id, and the check below then shows the
    // unavailable page.
    val bank = vm.topicBank(attempt?.topicId)
    if (attempt == null || topic == null || bank == null) { DsUnavailable("Answers not found", onBack); return }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        QuestionTopBar(topic.title, "Your answers", onBack, "Close answers")
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(Space.l), verticalArrangement = Arrangement.spacedBy(Space.xl)) {
            Text(NO_KEY, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            // This iterates the attempt's own question numbers, so the order and the Question i +
            // 1 labels follow the attempt, not the topic's numbering.
            attempt.numbers.forEachIndexed { i, n ->
                val q = topic.question(n)
                // An answer is a one-based option number keyed by question number; null means the
                // question was skipped.
                val chosen = attempt.answers[n]
                Column(verticalArrangement = Arrangement.spacedBy(Space.s)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.s)) {
                        Text("Question ${i + 1}", Modifier.weight(1f), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // A question that was marked and left unanswered shows both chips.
                        if (n in attempt.marked) StatusChip(ReviewStatus.NEUTRAL, "Marked")
                        if (chosen == null) StatusChip(ReviewStatus.SKIPPED, "Skipped")
                    }
                    TopicQuestionBody(bank, q, vm.largeText)
                    // Options are drawn disabled, with a no-op click and no animation, so the
                    // review cannot change an answer. An option is selected when its one-based
                    // position equals the stored choice: o = 2 matches a stored 3 and gets the
                    // letter C.
                    q.options.forEachIndexed { o, option ->
                        AnswerOption(
                            label = "ABCDE"[o].toString(), text = option, mark = if (chosen == o + 1) OptionMark.SELECTED else OptionMark.NONE,
                            selected = chosen == o + 1, onClick = {}, note = if (chosen == o + 1) "Your answer" else null,
                            enabled = false, largeText = vm.largeText, animate = false,
                        )
                    }
                }
            }
        }
    }
}
