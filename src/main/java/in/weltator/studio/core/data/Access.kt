package `in`.weltator.studio.core.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Decides what a student can open right now. All inputs are plain data: the functions are
 * side-effect free.
 */
fun releaseState(meta: RemoteTestMeta, serverNowMs: Long, entitled: Boolean, downloaded: Boolean): ReleaseState = when {
    // Order matters: an unreleased paper shows ComingSoon even when premium and unentitled, and
    // download is only asked for once access is allowed.
    serverNowMs < meta.releaseAtMs -> ReleaseState.ComingSoon(meta.releaseAtMs)
    meta.isPremium && !entitled -> ReleaseState.Locked
    !downloaded -> ReleaseState.NeedsDownload
    else -> ReleaseState.Released
}

private fun dayKey(zone: TimeZone, ms: Long): Int {
    val calendar = Calendar.getInstance(zone)
    calendar.setTimeInMillis(ms)
    // Day of year is at most 366, so 2024 day 45 gives 2024045 and keys never collide across
    // years.
    return calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
}

/**
 * Release time wording is relative to the calendar day in [zone] rather than to raw millisecond offsets.
 */
fun releaseLabel(atMs: Long, nowMs: Long, zone: TimeZone = TimeZone.getDefault(), locale: Locale = Locale.getDefault()): String {
    val time = SimpleDateFormat("h:mm a", locale).apply { timeZone = zone }.format(Date(atMs))
    val today = dayKey(zone, nowMs)
    val target = dayKey(zone, atMs)
    val tomorrow = dayKey(zone, nowMs + 86_400_000L)
    return when (target) {
        today -> "Today, $time"
        tomorrow -> "Tomorrow, $time"
        else -> "${SimpleDateFormat("EEE d MMM", locale).apply { timeZone = zone }.format(Date(atMs))}, $time"
    }
}

/** A countdown only under 24h; null otherwise. */
fun countdownLabel(atMs: Long, nowMs: Long): String? {
    // A remaining 1 ms rounds up to 1 s, and anything at or past release gives 0 or less.
    val seconds = (atMs - nowMs + 999) / 1000 // ceil to whole seconds
    if (seconds <= 0 || seconds >= 86400L) return null
    return when {
        // 3725 s gives "Opens in 1 h 2 min"; leftover seconds are dropped.
        seconds >= 3600 -> "Opens in ${seconds / 3600} h ${seconds % 3600 / 60} min"
        else -> "Opens in %d:%02d".format(seconds / 60, seconds % 60)
    }
}

/** A paper without metadata is openable only when it is not in the remote cache. */
fun canOpenPaper(
    id: String,
    cachedRemote: Set<String>,
    metadata: List<RemoteTestMeta>,
    now: Long,
    entitled: Boolean,
): Boolean {
    val meta = metadata.find { it.id == id }
    val downloaded = id in cachedRemote
    return if (meta != null) releaseState(meta, now, entitled, downloaded) == ReleaseState.Released else !downloaded
}

/** First set is always free; any later set needs entitlement or a fully-free paper. */
fun canOpenPractice(
    firstSetId: String?,
    setId: String?,
    entitled: Boolean,
    wholeIsFree: Boolean,
    available: Set<Int>,
    requested: List<Int>,
): Boolean = requested.isNotEmpty() && (setId == firstSetId || entitled || wholeIsFree) && available.containsAll(requested)
