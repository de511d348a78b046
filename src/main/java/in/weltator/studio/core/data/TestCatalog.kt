/*
 * Assembles the app's paper list from three sources: a bundled grand test with a study answer key
 * attached, papers supplied remotely and held in Compose state, and a fixed set of previous-year
 * papers. The derived lists and map are rebuilt on every read, so they reflect the current value
 * of remote.
 */
package `in`.weltator.studio.core.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `in`.weltator.studio.core.model.AnswerKeyInfo
import `in`.weltator.studio.core.model.MockTest

object TestCatalog {
    /**
     * A copy of the grand test with only keyInfo replaced.
     */
    private val bundled: MockTest =
        GrandTestPaper.test.copy(
            keyInfo = AnswerKeyInfo(
                "Author-derived study key \u00b7 not official",
                StudyAnswerKey.version,
                StudyAnswerKey.checkedOn,
                StudyAnswerKey.provenance,
            ),
        )

    /** Papers supplied remotely; observable Compose state. */
    var remote by mutableStateOf<List<MockTest>>(emptyList())

    /** Previous-year papers that are always present. */
    val previousYearPapers: List<MockTest> =
        listOf(
            GujaratPaper.test,
            HaryanaPaper.test,
            KarnatakaSatPaper.test,
            MaharashtraSatPaper.test,
        )

    /**
     * The bundled paper always comes first, and a remote paper with the same id is dropped in its
     * favour.
     */
    val mockTests: List<MockTest>
        get() = listOf(bundled) + remote.filter { it.id != bundled.id }

    val all: List<MockTest>
        get() = mockTests + previousYearPapers

    /**
     * associateBy keeps the last paper for a duplicated id, so a previous-year paper would win
     * over a mock test with the same id.
     */
    val byId: Map<String, MockTest>
        get() = all.associateBy { it.id }

    /**
     * Throws IllegalArgumentException naming the id when no paper matches.
     */
    fun require(id: String): MockTest =
        byId[id] ?: throw IllegalArgumentException("Paper unavailable: $id")
}
