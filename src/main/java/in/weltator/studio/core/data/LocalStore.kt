/*
 * Keeps the student app's settings, profile, notices and three separate lists of practice attempts
 * in one private SharedPreferences file, each under its own key. Flags and plain strings map
 * straight to preference getters with fixed defaults, while the profile, notice state, notices and
 * attempt lists are stored as JSON strings. Every write goes through apply(), which updates the
 * in-memory copy at once and saves to disk in the background. The attempt readers catch any parse
 * failure, return an empty list and set recoveryMessage for callers to show; the other JSON
 * getters fall back to null or empty without a message.
 */
package `in`.weltator.studio.core.data

import android.content.Context
import android.content.SharedPreferences

import `in`.weltator.studio.core.model.AttemptPhase
import `in`.weltator.studio.core.model.LessonAttempt
import `in`.weltator.studio.core.model.LessonMode
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode
import `in`.weltator.studio.core.model.TopicAttempt
import `in`.weltator.studio.feature.topics.TopicEngine

import org.json.JSONArray
import org.json.JSONObject

class LocalStore(context: Context) {
    /**
     * All keys below live in this one file, so renaming it would leave every stored value behind
     * and all getters would return their defaults.
     */
    private val prefs = context.getSharedPreferences("student_demo_v1", Context.MODE_PRIVATE)
    /**
     * The elvis fallback only satisfies getString's nullable return type; when the key is absent
     * the default argument already gives "grand-04".
     */
    var selectedTestId: String
        get() = prefs.getString("selectedTestId", "grand-04") ?: "grand-04"
        set(value) = prefs.edit().putString("selectedTestId", value).apply()
    var onboarded: Boolean
        get() = prefs.getBoolean("onboarded", false)
        set(value) = prefs.edit().putBoolean("onboarded", value).apply()
    var appearance: String
        get() = prefs.getString("appearance", "Light") ?: "Light"
        set(value) = prefs.edit().putString("appearance", value).apply()
    var largeText: Boolean
        get() = prefs.getBoolean("largeText", false)
        set(value) = prefs.edit().putBoolean("largeText", value).apply()
    var reducedMotion: Boolean
        get() = prefs.getBoolean("reducedMotion", false)
        set(value) = prefs.edit().putBoolean("reducedMotion", value).apply()
    var lessonSubject: String
        get() = prefs.getString("lessonSubject", "Social Studies") ?: "Social Studies"
        set(value) = prefs.edit().putString("lessonSubject", value).apply()
    var lessonClass: String
        get() = prefs.getString("lessonClass", "Class 8") ?: "Class 8"
        set(value) = prefs.edit().putString("lessonClass", value).apply()
    var profile: Profile?
        get() = prefs.getString("profile", null)?.let {
            // Any missing required field or malformed JSON throws inside runCatching, so a damaged
            // profile reads as null, the same as no profile at all.
            runCatching { val j = JSONObject(it)
                // A null district is written as "" and ifEmpty turns it back into null, so a saved
                // empty district also reads back as null.
                Profile(j.getString("name"), j.getInt("classLevel"),
                    j.optString("district").ifEmpty { null }, j.getString("email"), j.getString("uid"))
            }.getOrNull()
        }
        set(value) {
            // Passing null removes the key rather than storing a JSON null, so the getter's null
            // check on getString covers both cases.
            val editor = prefs.edit()
            if (value == null) editor.remove("profile") else editor.putString("profile",
                JSONObject().put("name", value.name).put("classLevel", value.classLevel)
                    .put("district", value.district ?: "").put("email", value.email)
                    .put("uid", value.uid).toString())
            editor.apply()
        }
    /**
     * Only this class can set it, and nothing here resets it to null, so a message from one failed
     * read stays after later successful reads.
     */
    var recoveryMessage: String? = null
        private set
    /**
     * All-or-nothing: if any single entry fails to decode, the whole list is dropped and an empty
     * list is returned.
     */
    fun readAttempts(): List<TestAttempt> = runCatching {
        val array = JSONArray(prefs.getString("attempts", "[]"))
        (0 until array.length()).map { decode(array.getJSONObject(it)) }
    }.getOrElse {
        recoveryMessage = "The saved demo could not be read. You can start a new attempt."
        emptyList()
    }
    /**
     * Replaces the stored list as a whole, so callers must pass every attempt they want to keep,
     * not just the changed one.
     */
    fun writeAttempts(attempts: List<TestAttempt>) {
        prefs.edit().putString("attempts", JSONArray(attempts.map(::encode)).toString()).apply()
    }

    /** Saved notice state; null when none is stored or it cannot be read. */
    var noticeState: NoticeState?
        get() = prefs.getString("noticeState", null)?.let { runCatching { noticeStateFrom(it) }.getOrNull() }
        set(value) {
            val editor = prefs.edit()
            if (value == null) editor.remove("noticeState") else editor.putString("noticeState", value.toJson())
            editor.apply()
        }

    /** Saved notices; empty when none are stored or they cannot be read. */
    var notices: List<Notice>
        get() = runCatching { noticesFrom(prefs.getString("notices", "[]") ?: "[]") }.getOrDefault(emptyList())
        set(value) { prefs.edit().putString("notices", value.toJson()).apply() }

    /**
     * Reads 0 when it has never been set.
     */
    var noticesSeenAt: Long
        get() = prefs.getLong("noticesSeenAt", 0L)
        set(value) { prefs.edit().putLong("noticesSeenAt", value).apply() }

    /** Whether notifications have already been asked for. */
    var askedNotifications: Boolean
        get() = prefs.getBoolean("askedNotifications", false)
        set(value) { prefs.edit().putBoolean("askedNotifications", value).apply() }

