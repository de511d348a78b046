/*
 * Orders mock tests by ascending id, comparing a's id before b's.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.model.MockTest

internal class RefreshRemoteComparator : Comparator<MockTest> {
    override fun compare(
        a: MockTest,
        b: MockTest,
    ): Int = compareValues(a.id, b.id)
}
