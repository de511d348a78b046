/*
 * Orders test attempts by completedAt descending, since b is compared before a; nulls sort last.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.model.TestAttempt

import kotlin.comparisons.compareValues

class HistoryComparator : Comparator<TestAttempt> {
    override fun compare(a: TestAttempt, b: TestAttempt): Int = compareValues(b.completedAt, a.completedAt)
}
