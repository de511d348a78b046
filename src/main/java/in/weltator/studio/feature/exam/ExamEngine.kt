package `in`.weltator.studio.feature.exam

import `in`.weltator.studio.core.model.AttemptPhase
import `in`.weltator.studio.core.model.MockTest
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode

/**
 * Pure state machine of a test attempt. Holds no platform or UI state;
 * the wall clock is passed in explicitly.
 *
 * Rules implemented:
 *  • EXAM: one deadline per section; a section submits itself when it expires.
 *  • At submission (explicit or timeout) the section is forward-only.
 *  • Submission advances to the next section, or completes the attempt.
 *  • PRACTICE: no clocks; any section may be entered or revisited; the attempt
 *    is finished explicitly.
 */
class ExamEngine(private val test: MockTest) {

    /**
     * Null both for the last section and for an id not in the test.
     */
    fun nextSection(id: SectionId): SectionId? =
        test.sections.indexOfFirst { it.id == id }.takeIf { it >= 0 }
            ?.let { test.sections.getOrNull(it + 1)?.id }

    fun previousSection(id: SectionId): SectionId? =
        test.sections.indexOfFirst { it.id == id }.takeIf { it >= 0 }
            ?.let { test.sections.getOrNull(it - 1)?.id }

    fun questions(id: SectionId): List<Question> = test.questions.filter { it.section == id }

    /**
     * Requires at least one section. The attempt id is unique per test only while start times
     * differ.
     */
    fun start(mode: TestMode, now: Long): TestAttempt = TestAttempt(
        id = "${test.id}-$now",
        testId = test.id,
        mode = mode,
        startedAt = now,
        section = test.sections.first().id,
        deadlineMs = if (mode == TestMode.EXAM) now + duration(test.sections.first().id) else null,
        questionNumbers = test.questions.map { it.number }
    )

    /** Duration of a section in milliseconds. */
    private fun duration(id: SectionId): Long =
        test.sections.first { it.id == id }.durationSeconds * 1000L

    // ── Navigation within the active section ──
    fun current(a: TestAttempt): Question {
        val qs = questions(a.section)
        // Clamps a stale index into range. Assumes the section has at least one question.
        return qs[a.currentIndex.coerceIn(0, qs.lastIndex)]
    }

    /** A submitted or expired section is forward-only. Navigation cannot
     *  reopen it. */
    private fun editable(a: TestAttempt): Boolean =
        a.phase == AttemptPhase.ACTIVE && a.section !in a.submittedSections

    fun choose(a: TestAttempt, optionId: Int?): TestAttempt {
        if (!editable(a)) return a
        val q = current(a)
        // An unknown option id is ignored. A null id clears the pick but keeps the review mark.
        if (optionId != null && q.options.none { it.id == optionId }) return a
        val prev = a.answers[q.number] ?: StudentAnswer(q.number)
        return a.copy(answers = a.answers + (q.number to prev.copy(optionId = optionId)))
    }

    /**
     * Toggles the mark, creating an empty answer entry if none exists yet.
     */
    fun mark(a: TestAttempt): TestAttempt {
        if (!editable(a)) return a
        val n = current(a).number
        val prev = a.answers[n] ?: StudentAnswer(n)
        return a.copy(answers = a.answers + (n to prev.copy(markedForReview = !prev.markedForReview)))
    }

    fun navigate(a: TestAttempt, index: Int): TestAttempt =
        if (editable(a)) a.copy(currentIndex = index.coerceIn(0, questions(a.section).lastIndex)) else a

    /** PRACTICE only: jump to any section. Disabled in EXAM mode. */
    fun switchPractice(a: TestAttempt, section: SectionId): TestAttempt {
        // Does not check submittedSections, since a PRACTICE submit finishes the whole attempt.
        if (a.mode != TestMode.PRACTICE || a.phase != AttemptPhase.ACTIVE) return a
        if (test.sections.none { it.id == section }) return a
        return a.copy(section = section, currentIndex = 0)
    }

