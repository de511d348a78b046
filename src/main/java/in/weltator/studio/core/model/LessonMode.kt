package `in`.weltator.studio.core.model

/** The two ways a lesson attempt can run. */
enum class LessonMode {
    LEARN,
    TEST,
}
