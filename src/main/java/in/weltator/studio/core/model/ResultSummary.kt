package `in`.weltator.studio.core.model

/** Result counts for a set of questions and the student's answers. */
data class ResultSummary(
    val total: Int,
    val attempted: Int,
    val skipped: Int,
    val marked: Int,
    val verified: Int,
    val correct: Int,
    val incorrect: Int,
    val grace: Int = 0,
) {
    /** Points earned: a correct answer or a grace mark both count as 1. */
    val score: Int get() = correct + grace

    /** Questions with no verified answer — excluded from scoring and denominators. */
    val excluded: Int get() = total - verified

    /** A verified question left blank — the only kind counted as skipped. */
    val gradedSkipped: Int get() = verified - grace - correct - incorrect

    /** Questions that graded against a real (non-grace) verified answer. */
    val gradedAttempted: Int get() = correct + incorrect

    /**
     * Accuracy over graded questions only: correct / (correct + incorrect).
     * Grace marks and excluded questions sit outside this denominator.
     * Null when nothing real was graded yet.
     */
    val accuracy: Int? get() = if (verified > 0 && (correct + incorrect) > 0)
        correct * 100 / (correct + incorrect) else null

    companion object {
        fun from(questions: List<Question>, answers: Map<Int, StudentAnswer>): ResultSummary {
            val attempted = questions.count { answers[it.number]?.optionId != null }
            val correct = questions.count { question ->
                !question.grace && answers[question.number]?.optionId in question.acceptedAnswers
            }
            val incorrect = questions.count { question ->
                val optionId = answers[question.number]?.optionId
                !question.grace &&
                    question.acceptedAnswers.isNotEmpty() &&
                    optionId != null &&
                    optionId !in question.acceptedAnswers
            }
            return ResultSummary(
                total = questions.size,
                attempted = attempted,
                skipped = questions.size - attempted,
                marked = questions.count { answers[it.number]?.markedForReview == true },
                verified = questions.count { it.verifiedAnswerId != null || it.grace },
                correct = correct,
                incorrect = incorrect,
                grace = questions.count { it.grace },
            )
        }
    }
}
