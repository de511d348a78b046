/*
 * Steps through the questions of a finished test attempt one at a time, under a chosen status
 * filter. Each question's status comes from its stored answer. The status decides which filters
 * include the question, the counts on the filter chips, and the colour class and label of its
 * chip. The filter and the position within it are saved state, and changing either scrolls back to
 * the top. Tapping a figure in the question or its options opens a full-screen viewer until it is
 * dismissed.
 */
package `in`.weltator.studio.feature.review

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.BackButton
import `in`.weltator.studio.core.design.NoteCard
import `in`.weltator.studio.core.design.PageTitle
import `in`.weltator.studio.core.design.QuestionActionBar
import `in`.weltator.studio.core.design.QuietText
import `in`.weltator.studio.core.design.ReviewFilterRow
import `in`.weltator.studio.core.design.ReviewStatus
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.StatusChip
import `in`.weltator.studio.core.design.Tag
import `in`.weltator.studio.core.designsystem.DsUnavailable
import `in`.weltator.studio.core.model.AnswerStatus
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.status
import `in`.weltator.studio.feature.exam.ImageViewer
import `in`.weltator.studio.feature.exam.OptionList
import `in`.weltator.studio.feature.exam.QuestionBody

/** The review filters in chip order, each with the answer statuses it shows. "All" comes first. */
private val filters = listOf(
    "All" to AnswerStatus.entries.toSet(),
    "Correct" to setOf(AnswerStatus.CORRECT, AnswerStatus.GRACE),
    "Incorrect" to setOf(AnswerStatus.INCORRECT),
    "Skipped" to setOf(AnswerStatus.SKIPPED),
    "Not graded" to setOf(AnswerStatus.ANSWERED, AnswerStatus.EXCLUDED),
)

/**
 * One question of a finished attempt at a time, among those of the chosen filter: its status, the
 * options with the key and the student's pick, and the reasoning.
 */
@Composable
fun AnswerReviewScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, initialFilter: String) {
    // A missing attempt renders only the unavailable notice and returns from the composable.
    val a = vm.attempt(id) ?: return DsUnavailable("Answers unavailable", onBack)
    val questions = vm.questionsFor(a)
    var filter by rememberSaveable { mutableStateOf(initialFilter) }
    // An unknown filter name shows everything.
    val statuses = filters.firstOrNull { it.first == filter }?.second ?: filters.first().second
    // Questions keep the order returned by questionsFor, and the index below points into this
    // filtered list.
    val shown = questions.filter { it.status(a.answers[it.number]) in statuses }
    // Each filter starts at its first question.
    var index by rememberSaveable(filter) { mutableIntStateOf(0) }
    // This holds the image open in the full-screen viewer, or null when none is open. It is plain
    // remember, so it does not survive a configuration change.
    var zoom by remember { mutableStateOf<QuestionContent.Image?>(null) }
    val scroll = rememberScrollState()
    // Every other filter or question starts scrolled at the top.
    LaunchedEffect(filter, index) { scroll.scrollToTop() }
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            Column(Modifier.background(MaterialTheme.colorScheme.background).padding(start = Space.l, bottom = Space.s), verticalArrangement = Arrangement.spacedBy(Space.s)) {
                Row(verticalAlignment = Alignment.CenterVertically) { BackButton(onBack = onBack); PageTitle("Answer review") }
                // Each chip counts the questions whose status falls in its set. The when
                // expression further down lists six statuses with no else, so Correct, Incorrect,
                // Skipped and Not graded split every question between them, and All counts them
                // all.
                ReviewFilterRow(filters.map { (name, set) -> name to questions.count { it.status(a.answers[it.number]) in set } }, filter) { filter = it }
            }
        },
        bottomBar = {
            if (shown.size > 1) QuestionActionBar(
                primaryLabel = "Next", onPrimary = { index += 1 }, primaryEnabled = index < shown.lastIndex,
                secondaryLabel = "Previous", onSecondary = { index -= 1 }, secondaryEnabled = index > 0,
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(scroll).padding(Space.l),
            verticalArrangement = Arrangement.spacedBy(Space.l),
        ) {
            // getOrNull leaves q null when the filter matches nothing, which shows the empty
            // message instead.
            val q = shown.getOrNull(index)
            if (q == null) QuietText("No questions under $filter.")
            else {
                val answer = a.answers[q.number]
                val status = q.status(answer)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.s)) {
                    // The chip label is the status name in lower case with its first letter
                    // raised, so GRACE reads "Grace" while its colour class is RIGHT.
                    StatusChip(
                        when (status) {
                            AnswerStatus.CORRECT, AnswerStatus.GRACE -> ReviewStatus.RIGHT
                            AnswerStatus.INCORRECT -> ReviewStatus.WRONG
                            AnswerStatus.SKIPPED -> ReviewStatus.SKIPPED
                            AnswerStatus.ANSWERED, AnswerStatus.EXCLUDED -> ReviewStatus.NEUTRAL
                        },
                        status.name.lowercase().replaceFirstChar { it.uppercase() },
                    )
                    Tag(q.format)
                }
                // q.number is the question's number in the paper, while the second part is its
                // place in the filtered list, as in "Question 12 · 3 of 7".
                Text("Question ${q.number} · ${index + 1} of ${shown.size}", style = MaterialTheme.typography.titleMedium)
                QuestionBody(q, vm.largeText) { zoom = it }
                // The option list receives the student's optionId, a no-op choose callback and
                // readOnly set to true. Motion is off when reduced motion is requested.
                OptionList(q, answer?.optionId, {}, { zoom = it }, vm.largeText, !vm.reducedMotion, readOnly = true)
                // The reasoning card appears only when there is an explanation. The assessment
                // method under it is added only when it is present and not blank.
                q.explanation?.let { reasoning ->
                    NoteCard(MaterialTheme.colorScheme.primary) {
                        Text("Reasoning", style = MaterialTheme.typography.titleSmall)
                        Text(reasoning, style = MaterialTheme.typography.bodyMedium)
                        q.assessment?.method?.takeIf { it.isNotBlank() }?.let { QuietText(it) }
                    }
                }
            }
        }
    }
    // The viewer is composed after the Scaffold, so it draws over the whole screen, and dismissing
    // it clears zoom.
    zoom?.let { img -> ImageViewer(img) { zoom = null } }
}
