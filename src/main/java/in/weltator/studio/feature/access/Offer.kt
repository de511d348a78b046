/*
 * Pairs an amount, held as a Long, with a number of days.
 */
package `in`.weltator.studio.feature.access

internal class Offer(val amount: Long, val days: Int)
