package `in`.weltator.studio.core.model

/**
 * A study lesson: its question bank and the fixed practice sets drawn from it.
 */
data class Lesson(
    val id: String,
    val number: Int,
    val title: String,
    val tag: String,
    val questions: List<LessonQuestion>,
    val sets: List<PracticeSet>,
    val totalQuestionCount: Int = questions.size,
) {
    /**
     * Built once at construction; with duplicate question numbers the last one wins.
     */
    private val byNumber = questions.associateBy { it.number }

    /**
     * Throws NoSuchElementException for a number not in the bank, unlike set(), which returns
     * null.
     */
    fun question(n: Int): LessonQuestion = byNumber.getValue(n)

    fun set(id: String): PracticeSet? = sets.firstOrNull { it.id == id }

    /** Distinct topics of the questions, in first-seen order. */
    val topics: List<String> get() = questions.map { it.topic }.distinct()
}
