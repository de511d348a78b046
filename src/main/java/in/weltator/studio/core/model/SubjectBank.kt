/*
 * Groups a subject's descriptive fields with its lessons, summing their question counts on each
 * read.
 */
package `in`.weltator.studio.core.model

data class SubjectBank(
    val id: String,
    val className: String,
    val subject: String,
    val board: String,
    val version: String,
    val sourceNote: String,
    val lessons: List<Lesson>,
) {
    val questionCount: Int get() = lessons.sumOf { it.totalQuestionCount }
    /**
     * Returns the first lesson whose id matches, or null if none does.
     */
    fun lesson(id: String): Lesson? = lessons.find { it.id == id }
}
