package `in`.weltator.studio.feature.home

import `in`.weltator.studio.core.model.MockTest
import `in`.weltator.studio.core.model.TestAttempt

/** Resumes an attempt in progress, shows a finished attempt's result, or opens the paper. */
internal class HomeTestAction(
    private val active: TestAttempt?,
    private val onResume: (String) -> Unit,
    private val paper: MockTest,
    private val done: TestAttempt?,
    private val onResult: (String) -> Unit,
    private val onOpenTest: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // An active attempt wins even when a finished one exists; resuming takes the paper id, but
        // the result takes the attempt id.
        if (active != null) onResume(paper.id)
        else if (done != null) onResult(done.id)
        else onOpenTest(paper.id)
    }
}
