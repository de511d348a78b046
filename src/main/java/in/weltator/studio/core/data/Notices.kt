package `in`.weltator.studio.core.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONObject

/**
 * 86,400,000 ms. 3 * DAY is 259,200,000.
 */
private const val DAY = 24L * 60 * 60 * 1000

/**
 * Compares the current snapshot against what was last seen and returns the
 * updated state plus any events worth announcing. Pure: the time is passed in
 * as [now] and nothing is stored. On the very first run (no [before]) the
 * current situation is recorded as already known and nothing is announced.
 */
fun diffNotices(
    before: NoticeState?,
    metas: List<RemoteTestMeta>,
    entitled: Boolean,
    accessEnd: Long?,
    now: Long,
): Pair<NoticeState, List<Notice>> {
    val upcoming = metas.filter { it.releaseAtMs > now }
    // A test whose releaseAtMs equals now counts as released, not upcoming.
    val released = metas.filter { it.releaseAtMs <= now }.map { it.id }.toSet()
    // Only an active entitlement counts.
    val end = accessEnd.takeIf { entitled }
    // Long.MAX_VALUE marks access with no end date, so it never warns. An end already in the past
    // also falls within the 3-day window (end - now is then negative).
    val ending = end != null && end != Long.MAX_VALUE && end - now <= 3 * DAY

    val after = NoticeState(
        announced = (before?.announced ?: emptySet()) + metas.map { it.id },
        released = released,
        accessEnd = end,
        warnedEnd = if (ending && before != null) end else before?.warnedEnd,
    )
    if (before == null) return after to emptyList()

    val out = mutableListOf<Notice>()

    // Upcoming: only tests we have not told this device about yet. Once a test
    // opens it moves to [released], so it is never announced as upcoming.
    for (m in upcoming.filter { it.id !in before.announced }) {
        out += Notice(
            id = "announce:${m.id}",
            title = "${m.title} is coming",
            body = "Opens ${releaseLabel(m.releaseAtMs, now)}. ${m.questionCount} questions · ${m.durationMin} min.",
            at = now,
            target = "tests",
        )
    }

    // Released since last time. Reachable papers open the paper itself; premium
    // ones without access send the user to the profile instead.
    for (m in metas.filter { it.id in released && it.id !in before.released }) {
        val reachable = !m.isPremium || entitled
        out += Notice(
            id = "release:${m.id}",
            title = "${m.title} is out",
            body = if (reachable) "${m.questionCount} questions · ${m.durationMin} min. Ready in Practice papers."
            else "Included with full access.",
            at = now,
            target = if (reachable) "paper:${m.id}" else "profile",
        )
    }

    when {
        before.accessEnd == null && end != null -> out += Notice(
            id = "access:$end",
            title = "Full access unlocked",
            body = "All practice sets and mock tests are open ${accessUntil(end)}.",
            at = now,
            target = "profile",
        )
        // Only a later end counts as an extension. A shorter, non-null end produces no access
        // notice.
        before.accessEnd != null && end != null && end > before.accessEnd -> out += Notice(
            id = "access:$end",
            title = "Full access extended",
            body = "Your access now runs ${accessUntil(end)}.",
            at = now,
            target = "profile",
        )
        // A fresh id per detected expiry, so each one gets its own notice.
        before.accessEnd != null && end == null -> out += Notice(
            id = "ended:${before.accessEnd}:$now",
            title = "Full access has ended",
            body = "Free practice sets and free papers are still open.",
            at = now,
            target = "profile",
        )
    }

    // This warns once per distinct end value. An end that moves to a new date still within 3 days
    // warns again.
    if (ending && before.warnedEnd != end) {
        out += Notice(
            id = "ending:$end",
            title = "Full access ends soon",
            body = "Your access ends on ${accessDate(end!!)}.",
            at = now,
            target = "profile",
        )
    }

    return after to out
}

private fun accessUntil(e: Long): String =
    if (e == Long.MAX_VALUE) "with no end date" else "until ${accessDate(e)}"

fun accessDate(ms: Long, locale: Locale = Locale.getDefault(), zone: TimeZone = TimeZone.getDefault()): String =
    SimpleDateFormat("d MMM yyyy", locale).apply { timeZone = zone }.format(Date(ms))

// ── persistence as JSON strings ───────────────────────────────────────────

fun NoticeState.toJson(): String = JSONObject()
    .put("announced", JSONArray(announced.toList()))
    .put("released", JSONArray(released.toList()))
    .put("accessEnd", accessEnd ?: JSONObject.NULL)
    .put("warnedEnd", warnedEnd ?: JSONObject.NULL)
    .toString()

fun noticeStateFrom(json: String): NoticeState {
    val o = JSONObject(json)
    // Throws JSONException if the key is missing or is not an array.
    fun set(k: String) = o.getJSONArray(k).let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }
    return NoticeState(
        announced = set("announced"),
        released = set("released"),
        accessEnd = if (o.isNull("accessEnd")) null else o.getLong("accessEnd"),
        warnedEnd = if (o.isNull("warnedEnd")) null else o.getLong("warnedEnd"),
    )
}

fun List<Notice>.toJson(): String {
    val a = JSONArray()
    for (n in this) a.put(
        JSONObject()
            .put("id", n.id).put("title", n.title).put("body", n.body)
            .put("at", n.at).put("target", n.target ?: JSONObject.NULL)
    )
    return a.toString()
}

fun noticesFrom(json: String): List<Notice> {
    val a = JSONArray(json)
    return (0 until a.length()).map {
        val o = a.getJSONObject(it)
        Notice(o.getString("id"), o.getString("title"), o.getString("body"),
            o.getLong("at"), if (o.isNull("target")) null else o.getString("target"))
    }
}
