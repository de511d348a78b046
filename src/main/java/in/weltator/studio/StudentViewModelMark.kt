/*
 * Adapts ExamEngine.mark into a plain function value that maps a TestAttempt to its marked
 * TestAttempt.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.feature.exam.ExamEngine

internal class StudentViewModelMark(private val engine: ExamEngine) : (TestAttempt) -> TestAttempt {
    override fun invoke(attempt: TestAttempt): TestAttempt = engine.mark(attempt)
}
