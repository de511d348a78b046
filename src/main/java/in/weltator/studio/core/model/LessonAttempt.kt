package `in`.weltator.studio.core.model

/**
 * One sitting over a slice of a lesson's questions, either a practice set or
 * the whole lesson bank. The attempt is complete once [completedAt] is set.
 */
data class LessonAttempt(
    val id: String,
    val lessonId: String,
    val setId: String?,
    val mode: LessonMode,
    val questionNumbers: List<Int>,
    val answers: Map<Int, Int> = emptyMap(),
    val currentIndex: Int = 0,
    val startedAt: Long,
    val completedAt: Long? = null,
    /** True for a retry sitting. */
    val retry: Boolean = false,
) {
    /**
     * Depends only on completedAt, not on how many questions have answers.
     */
    val complete: Boolean get() = completedAt != null

    /** The set id, or the lesson id when the attempt has no set. */
    val scope: String get() = setId ?: lessonId
}
