/*
 * Runs the topic routes of MainActivity under Robolectric, on the bundled topic banks, with the
 * app past the welcome and no sign-in. openTopic waits for the banks to load, opens the Topics tab
 * and a topic by its title, and returns the activity's StudentViewModel. The tests cover a free
 * set from answers through finishing and review, a locked set, and the parser refusing a bank that
 * carries answers.
 */
package `in`.weltator.studio.feature.topics

import android.app.Application
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import `in`.weltator.studio.MainActivity
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.TopicBanks
import `in`.weltator.studio.signedOutPastWelcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The topic routes of StudentApp, started from MainActivity without sign-in, on its view model. */
@RunWith(RobolectricTestRunner::class)
class TopicScreensTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            signedOutPastWelcome(app)
        }
    }).around(compose)

    /** Home's Topics tab, then [topic]; returns the activity's view model. */
    private fun openTopic(topic: String): StudentViewModel {
        val vm = ViewModelProvider(compose.activity)[StudentViewModel::class.java]
        // The topic banks load after launch; the wait allows up to 5 s.
        compose.waitUntil(5_000) { vm.topicBanks != null }
        compose.onNode(hasText("Topics") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.onNodeWithText(topic).performScrollTo().performClick()
        return vm
    }

    @Test
    fun freeSetIsAnsweredMarkedFinishedAndReviewed() {
        val vm = openTopic("Number series")
        compose.onNodeWithText("Set 1").performClick()
        // The attempt id is read while the set is open, so the finished attempt can be looked up
        // by it.
        val id = vm.activeTopic("mat-series", "mat-series-s1")!!.id
        compose.onNodeWithText("2, 4, 6, 8, ?").assertExists()
        // Option B is choice 2, since choices are 1-based, which becomes answers[1] = 2.
        compose.onNodeWithContentDescription("Option B: 10").performScrollTo().performClick().assertIsSelected()
        compose.onNodeWithText("Mark for review").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithContentDescription("Option E: 36").performScrollTo().performClick()
        // The clear leaves question 2 with no answer.
        compose.onNodeWithText("Clear answer").performClick()
        compose.onNodeWithText("Finish").performClick()
        compose.onNodeWithText("Answers saved").assertExists()
        val attempt = vm.topicAttempt(id)!!
        assertTrue(attempt.complete)
        assertEquals(mapOf(1 to 2) to setOf(1), attempt.answers to attempt.marked)
        compose.onNodeWithText("View result").performClick()
        // Question 1 carries the mark and the student's answer; question 2 was left empty.
        compose.onNodeWithText("Marked").assertExists()
        // The review marks the student's choice on question 1.
        compose.onNodeWithContentDescription("Option B: 10, Your answer").assertIsSelected()
        compose.onNodeWithText("Skipped").assertExists()
    }

    @Test
    fun laterSetWithoutAccessShowsTheSetAccessPage() {
        val vm = openTopic("Analogy")
        compose.onNodeWithText("Locked").assertExists()
        compose.onNodeWithText("Set 2").performClick()
        compose.onNodeWithText("This set needs full access").assertExists()
        // Opening a locked set creates no attempt for the topic.
        assertTrue(vm.topicAttempts.none { it.topicId == "mat-analogy" })
    }

    @Test
    fun bankCarryingAnAnswerIsRefused() {
        val bank = app.assets.open(TopicBanks.MAT).bufferedReader().use { it.readText() }
        TopicBanks.parse(bank)
        // Adding either key to question mat-series-q1 makes parse throw; the replace depends on
        // the asset's exact `"id": "mat-series-q1",` spacing, and without a match the text stays
        // unchanged and parses.
        for (key in listOf("answer", "a")) assertThrows(IllegalArgumentException::class.java) {
            TopicBanks.parse(bank.replace("\"id\": \"mat-series-q1\",", "\"id\": \"mat-series-q1\", \"$key\": 2,"))
        }
    }
}
