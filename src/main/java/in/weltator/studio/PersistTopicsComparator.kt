/*
 * Orders topic attempts newest first by comparing b's completedAt against a's.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.model.TopicAttempt

internal class PersistTopicsComparator : Comparator<TopicAttempt> {
    override fun compare(
        a: TopicAttempt,
        b: TopicAttempt,
    ): Int = compareValues(b.completedAt, a.completedAt)
}
