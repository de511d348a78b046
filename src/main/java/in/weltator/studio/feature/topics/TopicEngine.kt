/*
 * Holds a quiz attempt as an immutable value. start builds a TopicAttempt from a whole topic or
 * one of its sets. choose, move, mark and finish each return an updated copy, or the same attempt
 * once completedAt is set. encode and decode convert it to JSON and back, and decode checks that
 * index, answers and marks all refer to the attempt's own question numbers.
 */
package `in`.weltator.studio.feature.topics

import `in`.weltator.studio.core.model.PracticeTopic
import `in`.weltator.studio.core.model.TopicAttempt
import org.json.JSONArray
import org.json.JSONObject

/** Quiz rules for a topic attempt: start, answer, move, mark, finish and (de)serialise. */
object TopicEngine {
    fun start(topic: PracticeTopic, setId: String?, now: Long): TopicAttempt {
        // A non-null setId must name an existing set, while null takes every question of the topic
        // in order.
        require(setId == null || topic.set(setId) != null)
        val numbers = setId?.let(topic::set)?.numbers ?: topic.questions.map { it.number }
        require(numbers.isNotEmpty())
        // The id joins the topic id, the setId or "all", and the start time, e.g. "t1-all-1700".
        return TopicAttempt(
            id = "${topic.id}-${setId ?: "all"}-$now",
            topicId = topic.id,
            setId = setId,
            numbers = numbers,
            startedAt = now,
        )
    }

    /**
     * index is a position in numbers, so this returns the question number at that position.
     */
    fun current(a: TopicAttempt): Int = a.numbers[a.index]

    /** A null option clears the answer to the current question; out-of-range options are ignored. */
    fun choose(topic: PracticeTopic, a: TopicAttempt, option: Int?): TopicAttempt {
        // Options are 1-based, so a four-option question accepts only 1..4.
        if (a.complete || option != null && option !in 1..topic.question(current(a)).options.size) return a
        val answers = if (option == null) a.answers - current(a) else a.answers + (current(a) to option)
        return a.copy(answers = answers)
    }

    /**
     * Out-of-range indices are clamped, e.g. index 9 with five numbers becomes 4.
     */
    fun move(a: TopicAttempt, index: Int): TopicAttempt =
        if (a.complete) a else a.copy(index = index.coerceIn(a.numbers.indices))

    fun mark(a: TopicAttempt): TopicAttempt {
        if (a.complete) return a
        // Marking the same question twice restores the original set.
        val marked = if (current(a) in a.marked) a.marked - current(a) else a.marked + current(a)
        return a.copy(marked = marked)
    }

    fun finish(a: TopicAttempt, now: Long): TopicAttempt =
        if (a.complete) a else a.copy(completedAt = now)

    fun encode(a: TopicAttempt): JSONObject = JSONObject().apply {
        put("id", a.id)
        put("topic", a.topicId)
        // A null setId is written as an empty string, which decode turns back into null.
        put("set", a.setId ?: "")
        put("numbers", JSONArray(a.numbers))
        put("started", a.startedAt)
        // JSON keys are strings, so question numbers are written as text and parsed with toInt in
        // decode.
        put("answers", JSONObject().apply { a.answers.forEach { (k, v) -> put(k.toString(), v) } })
        put("marked", JSONArray(a.marked.toList()))
        put("index", a.index)
        // JSONObject.NULL keeps the key present, so decode can test it with isNull.
        put("completed", a.completedAt ?: JSONObject.NULL)
    }

    private fun decodeInts(j: JSONObject, key: String): List<Int> {
        val array = j.getJSONArray(key)
        return List(array.length(), array::getInt)
    }

    fun decode(j: JSONObject): TopicAttempt {
        val answers = j.getJSONObject("answers")
        val attempt = TopicAttempt(
            id = j.getString("id"),
            topicId = j.getString("topic"),
            setId = j.optString("set").takeIf { it.isNotEmpty() },
            numbers = decodeInts(j, "numbers"),
            startedAt = j.getLong("started"),
            answers = answers.keys().asSequence().associate { it.toInt() to answers.getInt(it) },
            marked = decodeInts(j, "marked").toSet(),
            index = j.getInt("index"),
            completedAt = if (j.isNull("completed")) null else j.getLong("completed"),
        )
        // Throws IllegalArgumentException when numbers repeat, index lies outside them, or answers
        // or marks name other questions.
        require(
            attempt.numbers.isNotEmpty() && attempt.numbers.distinct() == attempt.numbers &&
                    attempt.index in attempt.numbers.indices &&
                    attempt.answers.keys.all(attempt.numbers::contains) &&
                    attempt.answers.values.all { it in 1..5 } &&
                    attempt.marked.all(attempt.numbers::contains)
        )
        return attempt
    }
}
