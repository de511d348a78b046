/*
 * Records the reasoning and method for one answer; accepted IDs default to the answer ID alone, so
 * answerId 3 gives {3} and null gives an empty set.
 */
package `in`.weltator.studio.core.model

data class AssessmentNote(
    val answerId: Int?,
    val reasoning: String,
    val method: String,
    val references: List<EvidenceReference> = emptyList(),
    val acceptedAnswerIds: Set<Int> = answerId?.let { setOf(it) } ?: emptySet(),
    val grace: Boolean = false,
)
