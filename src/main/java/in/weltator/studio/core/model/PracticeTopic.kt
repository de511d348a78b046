/*
 * Bundles a topic's questions and sets, with lookups by question number and set id.
 */
package `in`.weltator.studio.core.model

data class PracticeTopic(
    val id: String,
    val number: Int,
    val title: String,
    val questions: List<TopicQuestion>,
    val sets: List<TopicSet>,
    val className: String = "",
    val subject: String = "",
    val note: String = "",
    val totalQuestionCount: Int = questions.size
) {
    /**
     * Throws NoSuchElementException when no question matches, whereas set returns null.
     */
    fun question(number: Int): TopicQuestion = questions.first { it.number == number }
    fun set(id: String): TopicSet? = sets.find { it.id == id }
}
