package `in`.weltator.studio.feature.exam

import `in`.weltator.studio.core.design.OptionMark

/** What one option cell communicates: the official key, the student pick,
 *  and review mode. The mark and its accessibility note are both derived
 *  from these four inputs. */
internal data class OptionReview(
    /** the official key */
    val key: Boolean,
    /** the student's pick is wrong */
    val wrong: Boolean,
    /** the student's pick */
    val yours: Boolean,
    /** review vs attempt mode */
    val readOnly: Boolean,
) {
    val mark: OptionMark
        get() = when {
            // Order matters: in review a wrong pick shows WRONG even on a keyed option. Outside
            // review only the student's pick is marked, never the key.
            readOnly && wrong -> OptionMark.WRONG
            readOnly && key -> OptionMark.RIGHT
            !readOnly && yours -> OptionMark.SELECTED
            else -> OptionMark.NONE
        }

    val note: String?
        get() = if (!readOnly) null else when {
            key && yours -> "Your answer · right"
            key -> "Answer"
            yours -> "Your answer"
            else -> null
        }
}
