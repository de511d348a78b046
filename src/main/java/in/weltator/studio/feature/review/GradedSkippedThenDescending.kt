/*
 * Wraps another comparator of item–summary pairs and uses it first; its ties are broken by putting
 * the pair with more gradedSkipped first.
 */
package `in`.weltator.studio.feature.review

import `in`.weltator.studio.core.model.ResultSummary

import kotlin.comparisons.compareValues

internal class GradedSkippedThenDescending<T>(
    private val primary: Comparator<Pair<T, ResultSummary>>,
) : Comparator<Pair<T, ResultSummary>> {
    override fun compare(a: Pair<T, ResultSummary>, b: Pair<T, ResultSummary>): Int {
        val primaryOrder = primary.compare(a, b)
        if (primaryOrder != 0) return primaryOrder
        // Passing b before a makes this descending, so a pair with 5 skipped sorts ahead of one
        // with 2.
        return compareValues(b.second.gradedSkipped, a.second.gradedSkipped)
    }
}
