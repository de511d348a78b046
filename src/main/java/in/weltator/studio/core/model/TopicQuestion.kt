/*
 * Holds one topic question with its options, images and source page.
 */
package `in`.weltator.studio.core.model

data class TopicQuestion(
    val id: String,
    val number: Int,
    val source: String,
    val page: Int,
    val text: String,
    val options: List<String>,
    val images: List<String>,
    val contextId: String,
    val illustrated: Boolean
) {
    init {
        // Three or six options, or no images, throw IllegalArgumentException.
        require(options.size in 4..5 && images.isNotEmpty())
    }
}
