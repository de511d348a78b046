package `in`.weltator.studio.core.design

/** Mark shown on an answer option: none, selected, right or wrong. */
enum class OptionMark { NONE, SELECTED, RIGHT, WRONG }
