package `in`.weltator.studio.core.data

/** Release state of a paper. */
sealed interface ReleaseState {
    /**
     * A singleton with no data, so every Locked value is equal to every other.
     */
    data object Locked : ReleaseState

    /** Scheduled for release at [atMs]. */
    data class ComingSoon(val atMs: Long) : ReleaseState

    data object Released : ReleaseState

    data object NeedsDownload : ReleaseState
}
