package `in`.weltator.studio.core.design

/**
 * Kiru's moods, each with a readable label.
 */
enum class KiruMood(val label: String) {
    READY("ready"),
    HAPPY("happy"),
    OOPS("oops"),
    CELEBRATE("celebrating"),
    ENCOURAGE("encouraging"),
    THINKING("thinking"),
    SURPRISED("surprised"),
    PROUD("proud"),
    /**
     * The label is not always the name: SLEEPY shows as "resting".
     */
    SLEEPY("resting")
}
