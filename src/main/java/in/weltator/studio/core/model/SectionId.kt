/*
 * Closed set of exactly two section identifiers, MAT and SAT.
 */
package `in`.weltator.studio.core.model

enum class SectionId { MAT, SAT }
