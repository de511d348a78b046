/*
 * Bundles a paper's practice topics with their directions.
 */
package `in`.weltator.studio.core.model

data class TopicBank(
    val id: String,
    val paper: String,
    val title: String,
    val sourceNote: String,
    val directions: Map<String, TopicDirections>,
    val topics: List<PracticeTopic>,
) {
    /**
     * Summed on each read; zero when topics is empty.
     */
    val questionCount: Int get() = topics.sumOf { it.totalQuestionCount }
}
