/*
 * Builds subject banks, each holding lessons with practice sets and numbered questions, from JSON
 * files. loadAll reads each path in ALL, either from bundled assets or from a copy under filesDir,
 * and sends the text through parse. It then hands the results to merge, which combines banks that
 * share class name and subject. load and parse can also be called on their own for a single bank.
 */
package `in`.weltator.studio.core.data

import android.content.Context
import `in`.weltator.studio.core.model.Lesson
import `in`.weltator.studio.core.model.LessonQuestion
import `in`.weltator.studio.core.model.PracticeSet
import `in`.weltator.studio.core.model.SubjectBank
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads lesson-based subject banks (lessons → practice sets → ordered questions) from app assets.
 */
object LessonBank {
    /**
     * Each path is resolved against the assets root, and by loadAll also under
     * filesDir/content/practice.
     */
    const val CLASS8_SOCIAL = "lessons/class8_social.json"
    const val CLASS8_PHYSICAL_SCIENCE = "lessons/class8_physical_science.json"
    const val CLASS8_BIOLOGY = "lessons/class8_biology.json"
    const val CLASS8_MATHS = "lessons/class8_maths.json"

    const val CLASS7_SOCIAL = "lessons/class7_social.json"
    const val CLASS7_SCIENCE_SEM1 = "lessons/class7_science_sem1.json"
    const val CLASS7_SCIENCE = "lessons/class7_science.json"
    const val CLASS7_MATHS = "lessons/class7_maths.json"

    /**
     * The order here decides the output order of loadAll, because groupBy keeps the order in which
     * each class and subject pair first appears. Within a group, the first bank listed supplies
     * the id, board and other copied fields.
     */
    val ALL: List<String> = listOf(
        CLASS8_SOCIAL, CLASS8_PHYSICAL_SCIENCE, CLASS8_BIOLOGY, CLASS8_MATHS,
        CLASS7_SOCIAL, CLASS7_SCIENCE_SEM1, CLASS7_SCIENCE, CLASS7_MATHS,
    )

    /**
     * Load all banks. When [full] is set, a bank at `filesDir/content/practice/<asset>` is used in
     * place of the bundled asset if it exists. Banks for the same class+subject are then merged.
     */
    fun loadAll(context: Context, full: Boolean = false): List<SubjectBank> {
        val banks = ALL.map { asset ->
            val file = File(context.filesDir, "content/practice/$asset")
            // When full is false, the bundled asset is always used. A missing path, or one that is
            // a directory, also falls back to the asset. A parse failure on the local file is
            // thrown rather than retried from the asset.
            if (full && file.isFile) parse(file.readText()) else load(context, asset)
        }
        return merge(banks)
    }

    /**
     * Merges banks sharing class name and subject into one: highest version, source notes joined in
     * order of each bank's lowest lesson number, and all lessons sorted by number.
     */
    fun merge(banks: List<SubjectBank>): List<SubjectBank> {
        // Versions are compared as strings, so "9" ranks above "10". Every bank in a group of two
        // or more needs at least one lesson, or minOf throws. Duplicate lesson numbers are all
        // kept, in group order, because sortedBy is stable.
        return banks.groupBy { it.className to it.subject }.values.map { group ->
            if (group.size == 1) group.single()
            else group.first().copy(
                version = group.maxOf { it.version },
                sourceNote = group.sortedBy { it.lessons.minOf { l -> l.number } }
                    .joinToString(" ") { it.sourceNote },
                lessons = group.flatMap { it.lessons }.sortedBy { it.number },
            )
        }
    }

    fun load(context: Context, asset: String): SubjectBank {
        // The reader is closed by use. A missing asset throws instead of returning an empty bank.
        val json = context.assets.open(asset).bufferedReader().use { it.readText() }
        return parse(json)
    }

    fun parse(json: String): SubjectBank {
        val root = JSONObject(json)
        val lessonArray = root.getJSONArray("lessons")
        val lessons = (0 until lessonArray.length()).map { li ->
            val lo = lessonArray.getJSONObject(li)
            val questionArray = lo.getJSONArray("questions")
            val questions = (0 until questionArray.length()).map { qi ->
                val qo = questionArray.getJSONObject(qi)
                val optionArray = qo.getJSONArray("o")
                // A missing label defaults to the number as text, so n = 3 gives "3". Missing or
                // empty "why" and "p" become null. A missing required key throws JSONException.
                LessonQuestion(
                    number = qo.getInt("n"),
                    label = qo.optString("label", qo.getInt("n").toString()),
                    topic = qo.getString("t"),
                    text = qo.getString("q"),
                    options = List(optionArray.length()) { i -> optionArray.getString(i) },
                    answer = qo.getInt("a"),
                    reason = qo.optString("why").ifEmpty { null },
                    page = qo.optString("p").ifEmpty { null },
                )
            }
            val setArray = lo.getJSONArray("sets")
            val sets = (0 until setArray.length()).map { si ->
                val so = setArray.getJSONObject(si)
                // The question numbers are taken as given and are not checked against the parsed
                // questions' "n" values.
                PracticeSet(id = so.getString("id"), title = so.getString("title"), questionNumbers = so.getJSONArray("questions").toInts())
            }
            Lesson(
                id = lo.getString("id"),
                number = lo.getInt("number"),
                title = lo.getString("title"),
                tag = lo.getString("tag"),
                questions = questions,
                sets = sets,
                totalQuestionCount = lo.optInt("totalQuestionCount", questions.size),
            )
        }
        return SubjectBank(
            id = root.getString("id"),
            className = root.getString("className"),
            subject = root.getString("subject"),
            board = root.getString("board"),
            version = root.getString("version"),
            sourceNote = root.getJSONObject("source").getString("note"),
            lessons = lessons,
        )
    }

    private fun JSONArray.toInts(): List<Int> = List(length()) { i -> getInt(i) }
}
