package `in`.weltator.studio.core.data

/** What has already been announced to this device. */
data class NoticeState(
    val announced: Set<String>,
    val released: Set<String>,
    val accessEnd: Long?,
    val warnedEnd: Long?,
)
