package `in`.weltator.studio.core.model

@Suppress("LongParameterList")
data class Question(
  val number: Int,
  val section: SectionId,
  val subject: String,
  val format: String,
  val content: List<QuestionContent>,
  val options: List<QuestionOption>,
  val sourcePage: Int,
  /** Id of the correct option, or null when the question has no verified answer. */
  val verifiedAnswerId: Int? = null,
  /** Optional explanation text. */
  val explanation: String? = null,
  /** Optional scoring note; its accepted answer ids must all be option ids. */
  val assessment: AssessmentNote? = null,
  /** Optional image of the question as a whole — see [QuestionContent.Image]. */
  val sourceImage: QuestionContent.Image? = null,
) {
  val grace: Boolean get() = assessment?.grace == true

  // The assessment's accepted ids apply only when it refers to the verified answer and lists any.
  val acceptedAnswers: Set<Int> get() =
    verifiedAnswerId?.let { answerId ->
      val accepted = assessment?.takeIf { it.answerId == answerId }?.acceptedAnswerIds
      // Example: verified 2 with an assessment for 2 accepting {2, 3} gives {2, 3}; an assessment
      // for 3 gives {2}.
      if (accepted.isNullOrEmpty()) setOf(answerId) else accepted
    }.orEmpty()

  init {
    // Exactly four options with distinct ids; every answer id must name one of them.
    require(options.size == 4 && options.map { it.id }.toSet().size == 4)
    require(verifiedAnswerId == null || options.any { it.id == verifiedAnswerId })
    // Accepted ids are checked against options even when the assessment's answer id differs from
    // the verified one.
    require(assessment?.acceptedAnswerIds.orEmpty().all { answerId ->
      options.any { it.id == answerId }
    })
  }

  /**
   * A null or unknown id yields the dash.
   */
  fun optionLabel(id: Int?): String =
    options.find { it.id == id }?.label ?: "—"
}
