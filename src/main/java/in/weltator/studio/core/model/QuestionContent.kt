/*
 * Defines the closed set of pieces a question's content is built from: plain text, math with an
 * optional denominator and a suffix, single images, and image sequences.
 */
package `in`.weltator.studio.core.model

sealed interface QuestionContent {
  data class Text(val text: String) : QuestionContent
  data class Math(
    val numerator: String,
    val denominator: String? = null,
    val suffix: String = "",
  ) : QuestionContent

  data class Image(val asset: String, val description: String) : QuestionContent

  /** A sequence of images bundled as one item. */
  data class Paper(val parts: List<Image>) : QuestionContent
}
