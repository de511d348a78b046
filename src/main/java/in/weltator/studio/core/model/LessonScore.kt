package `in`.weltator.studio.core.model

/**
 * The result of an attempt: how many questions were answered correctly,
 * wrongly, or skipped.
 */
data class LessonScore(
    val total: Int,
    val correct: Int,
    val wrong: Int,
) {
    val skipped: Int get() = total - correct - wrong
    /**
     * Integer division truncates, so 2 of 3 gives 66; a zero total gives 0 instead of dividing by
     * zero.
     */
    val percent: Int get() = if (total == 0) 0 else correct * 100 / total

    /** Star rating from the percentage. */
    val stars: Int
        get() = when {
            // Checked highest first, so 89 percent earns 2 stars.
            percent >= 90 -> 3
            percent >= 75 -> 2
            percent >= 50 -> 1
            else -> 0
        }
}
