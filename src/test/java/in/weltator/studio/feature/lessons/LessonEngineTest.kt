/*
 * Checks LessonEngine on a lesson parsed from inline JSON: one lesson of four questions split into
 * two sets. The helper gives questions 1 to 4 answer keys 0, 1, 2 and 3. The engine returns the
 * same attempt when it refuses an input, and its scoring, retry and mastery functions read
 * finished attempts together with the lesson.
 */
package `in`.weltator.studio.feature.lessons

import `in`.weltator.studio.core.data.LessonBank
import `in`.weltator.studio.core.model.LessonMode
import `in`.weltator.studio.core.model.LessonScore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LessonEngineTest {
    /**
     * a is the zero-based index of the right option among four; the empty "why" becomes a null
     * reason.
     */
    private fun q(n: Int, topic: String, a: Int) =
        """{"n":$n,"t":"$topic","q":"Question $n","o":["A","B","C","D"],"a":$a,"why":"","p":"Page 1"}"""

    private val lesson = LessonBank.parse(
        """{"id":"c8-sci","className":"Class 8","subject":"Science","board":"AP","version":"1","source":{"note":"n"},
           "lessons":[{"id":"l1","number":1,"title":"Light","tag":"Physics",
             "questions":[${q(1, "Mirrors", 0)},${q(2, "Mirrors", 1)},${q(3, "Lenses", 2)},${q(4, "Lenses", 3)}],
             "sets":[{"id":"s1","title":"Set 1","questions":[1,2]},{"id":"s2","title":"Set 2","questions":[3,4]}]}]}""",
    ).lessons.single()

    @Test
    fun lessonAttemptThroughEngine() {
        assertEquals(null, lesson.question(1).reason)
        var a = LessonEngine.start(lesson, "s2", LessonMode.TEST, 100)
        assertEquals(listOf(3, 4), a.questionNumbers)
        assertEquals(100L, a.startedAt)
        a = LessonEngine.choose(a, 0)
        a = LessonEngine.choose(a, 2)                       // TEST mode overwrites
        assertSame(a, LessonEngine.choose(a, 4))           // outside 0..3
        // move clamps to the last position, question 4; move(a, 0) below goes back to question 3.
        a = LessonEngine.move(a, 9)
        assertEquals(4, LessonEngine.current(a))
        a = LessonEngine.choose(a, 0)
        assertEquals(1, LessonEngine.streak(lesson, LessonEngine.move(a, 0)))
        assertFalse(a.complete)
        a = LessonEngine.finish(a, 200)
        assertTrue(a.complete)
        assertEquals(200L, a.completedAt)
        assertSame(a, LessonEngine.choose(a, 3))
        // LessonScore(2, 1, 1) is two questions, one right (Q3 answered 2, key 2) and one wrong
        // (Q4 answered 0, key 3).
        assertEquals(LessonScore(2, 1, 1), LessonEngine.score(lesson, a))
        assertEquals(listOf(4), LessonEngine.wrongOrSkipped(lesson, a))
        assertEquals(listOf("Lenses" to LessonScore(2, 1, 1)), LessonEngine.weakTopics(lesson, a))

        // Retaking the missed one does not count toward the set's best score, but it masters.
        val retry = LessonEngine.finish(LessonEngine.choose(LessonEngine.start(lesson, "s2", LessonMode.LEARN, 300, only = listOf(4)), 3), 400)
        assertTrue(retry.retry)
        assertEquals(listOf(4), retry.questionNumbers)
        // The retry is left out of the set's best score, which stays at the first attempt's 2, 1,
        // 1.
        assertEquals(LessonScore(2, 1, 1), LessonEngine.best(lesson, listOf(a, retry), "s2"))
        // Two questions are mastered: Q3 from the first attempt and Q4 from the retry.
        assertEquals(2, LessonEngine.mastered(lesson, listOf(a, retry)))
    }

    @Test
    fun wholeLessonWithoutSetAndLearnKeepsFirstAnswer() {
        var a = LessonEngine.start(lesson, null, LessonMode.LEARN, 0)
        assertEquals(listOf(1, 2, 3, 4), a.questionNumbers)
        assertEquals("l1", a.scope)
        // In LEARN the first pick stays: choosing 1 and then 0 keeps 1.
        a = LessonEngine.choose(LessonEngine.choose(a, 1), 0)
        assertEquals(mapOf(1 to 1), a.answers)
        // Q1's key is 0, so the pick of 1 is wrong, out of four questions.
        assertEquals(LessonScore(4, 0, 1), LessonEngine.score(lesson, a))
    }
}
