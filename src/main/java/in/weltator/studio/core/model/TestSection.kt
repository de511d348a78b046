/*
 * Describes one test section; defaults give 90 items over 5400 seconds (ninety minutes).
 */
package `in`.weltator.studio.core.model

data class TestSection(
    val id: SectionId,
    val title: String,
    val sourceCount: Int = 90,
    val durationSeconds: Int = 5400,
)
