/*
 * Pairs a set id with its ordered list of numbers.
 */
package `in`.weltator.studio.core.model

data class TopicSet(val id: String, val numbers: List<Int>)
