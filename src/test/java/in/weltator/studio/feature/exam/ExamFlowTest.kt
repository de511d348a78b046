/*
 * Drives a full exam, then its results and review, through MainActivity's Compose UI under
 * Robolectric. The rule chain calls signedOutPastWelcome before the activity rule launches
 * MainActivity, so the app opens on home. The tests tap by visible text and content description,
 * and read the activity's StudentViewModel to check the attempt behind each screen. Option labels
 * such as "98" and "94" are answer texts of questions in grand-04.
 */
package `in`.weltator.studio.feature.exam

import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import `in`.weltator.studio.MainActivity
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.model.AttemptPhase
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.TestMode
import `in`.weltator.studio.signedOutPastWelcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The exam, its results and the answer review, reached through StudentApp from MainActivity without sign-in. */
@RunWith(RobolectricTestRunner::class)
class ExamFlowTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val ui = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule runs first, so the saved state is in place before the activity starts.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            signedOutPastWelcome(app)
        }
    }).around(ui)

    /**
     * ViewModelProvider returns the activity's existing StudentViewModel, the same one the screens
     * use.
     */
    private val vm get() = ViewModelProvider(ui.activity)[StudentViewModel::class.java]
    /**
     * Scrolling fails for a node outside a scrollable container; runCatching ignores that failure,
     * and the click still happens.
     */
    private fun click(text: String) = ui.onNodeWithText(text).run { runCatching { performScrollTo() }; performClick() }
    /**
     * answers is keyed by question number; the !! fails the test if no attempt is running.
     */
    private fun answer(n: Int) = vm.currentAttempt!!.answers[n]

    private fun begin(mode: String) {
        click("Grand Test 04")
        click(mode)
        ui.onNodeWithText("Question 1").assertExists()
    }

    @Test
    fun examAnswerMarkClearMapSubmitBothSectionsThenResultsAndReview() {
        begin("Begin exam")
        assertEquals(TestMode.EXAM, vm.currentAttempt!!.mode)
        // On question 1 the option "98" has option id 3.
        click("98")
        assertEquals(3, answer(1)?.optionId)
        click("Mark for review")
        ui.onNodeWithText("Marked for review").assertExists()
        click("Clear answer")
        assertNull(answer(1)?.optionId)
        assertTrue(answer(1)!!.markedForReview)
        // Choosing again after the clear keeps the review mark set just above.
        click("94") // the key's answer
        click("Next")
        click("0.9") // key: 1.00
        assertEquals(1, answer(2)?.optionId)

        // Jump with the question map to the last MAT question, which offers to finish MAT.
        ui.onNodeWithContentDescription("Open question map").performClick()
        ui.onNodeWithContentDescription("Question 90, unanswered").performScrollTo().performClick()
        ui.onNodeWithText("Question 90").assertExists()
        // currentIndex is zero-based, so question 90 is index 89.
        assertEquals(89, vm.currentAttempt!!.currentIndex)
        click("Finish MAT")
        click("Submit MAT")
        assertEquals(AttemptPhase.MAT_COMPLETE, vm.currentAttempt!!.phase)
        ui.onNodeWithText("MAT SAVED").assertExists()
        click("Begin SAT")
        ui.onNodeWithText("Question 91").assertExists()
        assertEquals(SectionId.SAT, vm.currentAttempt!!.section)
        click("Submit SAT section")
        click("Submit test")

        // Results of the finished attempt: 1 right, 1 wrong, out of the graded questions.
        ui.waitForIdle()
        assertEquals(AttemptPhase.COMPLETE, vm.history.single().phase)
        // The count of graded questions covers those with a verified answer or with grace; the
        // results screen uses it as the denominator.
        val verified = vm.test.questions.count { it.verifiedAnswerId != null || it.grace }
        // Only Q1 is right, since "94" is its key; Q2 was answered with the option 0.9 against a
        // key of 1.00.
        ui.onNodeWithContentDescription("1 out of $verified correct", substring = true).assertExists()
        click("Check answers")
        ui.onNodeWithText("Question 1 · 1 of 180").assertExists()
        // The "Incorrect 1" filter narrows the review to the single wrong question, Q2, hence "1
        // of 1".
        click("Incorrect 1")
        ui.onNodeWithText("Question 2 · 1 of 1").assertExists()
        ui.onNodeWithText("Your answer").assertExists()
    }

    @Test
    fun practiceSwitchesSectionFromTheMap() {
        begin("Practice")
        assertEquals(TestMode.PRACTICE, vm.currentAttempt!!.mode)
        ui.onNodeWithContentDescription("Open question map").performClick()
        click("SAT")
        assertEquals(SectionId.SAT, vm.currentAttempt!!.section)
        ui.onNodeWithContentDescription("Question 95, unanswered").performScrollTo().performClick()
        ui.onNodeWithText("Question 95").assertExists()
        // currentIndex counts within the section: SAT starts at question 91, so question 95 is
        // index 4.
        assertEquals(4, vm.currentAttempt!!.currentIndex)
    }
}
