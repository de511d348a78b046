/*
 * Shows a finished lesson attempt's result and routes the student onward from it. The attempt and
 * its lesson are looked up by id, and if either is missing only an unavailable notice with a way
 * back is shown. LessonEngine turns the lesson and attempt into the score, the feedback tone, the
 * missed questions, the best earlier score and the number of answers still needed for the next
 * star. These feed a score header, three count tiles, a list of weak topics and a bottom action
 * bar. The tiles, the topic cards and the secondary action all call onViewAnswers with a filter
 * name and an optional question to focus.
 */
package `in`.weltator.studio.feature.lessons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.KiruMood
import `in`.weltator.studio.core.design.NoteCard
import `in`.weltator.studio.core.design.ResultActionBar
import `in`.weltator.studio.core.design.ScoreHero
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.StatTile
import `in`.weltator.studio.core.designsystem.DsUnavailable
import `in`.weltator.studio.core.model.Lesson
import `in`.weltator.studio.core.model.LessonAttempt
import `in`.weltator.studio.core.model.LessonMode

/**
 * A finished attempt: score, stars and feedback, the counts that open the matching answers, the
 * topics to revise, and a retry over the missed questions.
 */
@Composable
fun LessonResultScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, onViewAnswers: (filter: String, focus: Int?) -> Unit, onRetake: (String) -> Unit) {
    val attempt = vm.lessonAttempt(id)
    // The lesson is resolved through the attempt's lessonId, so a missing attempt leaves both
    // values null and falls into the notice below.
    val lesson = attempt?.let { vm.lesson(it.lessonId) }
    if (attempt == null || lesson == null) { DsUnavailable("Result not found", onBack); return }
    val marks = marks()
    val score = LessonEngine.score(lesson, attempt)
    val feedback = LessonEngine.feedback(score)
    val missed = LessonEngine.wrongOrSkipped(lesson, attempt)
    // Best is looked up among all of the view model's lesson attempts that share this attempt's
    // scope, and is null when there is none.
    val best = LessonEngine.best(lesson, vm.lessonAttempts, attempt.scope)
    val toNext = LessonEngine.toNextStar(score)
    // The retry action is remembered against the attempt id and the missed list, so it is rebuilt
    // only when one of them changes.
    val onRetry = remember(attempt.id, missed) { LessonResultRetry(vm, lesson, attempt, missed, onRetake) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Space.l)) {
            // The header's context line joins the lesson title with the set title using " · ". The
            // set title is dropped when the attempt has no setId or the set lookup gives null. The
            // feedback tone picks the mascot mood, and only CELEBRATE turns off calm mode and
            // plays the celebration.
            ScoreHero(
                context = listOfNotNull(lesson.title, attempt.setId?.let(lesson::set)?.title).joinToString(" · "),
                onClose = onBack, score = score.correct, total = score.total, percent = score.percent,
                title = feedback.title, message = feedback.message,
                calm = feedback.tone != LessonEngine.Tone.CELEBRATE,
                kiru = when (feedback.tone) { LessonEngine.Tone.CELEBRATE -> KiruMood.CELEBRATE; LessonEngine.Tone.STEADY -> KiruMood.PROUD; LessonEngine.Tone.ENCOURAGE -> KiruMood.ENCOURAGE },
                reduceMotion = vm.reducedMotion, playKey = attempt.id, stars = score.stars,
                celebrate = feedback.tone == LessonEngine.Tone.CELEBRATE,
            ) {
                // toNext is null when no further star is reachable, and in that case no hint line
                // is shown.
                if (toNext != null) Text("$toNext more right for the next star", style = MaterialTheme.typography.bodyMedium)
                // Retries never count toward the best score, so it is shown only for full runs.
                if (best != null && !attempt.retry) Text("Best ${best.percent}% on this set", style = MaterialTheme.typography.bodyMedium)
            }
            // Each tile takes an equal third of the row through weight(1f).
            Row(Modifier.padding(horizontal = Space.l), horizontalArrangement = Arrangement.spacedBy(Space.s)) {
                // The names passed here are the same labels that LessonReviewScreen's names list
                // matches. No question is focused, so the review opens at its top.
                StatTile("${score.correct}", "Correct", "check", marks.good, Modifier.weight(1f)) { onViewAnswers("Correct", null) }
                StatTile("${score.wrong}", "Wrong", "close", marks.bad, Modifier.weight(1f)) { onViewAnswers("Wrong", null) }
                StatTile("${score.skipped}", "Skipped", "minus", MaterialTheme.colorScheme.onSurfaceVariant, Modifier.weight(1f)) { onViewAnswers("Skipped", null) }
            }
            // Weak topics are worked out here, inside the scrolling column, and the section is
            // skipped entirely when the list is empty.
            val weak = LessonEngine.weakTopics(lesson, attempt)
            // Example: with missed = [4, 9] and question 9 alone on topic "Fractions", that card
            // opens the review at question 9. If no missed question has that topic, the focus is
            // null and the review opens at its top.
            if (weak.isNotEmpty()) Column(Modifier.padding(horizontal = Space.l), verticalArrangement = Arrangement.spacedBy(Space.s)) {
                Text("Topics to revise", style = MaterialTheme.typography.titleMedium)
                // A topic opens all answers at its first missed question.
                weak.forEach { (topic, s) ->
                    NoteCard(marks.bad, Modifier.clickable(role = Role.Button, onClickLabel = "Review $topic") { onViewAnswers("All", missed.firstOrNull { lesson.question(it).topic == topic }) }) {
                        Text(topic, style = MaterialTheme.typography.titleSmall)
                        // For example, 2 correct out of 5 reads "2 of 5 right · 40%". The percent
                        // comes from the engine and is not recomputed here.
                        Text("${s.correct} of ${s.total} right · ${s.percent}%", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
        // With nothing missed, the primary button reads "Done" and goes back. Otherwise it names
        // the count, for example "Retry 3 missed", and runs the remembered retry action.
        ResultActionBar(
            primaryLabel = if (missed.isEmpty()) "Done" else "Retry ${missed.size} missed",
            onPrimary = if (missed.isEmpty()) onBack else onRetry,
            secondaryLabel = "View answers",
            onSecondary = { onViewAnswers("All", null) },
        )
    }
}

/** Starts a Learn run over the missed questions of the same set and opens it. */
internal fun retry(vm: StudentViewModel, lesson: Lesson, attempt: LessonAttempt, missedIds: List<Int>, onStartQuiz: (String) -> Unit) {
    // The missed question numbers are passed as only, so the new Learn run covers just those
    // questions in the same set. Navigation happens only when startLesson returns a run; if it
    // returns null, nothing happens.
    vm.startLesson(lesson.id, attempt.setId, LessonMode.LEARN, only = missedIds)?.let { onStartQuiz(it.id) }
}
