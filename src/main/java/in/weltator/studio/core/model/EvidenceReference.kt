/*
 * Pairs a reference title with its URL; as a data class, equality compares both fields.
 */
package `in`.weltator.studio.core.model

data class EvidenceReference(val title: String, val url: String)