    /** Topic-practice attempts, kept separate from [TestAttempt]s. */
    fun readTopicAttempts(): List<TopicAttempt> = runCatching {
        // Entry decoding is done by TopicEngine, so a format change there must stay readable by
        // this loop or every topic attempt is lost together.
        val array = JSONArray(prefs.getString("topicAttempts", "[]"))
        (0 until array.length()).map { TopicEngine.decode(array.getJSONObject(it)) }
    }.getOrElse {
        recoveryMessage = "Saved topic practice could not be read. You can start a new set."
        emptyList()
    }
    fun writeTopicAttempts(attempts: List<TopicAttempt>) {
        prefs.edit().putString(
            "topicAttempts",
            JSONArray(attempts.map(TopicEngine::encode)).toString(),
        ).apply()
    }

    /** Lesson-practice attempts, kept apart from test and topic attempts. */
    fun readLessonAttempts(): List<LessonAttempt> = runCatching {
        val array = JSONArray(prefs.getString("lessonAttempts", "[]"))
        (0 until array.length()).map { i ->
            val j = array.getJSONObject(i)
            // Answer keys are question numbers stored as strings, because JSON object keys must be
            // strings; for example {"3": 1} decodes to 3 mapped to option 1.
            val answers = j.getJSONObject("answers")
            LessonAttempt(
                id = j.getString("id"),
                lessonId = j.getString("lesson"),
                setId = j.optString("set").ifEmpty { null },
                mode = LessonMode.valueOf(j.getString("mode")),
                questionNumbers = j.getJSONArray("numbers").let { a -> (0 until a.length()).map(a::getInt) },
                answers = answers.keys().asSequence().associate { key -> key.toInt() to answers.getInt(key) },
                currentIndex = j.getInt("index"),
                startedAt = j.getLong("started"),
                completedAt = if (j.isNull("completed")) null else j.getLong("completed"),
                retry = j.optBoolean("retry"),
            )
        }
    }.getOrElse {
        recoveryMessage = "Saved lesson practice could not be read. Your next set starts fresh."
        emptyList()
    }
    fun writeLessonAttempts(attempts: List<LessonAttempt>) {
        // Field names here must match the keys read in readLessonAttempts, and a null completedAt
        // is written as JSONObject.NULL so isNull picks it up on reading.
        prefs.edit().putString("lessonAttempts", JSONArray(attempts.map { attempt ->
            JSONObject().put("id", attempt.id).put("lesson", attempt.lessonId).put("set", attempt.setId ?: "")
                .put("mode", attempt.mode.name).put("numbers", JSONArray(attempt.questionNumbers))
                .put("answers", JSONObject().apply { attempt.answers.forEach { (n, option) -> put(n.toString(), option) } })
                .put("index", attempt.currentIndex).put("started", attempt.startedAt)
                .put("completed", attempt.completedAt ?: JSONObject.NULL).put("retry", attempt.retry)
        }).toString()).apply()
    }

    /**
     * Enums are stored by name, and nullable deadline, completion time and chosen option are
     * written as JSONObject.NULL so decode can test them with isNull; answers are written as an
     * array, losing their map keys, which decode rebuilds from each "n".
     */
    private fun encode(a: TestAttempt): JSONObject = JSONObject()
        .put("id", a.id).put("testId", a.testId).put("mode", a.mode.name)
        .put("started", a.startedAt).put("section", a.section.name)
        .put("index", a.currentIndex).put("phase", a.phase.name)
        .put("deadline", a.deadlineMs ?: JSONObject.NULL)
        .put("completed", a.completedAt ?: JSONObject.NULL)
        .put("submitted", JSONArray(a.submittedSections.map { it.name }))
        .put("expired", JSONArray(a.timedOutSections.map { it.name }))
        .put("questionNumbers", JSONArray(a.questionNumbers))
        .put("answers", JSONArray(a.answers.values.map {
            JSONObject().put("n", it.questionNumber)
                .put("option", it.optionId ?: JSONObject.NULL).put("review", it.markedForReview)
        }))

    /**
     * Every enum is read back with valueOf, which throws on an unknown name; readAttempts catches
     * that and drops the whole list.
     */
    private fun decode(j: JSONObject): TestAttempt {
        val answers = j.getJSONArray("answers")
        fun sections(key: String) = j.getJSONArray(key).let { a ->
            (0 until a.length()).map { SectionId.valueOf(a.getString(it)) }.toSet()
        }
        return TestAttempt(
            id = j.getString("id"), testId = j.getString("testId"), mode = TestMode.valueOf(j.getString("mode")),
            startedAt = j.getLong("started"),
            answers = (0 until answers.length()).map {
                val a = answers.getJSONObject(it)
                // The "n", "option" and "review" keys must match what encode writes for each
                // answer.
                StudentAnswer(a.getInt("n"), if (a.isNull("option")) null else a.getInt("option"), a.getBoolean("review"))
            }.associateBy { it.questionNumber },
            section = SectionId.valueOf(j.getString("section")), currentIndex = j.getInt("index"),
            phase = AttemptPhase.valueOf(j.getString("phase")),
            deadlineMs = if (j.isNull("deadline")) null else j.getLong("deadline"),
            submittedSections = sections("submitted"), timedOutSections = sections("expired"),
            completedAt = if (j.isNull("completed")) null else j.getLong("completed"),
            questionNumbers = j.optJSONArray("questionNumbers")
                ?.let { a -> (0 until a.length()).map(a::getInt) }
                ?: GrandTestPaper.legacyQuestionNumbers
        )
    }
}