    // ── Sections ──
    /** Begin the next section after part-completion; only EXAM gets a deadline. */
    fun beginSat(a: TestAttempt, now: Long): TestAttempt {
        // The new deadline counts from now, so the pause between sections costs no time.
        if (a.phase != AttemptPhase.MAT_COMPLETE) return a
        val next = nextSection(a.section) ?: return a
        return a.copy(
            section = next,
            currentIndex = 0,
            phase = AttemptPhase.ACTIVE,
            deadlineMs = if (a.mode == TestMode.EXAM) now + duration(next) else null
        )
    }

    /** Submit the current section. Auto-submit (timeout) is the same path. */
    fun submitSection(a: TestAttempt, now: Long, timedOut: Boolean = false): TestAttempt {
        if (!editable(a)) return a
        // In PRACTICE, submitting any section completes the whole attempt.
        if (a.mode == TestMode.PRACTICE) return finish(a, now)
        val submitted = a.submittedSections + a.section
        val timed = if (timedOut) a.timedOutSections + a.section else a.timedOutSections
        val nextAfter = nextSection(a.section)
        // The section stays the submitted one, so beginSat can find its successor.
        return if (nextAfter != null) {
            a.copy(
                phase = AttemptPhase.MAT_COMPLETE,
                deadlineMs = null,
                submittedSections = submitted,
                timedOutSections = timed
            )
        } else {
            a.copy(
                phase = AttemptPhase.COMPLETE,
                deadlineMs = null,
                completedAt = now,
                submittedSections = submitted,
                timedOutSections = timed
            )
        }
    }

    /** Finish the attempt explicitly (PRACTICE only). */
    fun finish(a: TestAttempt, now: Long): TestAttempt =
        if (a.mode == TestMode.PRACTICE && a.phase == AttemptPhase.ACTIVE) {
            a.copy(
                phase = AttemptPhase.COMPLETE,
                deadlineMs = null,
                completedAt = now,
                submittedSections = test.sections.map { it.id }.toSet()
            )
        } else {
            a
        }

    /** Timer tick: auto-submits the current section on expiry (EXAM only). */
    fun tick(a: TestAttempt, now: Long): TestAttempt {
        if (a.mode != TestMode.EXAM || !editable(a)) return a
        val deadline = a.deadlineMs ?: return a
        // Expiry is inclusive: a tick exactly at the deadline submits, and a late tick records its
        // own time as completedAt.
        return if (now >= deadline) submitSection(a, now, timedOut = true) else a
    }

    /**
     * Seconds remaining for the WHOLE test (EXAM): the current section's own
     * remaining time plus the full duration still allocated to every section
     * STRICTLY AFTER it. It never overflows from one section into another.
     */
    fun totalSecondsLeft(a: TestAttempt, now: Long): Int? {
        if (a.mode == TestMode.PRACTICE) return null
        if (a.phase == AttemptPhase.COMPLETE) return 0
        // Example: two 5400 s sections, the first submitted, gives 5400.
        if (a.phase == AttemptPhase.MAT_COMPLETE) {
            // MAT done: the remaining budget is the full duration of every
            // section not yet submitted.
            return test.sections
                .filter { it.id !in a.submittedSections }
                .sumOf { it.durationSeconds }
        }
        val hereLeft = secondsLeft(a, now) ?: 0
        val idx = test.sections.indexOfFirst { it.id == a.section }
        // Example: 1200 s left here plus a later 5400 s section gives 6600.
        val later = test.sections.drop(idx + 1).sumOf { it.durationSeconds }
        return hereLeft + later
    }

    /**
     * Rounds up, so 1500 ms gives 2 and 1 ms gives 1. A passed deadline gives 0, and no deadline
     * gives null.
     */
    fun secondsLeft(a: TestAttempt, now: Long): Int? =
        a.deadlineMs?.let { (((it - now).coerceAtLeast(0L) + 999) / 1000).toInt() }
}
