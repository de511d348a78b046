/*
 * Three phases of an attempt; their ordinals run 0 to 2 in declaration order.
 */
package `in`.weltator.studio.core.model

enum class AttemptPhase { ACTIVE, MAT_COMPLETE, COMPLETE }
