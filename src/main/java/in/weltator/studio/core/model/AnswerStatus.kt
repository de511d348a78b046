/*
 * Six states an answer can hold; each constant's ordinal follows its declaration order.
 */
package `in`.weltator.studio.core.model

enum class AnswerStatus { ANSWERED, SKIPPED, CORRECT, INCORRECT, EXCLUDED, GRACE }
