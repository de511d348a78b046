package `in`.weltator.studio.core.design

/** Result of a reviewed item. */
enum class ReviewStatus { RIGHT, WRONG, SKIPPED, NEUTRAL }
