/*
 * Orders lesson attempts newest first, because completedAt is compared with b before a.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.model.LessonAttempt

internal class PersistLessonsComparator : Comparator<LessonAttempt> {
    override fun compare(
        a: LessonAttempt,
        b: LessonAttempt,
    ): Int = compareValues(b.completedAt, a.completedAt)
}
