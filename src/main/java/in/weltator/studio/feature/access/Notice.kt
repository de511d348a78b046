/*
 * Describes an access notice by its Kind, with optional details.
 */
package `in`.weltator.studio.feature.access

/** States an access notice can report. */
internal enum class Kind { Confirming, Failed, Pending, NotCompleted, Expired, Offline, Problem }

/**
 * Every field but kind defaults to null; retry, when set, takes no arguments.
 */
internal class Notice(
    val kind: Kind,
    val message: String? = null,
    val reference: String? = null,
    val at: Long? = null,
    val retry: (() -> Unit)? = null,
)
