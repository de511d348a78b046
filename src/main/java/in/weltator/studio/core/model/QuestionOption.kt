/*
 * One answer choice with optional text or image, whose label defaults to its id as a string.
 */
package `in`.weltator.studio.core.model

data class QuestionOption(
  val id: Int,
  val text: String? = null,
  val image: QuestionContent.Image? = null,
  val label: String = id.toString(),
)
