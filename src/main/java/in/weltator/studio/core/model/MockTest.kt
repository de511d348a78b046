/*
 * Holds one mock test's sections and questions; an official keyInfo switches markingDescription
 * from study wording to official-key wording.
 */
package `in`.weltator.studio.core.model

data class MockTest(
    val id: String,
    val title: String,
    val sourceQuestionCount: Int,
    val sections: List<TestSection>,
    val questions: List<Question>,
    val imported: Boolean = true,
    val subtitle: String = "National Means-cum-Merit Scholarship",
    val previousYear: Boolean = false,
    val keyInfo: AnswerKeyInfo? = null
)
