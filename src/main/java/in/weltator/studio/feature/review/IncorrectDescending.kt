/*
 * Orders item–summary pairs by incorrect count, highest first, because compareValues receives b
 * before a.
 */
package `in`.weltator.studio.feature.review

import `in`.weltator.studio.core.model.ResultSummary

import kotlin.comparisons.compareValues

internal class IncorrectDescending<T> : Comparator<Pair<T, ResultSummary>> {
    override fun compare(a: Pair<T, ResultSummary>, b: Pair<T, ResultSummary>): Int =
        compareValues(b.second.incorrect, a.second.incorrect)
}
