package `in`.weltator.studio

import `in`.weltator.studio.core.data.ReleaseState
import `in`.weltator.studio.core.data.RemoteTestMeta
import `in`.weltator.studio.core.model.MockTest

/** A mock test entry: a playable paper, or a pending one with its release state. */
sealed interface MockEntry {
    /**
     * Carries a paper that can be played now.
     */
    data class Open(val paper: MockTest) : MockEntry
    /**
     * No paper yet, only its metadata and release state.
     */
    data class Pending(val meta: RemoteTestMeta, val state: ReleaseState) : MockEntry
}
