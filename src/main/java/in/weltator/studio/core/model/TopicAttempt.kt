/*
 * Tracks an immutable pass through a list of question numbers, with answers and marks.
 */
package `in`.weltator.studio.core.model

data class TopicAttempt(
    val id: String,
    val topicId: String,
    val setId: String?,
    val numbers: List<Int>,
    val startedAt: Long,
    val answers: Map<Int, Int> = emptyMap(),
    val marked: Set<Int> = emptySet(),
    val index: Int = 0,
    val completedAt: Long? = null,
) {
    /**
     * Depends only on completedAt, not on answers.
     */
    val complete: Boolean get() = completedAt != null
}
