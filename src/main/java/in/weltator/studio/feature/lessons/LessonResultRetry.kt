/*
 * Stores a lesson, its attempt, the missed question ids and the quiz-start callback, so that a
 * later no-argument call passes them all to retry.
 */
package `in`.weltator.studio.feature.lessons

import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.model.Lesson
import `in`.weltator.studio.core.model.LessonAttempt

internal class LessonResultRetry(
    private val vm: StudentViewModel,
    private val lesson: Lesson,
    private val attempt: LessonAttempt,
    private val missedIds: List<Int>,
    private val onStartQuiz: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        retry(vm, lesson, attempt, missedIds, onStartQuiz)
    }
}
