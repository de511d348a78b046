package `in`.weltator.studio.core.model

/** Student state for one question. */
data class StudentAnswer(
    val questionNumber: Int,
    val optionId: Int? = null,
    val markedForReview: Boolean = false,
)
