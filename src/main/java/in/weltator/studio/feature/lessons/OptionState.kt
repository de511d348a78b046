package `in`.weltator.studio.feature.lessons

import `in`.weltator.studio.core.design.OptionMark

/**
 * Reordering these entries changes their ordinal values and compareTo results.
 */
internal enum class OptionState { NEUTRAL, SELECTED, RIGHT, WRONG }

/** Once revealed, the key is RIGHT and a wrong pick WRONG; before that only the pick is SELECTED. */
internal fun optionState(index: Int, chosen: Int?, answer: Int, reveal: Boolean): OptionState = when {
    reveal && index == answer -> OptionState.RIGHT
    reveal && index == chosen -> OptionState.WRONG
    index == chosen -> OptionState.SELECTED
    else -> OptionState.NEUTRAL
}

internal val OptionState.mark: OptionMark
    get() = when (this) {
        OptionState.NEUTRAL -> OptionMark.NONE
        OptionState.SELECTED -> OptionMark.SELECTED
        OptionState.RIGHT -> OptionMark.RIGHT
        OptionState.WRONG -> OptionMark.WRONG
    }
