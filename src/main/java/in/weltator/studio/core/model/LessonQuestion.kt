package `in`.weltator.studio.core.model

/**
 * A practice question for a lesson. [answer] is the index of the correct
 * option in [options]; [reason] optionally explains it.
 */
data class LessonQuestion(
    val number: Int,
    val label: String,
    val topic: String,
    val text: String,
    val options: List<String>,
    /** Index into [options]; the ground-truth answer (0..3). */
    val answer: Int,
    val reason: String? = null,
    /** Source passage label. */
    val page: String? = null,
) {
    init {
        // Construction throws IllegalArgumentException unless there are exactly four options and
        // answer indexes one of them.
        require(options.size == 4 && answer in 0..3)
    }
}
