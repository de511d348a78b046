package `in`.weltator.studio.core.data

import android.content.Context
import `in`.weltator.studio.core.model.PracticeTopic
import `in`.weltator.studio.core.model.TopicBank
import `in`.weltator.studio.core.model.TopicDirections
import `in`.weltator.studio.core.model.TopicQuestion
import `in`.weltator.studio.core.model.TopicSet
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads the Topic Practice banks from the bundled assets, or from the app's files
 * directory when a full copy is present there.
 *
 * The banks carry **no answer key**. A question that carries an `answer` or `a` field is
 * refused outright rather than silently read.
 */
object TopicBanks {

    const val MAT = "topicwise/mat.json"
    const val SAT = "topicwise/sat.json"

    val ALL = listOf(MAT, SAT)

    /** Both banks; with [full], a copy under `content/practice/` replaces the bundled asset. */
    fun loadAll(context: Context, full: Boolean = false): List<TopicBank> =
        ALL.map { path ->
            val file = File(context.filesDir, "content/practice/$path")
            // The fallback is decided per bank, so one bank can come from files while the other
            // comes from assets.
            parse(
                if (full && file.isFile) file.readText()
                else context.assets.open(path).bufferedReader().use { r -> r.readText() }
            )
        }

    fun parse(json: String): TopicBank {
        val o = JSONObject(json)
        // Any other status, or a missing field, throws before anything else is read.
        require(o.getString("answerKeyStatus") == "not-provided")

        // Context ids are the map keys that each question's `context` field must match.
        val contexts = o.getJSONObject("contexts").let { c ->
            c.keys().asSequence().associateWith { id ->
                val x = c.getJSONObject(id)
                TopicDirections(
                    text = x.getString("text"),
                    images = x.getJSONArray("images").strings(),
                    illustrated = x.getBoolean("illustrated"),
                )
            }
        }

        val topics = buildList {
            val ts = o.getJSONArray("topics")
            for (i in 0 until ts.length()) {
                val t = ts.getJSONObject(i)

                val questions = buildList {
                    val qs = t.getJSONArray("questions")
                    for (j in 0 until qs.length()) {
                        val q = qs.getJSONObject(j)
                        // The source has no answer key, so no record may carry one.
                        require(!q.has("answer") && !q.has("a"))
                        add(TopicQuestion(
                            id = q.getString("id"),
                            number = q.getInt("number"),
                            source = q.getString("source"),
                            page = q.getInt("page"),
                            text = q.getString("text"),
                            options = q.getJSONArray("options").strings(),
                            images = q.getJSONArray("images").strings(),
                            contextId = q.getString("context"),
                            illustrated = q.getBoolean("illustrated"),
                        ))
                    }
                }

                val sets = buildList {
                    val ss = t.getJSONArray("sets")
                    for (j in 0 until ss.length()) {
                        val s = ss.getJSONObject(j)
                        add(TopicSet(
                            id = s.getString("id"),
                            numbers = s.getJSONArray("numbers").ints(),
                        ))
                    }
                }

                // Every question must trace to a real context. A full bank's sets must list
                // its question numbers exactly, in order; a free preview only needs each
                // question to fall in some set.
                require(questions.all { it.contextId in contexts })
                val generated = questions.map { it.number }
                val carved = sets.flatMap { it.numbers }
                require(if (o.optBoolean("freePreview")) {
                    // A preview may carve sets from numbers it doesn't ship: questions 1,2 with
                    // one set [1,2,3,4] pass, but a question outside every set fails.
                    questions.all { q -> sets.any { q.number in it.numbers } }
                } else {
                    // A full bank needs exact list equality, so order and repeats count: questions
                    // 1,2,3 against sets [1,2] and [3] pass, while [2,1] and [3], or a number
                    // listed twice, fail.
                    generated == carved
                })

                // Missing optional strings become empty strings, and a missing total falls back to
                // the number of questions actually loaded.
                add(PracticeTopic(
                    id = t.getString("id"),
                    number = t.getInt("number"),
                    title = t.getString("title"),
                    questions = questions,
                    sets = sets,
                    className = t.optString("className"),
                    subject = t.optString("subject"),
                    note = t.optString("note"),
                    totalQuestionCount = t.optInt("totalQuestionCount", questions.size),
                ))
            }
        }

        // Topic, set and question ids must all be distinct.
        val ids = buildList {
            for (t in topics) {
                add(t.id)
                addAll(t.sets.map { it.id })
                addAll(t.questions.map { it.id })
            }
        }
        // Ids share one namespace across all topics and kinds, so a set id equal to any question
        // or topic id refuses the whole bank.
        require(ids.size == ids.toSet().size)

        val src = o.getJSONObject("source")
        return TopicBank(
            id = o.getString("id"),
            paper = o.getString("paper"),
            title = o.getString("title"),
            sourceNote = src.getString("note"),
            directions = contexts,
            topics = topics,
        )
    }

    private fun JSONArray.strings() = buildList { for (i in 0 until length()) add(getString(i)) }
    private fun JSONArray.ints() = buildList { for (i in 0 until length()) add(getInt(i)) }
}
