/*
 * Describes an answer key by title, version, date and description; by default it is unofficial and
 * has no URL.
 */
package `in`.weltator.studio.core.model

data class AnswerKeyInfo(
    val title: String,
    val version: String,
    val date: String,
    val description: String,
    val official: Boolean = false,
    val url: String? = null,
)
