/*
 * Runs a lesson attempt one question at a time. The attempt and its lesson are looked up by id on
 * each recomposition, and every change goes back through the view model. Learn mode keeps the
 * tapped option locally until Check saves it; Test mode saves each tap at once. The saved answers
 * drive the option marks, the coloured progress steps, the streak and the action button. Once the
 * attempt reads complete, the screen hands off to `onFinished` instead of drawing.
 */
package `in`.weltator.studio.feature.lessons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.AnswerOption
import `in`.weltator.studio.core.design.Glyph
import `in`.weltator.studio.core.design.KiruMood
import `in`.weltator.studio.core.design.LessonQuizActionBar
import `in`.weltator.studio.core.design.LessonQuizProgress
import `in`.weltator.studio.core.design.LessonQuizTopBar
import `in`.weltator.studio.core.design.Raise
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.questionTextStyle
import `in`.weltator.studio.core.model.LessonMode

/**
 * One question at a time. In Learn mode a pick is checked before moving on and shows right or
 * wrong with its reason; in Test mode picks stay open to change until the end. Closing keeps the
 * attempt; a finished attempt moves on to its result.
 */
@Composable
fun LessonQuizScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, onFinished: (String) -> Unit) {
    // If either lookup fails the screen draws nothing.
    val attempt = vm.lessonAttempt(id) ?: return
    val lesson = vm.lesson(attempt.lessonId) ?: return
    // Calling `onFinished` inside a LaunchedEffect keyed on the id runs it once after composition,
    // not on every recomposition.
    if (attempt.complete) { LaunchedEffect(id) { onFinished(id) }; return }
    val marks = marks()
    // LessonEngine picks the question number to show from the attempt. Answers are keyed by
    // question number, not by position.
    val number = LessonEngine.current(attempt)
    val q = lesson.question(number)
    val chosen = attempt.answers[number]
    val learn = attempt.mode == LessonMode.LEARN
    // Learn mode holds the pick here until Check saves it; the saved answer then locks the question.
    var picked by rememberSaveable(id, number) { mutableStateOf<Int?>(null) }
    // Only Learn mode locks a question. In Test mode a saved answer never counts as checked, so
    // its options stay enabled.
    val checked = learn && chosen != null
    // False while nothing is saved, because a null answer never equals `q.answer`.
    val right = chosen == q.answer
    val last = attempt.currentIndex == attempt.questionNumbers.lastIndex
    // Position is zero-based, so index 0 of 10 questions reads "Question 1 of 10".
    val spoken = "Question ${attempt.currentIndex + 1} of ${attempt.questionNumbers.size}"
    val scroll = rememberScrollState()
    // Scrolls the body back to the top whenever the question number changes.
    LaunchedEffect(number) { scroll.scrollTo(0) }
    // Learn mode colours answered steps right or wrong; Test mode only shows that they are answered.
    val steps = attempt.questionNumbers.map { n ->
        attempt.answers[n]?.let { if (!learn) MaterialTheme.colorScheme.primary else if (it == lesson.question(n).answer) marks.good else marks.bad }
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        LessonQuizTopBar(spoken, onBack, hasRight = learn, progress = { LessonQuizProgress(steps, attempt.currentIndex, spoken, it) }) {
            // The streak is shown only from 2 in a row upward.
            val streak = LessonEngine.streak(lesson, attempt)
            if (streak > 1) {
                Glyph("star", Modifier.size(20.dp), marks.gold)
                Text("$streak", Modifier.semantics { contentDescription = "$streak in a row" }, color = marks.gold, fontWeight = FontWeight.Bold)
            }
        }
        // weight(1f) lets the question body scroll between the fixed top bar and the action bar.
        Column(Modifier.weight(1f).verticalScroll(scroll).padding(Space.l), verticalArrangement = Arrangement.spacedBy(Space.m)) {
            // listOfNotNull drops a missing topic or page, so a lone topic shows without a
            // separator.
            Text(listOfNotNull(q.topic, q.page).joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
            Text(q.text, style = questionTextStyle(vm.largeText))
            q.options.forEachIndexed { i, option ->
                val state = optionState(i, chosen ?: picked, q.answer, checked)
                AnswerOption(
                    label = "ABCD"[i].toString(), text = option, mark = state.mark, selected = state != OptionState.NEUTRAL,
                    onClick = { if (learn) picked = i else vm.lessonChoose(id, i) },
                    enabled = !checked, largeText = vm.largeText, animate = !vm.reducedMotion,
                )
            }
        }
        // The label order matters: an unchecked Learn question always shows Check, even on the
        // last question. After checking, the last question shows Finish and any other shows Next.
        LessonQuizActionBar(
            label = when { learn && !checked -> "Check"; last -> "Finish"; else -> "Next" },
            onAction = {
                when {
                    // In Learn mode this saves the local pick, which makes `chosen` non-null and
                    // so checks the question. The button is enabled only with a pick, so the null
                    // branch does nothing.
                    learn && !checked -> picked?.let { vm.lessonChoose(id, it) }
                    // Finishing goes through the view model; once the attempt reads complete, the
                    // early check at the top hands off to `onFinished`.
                    last -> vm.lessonFinish(id)
                    else -> vm.lessonMove(id, attempt.currentIndex + 1)
                }
            },
            enabled = !learn || checked || picked != null,
            tone = if (checked) Raise.GO else Raise.INK,
            mood = when { !checked -> KiruMood.THINKING; right -> KiruMood.HAPPY; else -> KiruMood.OOPS },
            lookAtAction = picked != null && !checked,
            reducedMotion = vm.reducedMotion,
            feedbackVisible = checked,
            feedbackColor = if (right) marks.goodBg else marks.badBg,
        ) {
            // The feedback panel is visible only once a Learn question is checked. It names the
            // right option by index when the saved answer is wrong, and shows the question's
            // reason when one is set.
            Text(if (right) "Correct!" else "Not quite", color = if (right) marks.onGoodBg else marks.bad, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            if (!right) Text("Answer: ${q.options[q.answer]}", color = MaterialTheme.colorScheme.onSurface)
            q.reason?.let { Text(it, color = MaterialTheme.colorScheme.onSurface) }
        }
    }
}
