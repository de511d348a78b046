/*
 * Runs ExamEngine over the bundled "grand-04" paper, using plain millisecond timestamps in place
 * of a clock. When the engine refuses an input it hands back the same attempt instance, which
 * assertSame checks. The exam test walks MAT, the paused gap and SAT, then ends the same SAT-state
 * attempt `a` in two ways: by a tick past the deadline and by a manual submit. The practice test
 * checks that no clock runs there and that a single submit finishes both sections.
 */
package `in`.weltator.studio.feature.exam

import `in`.weltator.studio.core.data.TestCatalog
import `in`.weltator.studio.core.model.AttemptPhase
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.TestMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ExamEngineTest {
    private val test = TestCatalog.require("grand-04")
    private val engine = ExamEngine(test)
    /**
     * One minute in milliseconds; every deadline and time below is a multiple of it.
     */
    private val min = 60_000L

    @Test
    fun mockAttemptThroughBothSections() {
        var a = engine.start(TestMode.EXAM, 0)
        assertEquals(SectionId.MAT, a.section)
        assertEquals(90 * min, a.deadlineMs)
        assertEquals((1..180).toList(), a.questionNumbers)
        // The exam allows 180 minutes across both sections, which is 10,800 s, so one second after
        // the start 10,799 s are left.
        assertEquals(10_799, engine.totalSecondsLeft(a, 1_000))

        a = engine.choose(a, 2)
        a = engine.choose(a, 1)                      // a new choice replaces the old one
        assertSame(a, engine.choose(a, 9))           // unknown option id
        a = engine.mark(a)
        a = engine.navigate(a, 500)                  // clamped to the last MAT question
        assertEquals(90, engine.current(a).number)
        a = engine.choose(a, 4)
        // navigate takes a zero-based index within the section, so 1 lands on question 2, while
        // 500 above was clamped to index 89, question 90.
        a = engine.navigate(a, 1)
        a = engine.choose(a, 3)
        a = engine.choose(engine.mark(engine.mark(a)), null)   // mark toggles back; null clears the pick
        assertEquals(StudentAnswer(1, 1, true), a.answers[1])
        assertEquals(StudentAnswer(2, null, false), a.answers[2])

        // Submitting MAT locks it and pauses the clock until SAT begins.
        a = engine.submitSection(a, 30 * min)
        assertEquals(AttemptPhase.MAT_COMPLETE, a.phase)
        assertEquals(setOf(SectionId.MAT), a.submittedSections)
        assertEquals(emptySet<SectionId>(), a.timedOutSections)
        assertNull(a.deadlineMs)
        assertSame(a, engine.choose(a, 2))
        assertSame(a, engine.navigate(a, 0))
        // MAT was submitted at 30 minutes, yet at 40 minutes the full 90-minute SAT allowance of
        // 5,400 s remains, so time between sections is not counted.
        assertEquals(5_400, engine.totalSecondsLeft(a, 40 * min))

        a = engine.beginSat(a, 40 * min)
        assertEquals(SectionId.SAT, a.section)
        assertEquals(91, engine.current(a).number)
        // The deadline is the SAT start plus 90 minutes: 40 + 90 = 130.
        assertEquals(130 * min, a.deadlineMs)
        a = engine.choose(a, 2)

        // Timed out: the last section submits itself and completes the attempt.
        assertSame(a, engine.tick(a, 130 * min - 1))
        val timedOut = engine.tick(a, 131 * min)
        assertEquals(AttemptPhase.COMPLETE, timedOut.phase)
        assertEquals(setOf(SectionId.SAT), timedOut.timedOutSections)
        // completedAt is the tick's time, not the deadline.
        assertEquals(131 * min, timedOut.completedAt)
        assertEquals(0, engine.totalSecondsLeft(timedOut, 131 * min))

        // The final submit of the last section completes it as well, without a timeout.
        val done = engine.submitSection(a, 100 * min)
        assertEquals(AttemptPhase.COMPLETE, done.phase)
        assertEquals(setOf(SectionId.MAT, SectionId.SAT), done.submittedSections)
        assertEquals(emptySet<SectionId>(), done.timedOutSections)
        assertEquals(100 * min, done.completedAt)
        assertSame(done, engine.choose(done, 1))

        // Keys: Q1 → 1 and Q90 → 4 (both right), Q91 → 1 (answered 2).
        val summary = ResultSummary.from(test.questions, done.answers)
        // Q2 was cleared, so only Q1, Q90 and Q91 count as attempted, and only Q1 is still marked.
        assertEquals(listOf(3, 1, 2, 1), listOf(summary.attempted, summary.marked, summary.correct, summary.incorrect))
    }

    @Test
    fun practiceHasNoClockAndOneSubmitFinishes() {
        var a = engine.start(TestMode.PRACTICE, 0)
        assertNull(a.deadlineMs)
        assertNull(engine.totalSecondsLeft(a, 1))
        // Practice has no deadline, so even the largest time leaves the attempt as it was.
        assertSame(a, engine.tick(a, Long.MAX_VALUE))
        a = engine.switchPractice(a, SectionId.SAT)
        assertEquals(91, engine.current(a).number)
        a = engine.submitSection(a, 5)
        assertEquals(AttemptPhase.COMPLETE, a.phase)
        assertEquals(setOf(SectionId.MAT, SectionId.SAT), a.submittedSections)
        assertEquals(5L, a.completedAt)
        val exam = engine.start(TestMode.EXAM, 0)
        // Switching sections is refused outside practice mode.
        assertSame(exam, engine.switchPractice(exam, SectionId.SAT))
    }
}
