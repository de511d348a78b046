/*
 * Holds an immutable snapshot of one test attempt; a new attempt starts at index 0, ACTIVE phase,
 * with no answers, deadline or completion time.
 */
package `in`.weltator.studio.core.model

data class TestAttempt(
    val id: String,
    val testId: String,
    val mode: TestMode,
    val startedAt: Long,
    val answers: Map<Int, StudentAnswer> = emptyMap(),
    val section: SectionId = SectionId.MAT,
    val currentIndex: Int = 0,
    val phase: AttemptPhase = AttemptPhase.ACTIVE,
    val deadlineMs: Long? = null,
    val submittedSections: Set<SectionId> = emptySet(),
    val timedOutSections: Set<SectionId> = emptySet(),
    val completedAt: Long? = null,
    val questionNumbers: List<Int> = emptyList(),
)
