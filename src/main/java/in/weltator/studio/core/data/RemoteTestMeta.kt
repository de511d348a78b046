package `in`.weltator.studio.core.data

/**
 * Server-supplied metadata for one test.
 */
data class RemoteTestMeta(
    val id: String,
    val title: String,
    val order: Int,
    val questionCount: Int,
    val durationMin: Int,
    val releaseAtMs: Long,
    val isPremium: Boolean,
    val imagesZip: String?,
)
