/*
 * Derives each question's answer status and a readable marking summary for a mock test, both
 * driven by grace flags and accepted answers.
 */
package `in`.weltator.studio.core.model

/**
 * Checks run in order: a grace question is GRACE even when skipped, and an assessed question
 * without a verified answer is EXCLUDED before the response is examined.
 */
fun Question.status(answer: StudentAnswer?): AnswerStatus = when {
    grace -> AnswerStatus.GRACE
    verifiedAnswerId == null && assessment != null -> AnswerStatus.EXCLUDED
    answer?.optionId == null -> AnswerStatus.SKIPPED
    verifiedAnswerId == null -> AnswerStatus.ANSWERED
    // Correctness is judged against acceptedAnswers, so any listed alternative counts.
    answer.optionId in acceptedAnswers -> AnswerStatus.CORRECT
    else -> AnswerStatus.INCORRECT
}

fun MockTest.markingDescription(): String {
    // A null keyInfo and a non-official key both yield the study-marking text.
    if (keyInfo?.official != true) {
        return "Study marking: +1 per checked correct answer, 0 otherwise. " +
            "Unresolved questions are excluded from the maximum."
    }
    val keyed = questions.count { it.acceptedAnswers.isNotEmpty() }
    val grace = questions.count { it.grace }
    val alternatives = questions.count { it.acceptedAnswers.size > 1 }
    // An unkeyed grace question is counted under grace, not excluded.
    val excluded = questions.count { it.acceptedAnswers.isEmpty() && !it.grace }
    return buildString {
        append("Official key: $keyed keyed questions. ")
        if (alternatives > 0) {
            // One alternative gives "question accepts"; two or more give "questions accept".
            val questionWord = if (alternatives == 1) "question accepts" else "questions accept"
            append("$alternatives $questionWord more than one alternative; either earns a mark. ")
        }
        if (excluded > 0) {
            val questionWord = if (excluded == 1) "question is" else "questions are"
            append("$excluded cancelled or ungraded $questionWord excluded from this practice report’s score and maximum. ")
        }
        if (grace > 0) append("$grace GRACE questions each add 1 automatically in this practice report. ")
        append("+1 per accepted answer, 0 for incorrect or skipped responses. No negative marking.")
    }
}
