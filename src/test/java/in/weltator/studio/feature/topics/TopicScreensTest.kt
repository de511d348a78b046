package `in`.weltator.studio.feature.topics

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.TopicBanks
import `in`.weltator.studio.core.design.NmmsTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicScreensTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createComposeRule()

    // The compose rule hosts its content in a ComponentActivity, which the app manifest doesn't list.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    /** The topic screens on the real view model, joined as StudentApp's routes join them. */
    private fun open(): Pair<StudentViewModel, () -> String> {
        val vm = StudentViewModel(app)
        repeat(300) { if (vm.topicBanks == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        var route by mutableStateOf("topics")
        compose.setContent {
            NmmsTheme {
                val id = route.substringAfter('/')
                when (route.substringBefore('/')) {
                    "topics" -> TopicsScreen(vm, onBack = {}, onOpen = { route = "topic/$it" })
                    "topic" -> TopicDetailScreen(vm, id, onBack = {}, onOpenSubtopic = { route = "topic/$it" }, onAttempt = { route = "topicQuiz/$it" })
                    "topicQuiz" -> TopicQuizScreen(vm, id, onBack = {}, onFinished = { route = "topicSaved/$id" })
                    "topicSaved" -> TopicSavedScreen(vm, id, onBack = {}, onViewResult = { route = "topicReview/$id" })
                    "topicReview" -> TopicReviewScreen(vm, id, onBack = {})
                }
            }
        }
        return vm to { route }
    }

    @Test
    fun freeSetIsAnsweredMarkedFinishedAndReviewed() {
        val (vm, route) = open()
        compose.onNodeWithText("Number series").performClick()
        compose.onNodeWithText("Set 1").performClick()
        val id = route().substringAfter("topicQuiz/")
        compose.onNodeWithText("2, 4, 6, 8, ?").assertExists()
        compose.onNodeWithContentDescription("Option B: 10").performScrollTo().performClick().assertIsSelected()
        compose.onNodeWithText("Mark for review").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithContentDescription("Option E: 36").performScrollTo().performClick()
        compose.onNodeWithText("Clear answer").performClick()
        compose.onNodeWithText("Finish").performClick()
        compose.waitForIdle()
        assertEquals("topicSaved/$id", route())
        val attempt = vm.topicAttempt(id)!!
        assertTrue(attempt.complete)
        assertEquals(mapOf(1 to 2) to setOf(1), attempt.answers to attempt.marked)
        compose.onNodeWithText("Answers saved").assertExists()
        compose.onNodeWithText("View result").performClick()
        assertEquals("topicReview/$id", route())
        // Question 1 carries the mark and the student's answer; question 2 was left empty.
        compose.onNodeWithText("Marked").assertExists()
        compose.onNodeWithContentDescription("Option B: 10, Your answer").assertIsSelected()
        compose.onNodeWithText("Skipped").assertExists()
    }

    @Test
    fun laterSetWithoutAccessGetsNoAttempt() {
        val (vm, route) = open()
        compose.onNodeWithText("Analogy").performClick()
        compose.onNodeWithText("Locked").assertExists()
        compose.onNodeWithText("Set 2").performClick()
        // StudentApp's quiz route shows the set-access page for an id without an attempt.
        assertEquals("topicQuiz/mat-analogy-s2", route())
        assertNull(vm.topicAttempt("mat-analogy-s2"))
        assertFalse(vm.canOpenTopic("mat-analogy", "mat-analogy-s2"))
    }

    @Test
    fun bankCarryingAnAnswerIsRefused() {
        val bank = app.assets.open(TopicBanks.MAT).bufferedReader().use { it.readText() }
        TopicBanks.parse(bank)
        for (key in listOf("answer", "a")) assertThrows(IllegalArgumentException::class.java) {
            TopicBanks.parse(bank.replace("\"id\": \"mat-series-q1\",", "\"id\": \"mat-series-q1\", \"$key\": 2,"))
        }
    }
}
