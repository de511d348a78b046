package `in`.weltator.studio.core.data

/** One notice item. [target] is the route to open when tapped, or null. */
data class Notice(val id: String, val title: String, val body: String, val at: Long, val target: String?)
