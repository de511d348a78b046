package `in`.weltator.studio.core.model

/**
 * Text and images of the directions that apply to a topic.
 */
data class TopicDirections(
    val text: String,
    val images: List<String>,
    val illustrated: Boolean
)
