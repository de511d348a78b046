package `in`.weltator.studio.feature.lessons

/**
 * Reordering these entries changes their ordinal values and compareTo results.
 */
internal enum class OptionState { NEUTRAL, SELECTED, RIGHT, WRONG }
