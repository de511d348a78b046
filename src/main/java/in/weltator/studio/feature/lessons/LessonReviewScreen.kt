/*
 * Lists every answer of a finished lesson attempt, with a filter row that narrows the list by
 * status. Each question number is classed once as skipped, right or wrong by comparing the stored
 * answer with the question's key. Those classes give both the counts on the filter chips and the
 * rows shown under the chosen filter. A focus question number, when it appears in the current
 * list, is scrolled into view by its own BringIntoViewRequester. The options are drawn read-only,
 * and each row can carry a note with the reason and the page.
 */
package `in`.weltator.studio.feature.lessons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.AnswerOption
import `in`.weltator.studio.core.design.NoteCard
import `in`.weltator.studio.core.design.QuestionTopBar
import `in`.weltator.studio.core.design.ReviewFilterRow
import `in`.weltator.studio.core.design.ReviewStatus
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.StatusChip
import `in`.weltator.studio.core.design.questionTextStyle
import `in`.weltator.studio.core.designsystem.DsUnavailable
import kotlinx.coroutines.launch

/**
 * The answers of a finished attempt, filtered to All, Correct, Wrong or Skipped, with the key,
 * the student's pick and the reason. A [focus] question number is scrolled into view.
 */
@Composable
fun LessonReviewScreen(vm: StudentViewModel, id: String, filter: String, focus: Int?, onBack: () -> Unit) {
    val attempt = vm.lessonAttempt(id)
    val lesson = attempt?.let { vm.lesson(it.lessonId) }
    if (attempt == null || lesson == null) { DsUnavailable("Answers not found", onBack); return }
    val marks = marks()
    // The chosen filter survives configuration changes. It starts from the filter argument, and a
    // new argument is not picked up once a value has been saved.
    var shown by rememberSaveable { mutableStateOf(filter) }
    // A missing answer counts as skipped, an answer equal to the key counts as right, and anything
    // else counts as wrong.
    val status = attempt.questionNumbers.associateWith { n ->
        val a = attempt.answers[n]
        when { a == null -> ReviewStatus.SKIPPED; a == lesson.question(n).answer -> ReviewStatus.RIGHT; else -> ReviewStatus.WRONG }
    }
    val names = listOf("Correct" to ReviewStatus.RIGHT, "Wrong" to ReviewStatus.WRONG, "Skipped" to ReviewStatus.SKIPPED)
    // Example: for 10 questions with 6 right, 3 wrong and 1 skipped, the chips read All 10,
    // Correct 6, Wrong 3 and Skipped 1.
    val filters = listOf("All" to status.size) + names.map { (name, s) -> name to status.values.count { it == s } }
    // "All", or any name not in names, gives null here, and a null filter keeps every question in
    // the list below.
    val wanted = names.toMap()[shown]
    val scroll = rememberScrollState()
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The filter row sits in the top bar's progress slot. Changing the filter also scrolls the
        // list back to the top.
        QuestionTopBar(lesson.title, "Answers", onBack, "Close answers", progress = {
            ReviewFilterRow(filters, shown) { shown = it; scope.launch { scroll.scrollToTop() } }
        })
        Column(Modifier.weight(1f).verticalScroll(scroll).padding(Space.l), verticalArrangement = Arrangement.spacedBy(Space.xl)) {
            // Questions keep the attempt's own order within each filter.
            val list = attempt.questionNumbers.filter { wanted == null || status[it] == wanted }
            if (list.isEmpty()) Text("No questions here", color = MaterialTheme.colorScheme.onSurfaceVariant)
            list.forEach { n ->
                val q = lesson.question(n)
                val chosen = attempt.answers[n]
                // Each row gets its own requester so that only the focused row asks to be brought
                // into view.
                val requester = remember { BringIntoViewRequester() }
                // The effect runs once while that row stays in composition. The focus therefore
                // acts only if the focused question passes the current filter.
                if (n == focus) LaunchedEffect(Unit) { requester.bringIntoView() }
                Column(Modifier.bringIntoViewRequester(requester), verticalArrangement = Arrangement.spacedBy(Space.s)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.s)) {
                        Text("Question ${q.label}", Modifier.weight(1f), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The chip label is the filter name that matches the question's status,
                        // for example "Wrong" for WRONG.
                        StatusChip(status.getValue(n), names.first { it.second == status[n] }.first)
                    }
                    Text(q.text, style = questionTextStyle(vm.largeText))
                    // Options are labelled A, B, C and D by their index. When the student's pick
                    // is also the key, the note says "Your answer" because that case is checked
                    // first. Clicks do nothing because the options are disabled.
                    q.options.forEachIndexed { i, option ->
                        AnswerOption(
                            label = "ABCD"[i].toString(), text = option, mark = optionState(i, chosen, q.answer, true).mark, selected = i == chosen, onClick = {},
                            note = when { i == chosen -> "Your answer"; i == q.answer -> "Answer"; else -> null },
                            enabled = false, largeText = vm.largeText, animate = false,
                        )
                    }
                    // The note card appears only when the question has a reason or a page, and
                    // each line is drawn only if it is present.
                    if (q.reason != null || q.page != null) NoteCard(marks.good) {
                        q.reason?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                        q.page?.let { Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                }
            }
        }
    }
}
