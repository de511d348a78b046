/*
 * Runs lesson attempts as immutable values: start builds an attempt over chosen question numbers,
 * then choose, move and finish return copies and leave a completed attempt unchanged. Scoring
 * helpers compare the attempt's answers with each question's correct answer to give totals, missed
 * questions, weak topics, the current streak, and best and mastered figures across attempts.
 * feedback and toNextStar turn a score's percent into a message and the count of extra correct
 * answers needed for the next threshold.
 */
package `in`.weltator.studio.feature.lessons

import `in`.weltator.studio.core.model.Lesson
import `in`.weltator.studio.core.model.LessonAttempt
import `in`.weltator.studio.core.model.LessonMode
import `in`.weltator.studio.core.model.LessonScore

/** Stateless rules for running and scoring lesson attempts. */
object LessonEngine {
    /**
     * Questions come from only when given, else from the named set, else from the whole lesson;
     * passing only marks the attempt as a retry. require throws if the list is empty or names a
     * question the lesson lacks.
     */
    fun start(lesson: Lesson, setId: String?, mode: LessonMode, now: Long, only: List<Int>? = null): LessonAttempt {
        val numbers = only ?: setId?.let(lesson::set)?.questionNumbers ?: lesson.questions.map { it.number }
        require(numbers.isNotEmpty() && numbers.all { number -> lesson.questions.any { it.number == number } })
        return LessonAttempt("${lesson.id}-${setId ?: "all"}-$now", lesson.id, setId, mode, numbers, startedAt = now, retry = only != null)
    }

    /**
     * Clamps currentIndex into range, so a stray index reads the first or last question.
     */
    fun current(attempt: LessonAttempt): Int = attempt.questionNumbers[attempt.currentIndex.coerceIn(0, attempt.questionNumbers.lastIndex)]

    fun choose(attempt: LessonAttempt, option: Int): LessonAttempt {
        val number = current(attempt)
        // Options outside 0..3 are ignored, and in LEARN mode the first answer to a question is
        // final; other modes overwrite it.
        if (attempt.complete || option !in 0..3 || (attempt.mode == LessonMode.LEARN && number in attempt.answers)) return attempt
        return attempt.copy(answers = attempt.answers + (number to option))
    }

    fun move(attempt: LessonAttempt, index: Int): LessonAttempt = if (attempt.complete) attempt else attempt.copy(currentIndex = index.coerceIn(0, attempt.questionNumbers.lastIndex))

    fun finish(attempt: LessonAttempt, now: Long): LessonAttempt = if (attempt.complete) attempt else attempt.copy(completedAt = now)

    fun score(lesson: Lesson, attempt: LessonAttempt): LessonScore {
        // Skipped questions count as neither correct nor wrong: for 10 questions with 7 answered
        // and 5 right, the score gets 10, 5 and 2.
        val answered = attempt.questionNumbers.filter(attempt.answers::containsKey)
        val correct = answered.count { lesson.question(it).answer == attempt.answers[it] }
        return LessonScore(attempt.questionNumbers.size, correct, answered.size - correct)
    }

    /**
     * An unanswered question yields null, which never equals the answer, so skipped questions are
     * listed with wrong ones.
     */
    fun wrongOrSkipped(lesson: Lesson, attempt: LessonAttempt): List<Int> = attempt.questionNumbers.filter { attempt.answers[it] != lesson.question(it).answer }
    /**
     * Scores each topic on a copy holding only that topic's questions, keeps topics not fully
     * correct, and orders them by lowest percent, then larger topics first.
     */
    fun weakTopics(lesson: Lesson, attempt: LessonAttempt): List<Pair<String, LessonScore>> = attempt.questionNumbers.groupBy { lesson.question(it).topic }
        .map { (topic, numbers) -> topic to score(lesson, attempt.copy(questionNumbers = numbers)) }
        .filter { (_, score) -> score.correct < score.total }.sortedWith(compareBy<Pair<String, LessonScore>> { it.second.percent }.thenByDescending { it.second.total })

    /**
     * Walks back from the current question and stops at the first unanswered or wrong one.
     */
    fun streak(lesson: Lesson, attempt: LessonAttempt): Int = attempt.questionNumbers.take(attempt.currentIndex + 1).reversed().takeWhile { number ->
        val selected = attempt.answers[number]; selected != null && selected == lesson.question(number).answer
    }.size

    /**
     * Only completed, non-retry attempts of this lesson with a matching scope count; null when
     * none do.
     */
    fun best(lesson: Lesson, attempts: List<LessonAttempt>, scope: String): LessonScore? = attempts
        .filter { it.lessonId == lesson.id && it.complete && !it.retry && it.scope == scope }
        .map { score(lesson, it) }
        .maxByOrNull { it.percent }
    /**
     * Counts distinct questions answered correctly in any completed attempt, retries included.
     */
    fun mastered(lesson: Lesson, attempts: List<LessonAttempt>): Int = attempts
        .filter { it.lessonId == lesson.id && it.complete }
        .flatMap { attempt -> attempt.answers.filter { (number, selected) -> lesson.question(number).answer == selected }.keys }
        .toSet().size

    enum class Tone { CELEBRATE, STEADY, ENCOURAGE }
    data class Feedback(val title: String, val message: String, val tone: Tone)

    /**
     * Bands are checked from the top down, so 80 percent gets the 75 message.
     */
    fun feedback(score: LessonScore): Feedback {
        val missed = score.total - score.correct
        val noun = if (missed == 1) "question" else "questions"
        return when {
            score.percent == 100 -> Feedback("Perfect score!", "All ${score.total} right. You know this inside out.", Tone.CELEBRATE)
            score.percent >= 90 -> Feedback("Outstanding!", "Only $missed $noun to fix. Look at ${if (missed == 1) "it" else "them"} once and this set is yours.", Tone.CELEBRATE)
            score.percent >= 75 -> Feedback("Great work!", "${score.correct} right. Fix the $missed you missed to get all ${score.total}.", Tone.CELEBRATE)
            score.percent >= 50 -> Feedback("Good effort", "${score.correct} right. Read the $missed $noun you missed, then try again.", Tone.STEADY)
            else -> Feedback("Keep going", "${score.correct} right so far. Retry the $missed $noun you missed in Learn mode, one at a time.", Tone.ENCOURAGE)
        }
    }

    /**
     * Null from 90 percent up; otherwise the rounded-up share of total at the next threshold minus
     * correct. With total 20, correct 8 and percent under 50: (1000 + 99) / 100 - 8 = 2.
     */
    fun toNextStar(score: LessonScore): Int? {
        val next = listOf(50, 75, 90).firstOrNull { score.percent < it } ?: return null
        return ((score.total * next) + 99) / 100 - score.correct
    }
}
