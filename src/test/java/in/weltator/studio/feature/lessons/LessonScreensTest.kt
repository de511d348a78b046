/*
 * Runs the Lessons hub of MainActivity under Robolectric, on the bundled lesson banks that the
 * view model loads after launch. Before the activity starts, the rule chain passes the welcome and
 * saves reduced motion and Class 7 Mathematics in LocalStore, so the hub opens on that subject.
 * The helpers wait for the banks, open the Lessons tab and scroll the hub's single list to a row.
 * The tests cover switching class, a free set from answers to result, wrong answers and retry, and
 * a locked set.
 */
package `in`.weltator.studio.feature.lessons

import android.app.Application
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import `in`.weltator.studio.MainActivity
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.LocalStore
import `in`.weltator.studio.signedOutPastWelcome
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LessonScreensTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createAndroidComposeRule<MainActivity>()

    // Saved before the activity starts: past the welcome, with Class 7 Mathematics chosen.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            signedOutPastWelcome(app)
            // Written before launch so the hub restores this class and subject.
            LocalStore(app).apply { reducedMotion = true; lessonClass = "Class 7"; lessonSubject = "Mathematics" }
        }
    }).around(compose)

    private val vm get() = ViewModelProvider(compose.activity)[StudentViewModel::class.java]

    private fun text(s: String) = compose.onNodeWithText(s)
    /**
     * The back press goes through the activity's dispatcher and has to run on the UI thread.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** The Lessons tab of home; done once home's list has left and the hub's is the only one. */
    private fun openHub() {
        // The banks arrive after launch; the wait allows up to 5 s.
        compose.waitUntil(5_000) { vm.lessonBanks != null }
        // The Tab role picks the tab out of every node that shows the text "Lessons".
        compose.onNode(hasText("Lessons") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.waitUntil { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().size == 1 }
    }

    /** Lesson 1 "Integers" of the saved subject. */
    private fun openIntegers() {
        openHub()
        for (row in listOf("Integers", "Open lesson")) {
            // onNode needs exactly one match, which is why openHub waits for a single scrollable
            // list.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(row))
            text(row).performClick()
        }
    }

    @Test
    fun hubShowsTheSavedSubjectAndSwitchesClass() {
        openHub()
        text("Mathematics").assertIsDisplayed()
        text("Class 7").performClick()
        text("Biology").performClick()
        // Biology is not a Class 7 subject here, so choosing it moves the class to Class 8.
        text("Class 8").assertIsDisplayed()
        text("The Cell").assertExists()
        // The new choice is saved in LocalStore.
        assertEquals("Class 8" to "Biology", LocalStore(app).run { lessonClass to lessonSubject })
        // The two Class 7 science banks are one subject holding both banks' lessons.
        text("Class 8").performClick()
        text("Science").performClick()
        // The Class 7 Science entry shows four lessons drawn from both of its banks.
        text("Lessons 4").assertExists()
    }

    @Test
    fun freeSetRunsToTheResultThenWrongAnswersAndRetake() {
        openIntegers()
        text("Practice set 1").performScrollTo().performClick()
        // Four answers; the last button is Finish, not Next, and one answer is wrong.
        for ((option, next) in listOf("C: 2" to "Next", "B: -2" to "Next", "D: 6" to "Next", "A: -3" to "Finish")) {
            compose.onNodeWithContentDescription("Option $option").performScrollTo().performClick()
            text("Check").performClick()
            text(next).performClick()
        }
        // Three of four right gives 75 percent and two of three stars.
        compose.onNodeWithContentDescription("3 out of 4 correct, 75 percent").assertExists()
        compose.onNodeWithContentDescription("2 of 3 stars").assertExists()

        // The Wrong filter lists only the missed question.
        text("Wrong").performScrollTo().performClick()
        text("What is -4 + (-6)?").assertIsDisplayed()
        text("What is -3 + 5?").assertDoesNotExist()

        back()
        text("Retry 1 missed").performClick()
        compose.onNodeWithContentDescription("Question 1 of 1").assertExists()
        text("What is -4 + (-6)?").assertIsDisplayed()
        // The first entry of lessonAttempts is this retry, and it holds only question 2.
        assertEquals(listOf(2), vm.lessonAttempts.first().questionNumbers)
    }

    @Test
    fun setWithoutAccessShowsTheSetAccessPage() {
        openIntegers()
        text("Practice set 2").performScrollTo().performClick()
        text("This set needs full access").assertIsDisplayed()
    }
}
