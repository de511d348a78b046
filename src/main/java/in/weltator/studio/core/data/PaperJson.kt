/*
 * Turns a JSON document into a MockTest. It reads the sections array, then the questions array,
 * mapping each question's content blocks and options through the private helpers, and turns an
 * optional keyInfo object into AnswerKeyInfo. A required key that is missing, an unknown content
 * type or a section name outside SectionId makes decoding throw. Optional keys fall back to fixed
 * defaults or null.
 */
package `in`.weltator.studio.core.data

import `in`.weltator.studio.core.model.AnswerKeyInfo
import `in`.weltator.studio.core.model.MockTest
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.QuestionOption
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.TestSection
import org.json.JSONArray
import org.json.JSONObject

object PaperJson {
    fun decode(s: String): MockTest {
        val j = JSONObject(s)
        // A missing sourceCount gives 90 and a missing durationSeconds gives 5400.
        // SectionId.valueOf throws IllegalArgumentException for any id that is not an enum
        // constant name.
        val sections = j.getJSONArray("sections").objects().map { o ->
            TestSection(
                SectionId.valueOf(o.getString("id")),
                o.getString("title"),
                o.optInt("sourceCount", 90),
                o.optInt("durationSeconds", 5400),
            )
        }
        // A missing format gives "MCQ" and a missing sourcePage gives 0. An absent or null
        // answerId leaves verifiedAnswerId null. An option without a label gets its id as text, so
        // id 3 gives "3".
        val questions = j.getJSONArray("questions").objects().map { q ->
            Question(
                number = q.getInt("number"),
                section = SectionId.valueOf(q.getString("section")),
                subject = q.getString("subject"),
                format = q.optString("format", "MCQ"),
                content = q.getJSONArray("content").objects().map { content(it) },
                options = q.getJSONArray("options").objects().map { o ->
                    QuestionOption(
                        id = o.getInt("id"),
                        text = str(o, "text"),
                        image = o.optJSONObject("image")?.let(::image),
                        label = o.optString("label", o.getInt("id").toString()),
                    )
                },
                sourcePage = q.optInt("sourcePage", 0),
                verifiedAnswerId = if (q.isNull("answerId")) null else q.getInt("answerId"),
                explanation = str(q, "explanation"),
                sourceImage = q.optJSONObject("sourceImage")?.let(::image),
            )
        }
        // Two questions both numbered 12 shrink the set below the list size, so decoding fails
        // with IllegalArgumentException.
        require(questions.map { it.number }.toSet().size == questions.size) { "Duplicate question numbers" }
        // If keyInfo is missing or is not an object, keyInfo is null. Inside it, official defaults
        // to false and url may be absent or null.
        val keyInfo = j.optJSONObject("keyInfo")?.let {
            AnswerKeyInfo(it.getString("title"), it.getString("version"), it.getString("date"),
                it.getString("description"), it.optBoolean("official", false), str(it, "url"))
        }
        // When sourceQuestionCount is absent, it falls back to the number of decoded questions.
        return MockTest(
            id = j.getString("id"),
            title = j.getString("title"),
            sourceQuestionCount = j.optInt("sourceQuestionCount", questions.size),
            sections = sections,
            questions = questions,
            keyInfo = keyInfo,
        )
    }

    /**
     * Dispatches on the "t" key, and any other value throws IllegalStateException. A missing
     * suffix or denominator becomes "" or null. Each part of a "paper" must be an image-shaped
     * object.
     */
    private fun content(c: JSONObject): QuestionContent =
        when (val t = c.getString("t")) {
            "text" -> QuestionContent.Text(c.getString("text"))
            "math" -> QuestionContent.Math(c.getString("numerator"), str(c, "denominator"),
                c.optString("suffix", ""))
            "image" -> image(c)
            "paper" -> QuestionContent.Paper(c.getJSONArray("parts").objects().map(::image))
            else -> error("Unknown content type: $t")
        }

    /**
     * The asset key is required, while a missing description becomes "".
     */
    private fun image(c: JSONObject) =
        QuestionContent.Image(c.getString("asset"), c.optString("description", ""))

    /**
     * Returns null both when the key is absent and when its value is JSON null.
     */
    private fun str(obj: JSONObject, k: String) = if (obj.isNull(k)) null else obj.getString(k)

    /**
     * An empty array gives an empty list. Any element that is not an object makes getJSONObject
     * throw.
     */
    private fun JSONArray.objects() = (0 until length()).map(::getJSONObject)
}
