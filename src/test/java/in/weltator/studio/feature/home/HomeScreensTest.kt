/*
 * Tests home and the paper library in two ways. HomeScreensTest renders HomeScreen, TestsScreen
 * and a sheet preview in a bare Compose host, with a StudentViewModel built on the application,
 * and records each navigation callback as a string in `opened`. HomeRoutingTest launches
 * MainActivity past the welcome, with one paper notice stored beforehand, and follows the routes
 * the app itself takes. TestCatalog.remote is shared static state: setUp clears it, and a routing
 * test fills it on the UI thread.
 */
package `in`.weltator.studio.feature.home

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import `in`.weltator.studio.MainActivity
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.GrandTestPaper
import `in`.weltator.studio.core.data.LocalStore
import `in`.weltator.studio.core.data.Notice
import `in`.weltator.studio.core.data.RemoteTestMeta
import `in`.weltator.studio.core.data.TestCatalog
import `in`.weltator.studio.core.design.NmmsTheme
import `in`.weltator.studio.core.model.TestMode
import `in`.weltator.studio.signedOutPastWelcome
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createComposeRule()

    // The compose rule hosts its content in a ComponentActivity, which the app manifest doesn't list.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            // The compose rule hosts its content in a ComponentActivity; registering that activity
            // with Robolectric's package manager lets the rule launch it.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)
    /**
     * Holds callback labels in call order; each test asserts the exact list.
     */
    private val opened = mutableListOf<String>()

    @Before
    fun setUp() {
        // Clears remote papers that an earlier test may have left behind, so only the bundled
        // catalog shows.
        TestCatalog.remote = emptyList()
    }

    private fun home(vm: StudentViewModel) = compose.setContent {
        NmmsTheme {
            // Each callback prefixes its argument with a route name, so an assertion shows both
            // which route fired and with what id.
            HomeScreen(vm, { opened += "tab $it" }, { opened += "open $it" }, { opened += "resume $it" }, { opened += "result $it" }, { opened += "quiz $it" })
        }
    }

    @Test
    fun homeResumesAnUnfinishedAttemptAndOpensAFinishedOnesResult() {
        val vm = StudentViewModel(app)
        vm.selectTest("grand-04")
        vm.start(TestMode.EXAM)
        home(vm)
        // An unfinished exam attempt gives its paper a Resume action, which reports the paper id.
        compose.onNodeWithText("Resume").performScrollTo().performClick()
        assertEquals(listOf("resume grand-04"), opened)

        // Both sections submitted, the attempt is finished: the paper's row opens its result.
        vm.submit(); vm.beginSat(); vm.submit()
        compose.onNodeWithContentDescription("Score", substring = true).assertExists()
        // Clearing on idle waits for the recompositions from the submits to finish first.
        compose.runOnIdle { opened.clear() }
        compose.onNodeWithText("Grand Test 04").performScrollTo().performClick()
        // A finished paper's row opens the result of its attempt by attempt id, not by paper id.
        assertEquals(listOf("result ${vm.history.single().id}"), opened)
    }

    @Test
    fun aRequestedUpdatesSheetIsOpenAtOnceInThePreview() {
        // The preview renders the updates sheet already open, with its sample notice.
        compose.setContent { HomeSheetLight() }
        compose.onNodeWithText("Grand Test 05 is out").assertExists()
        compose.onNodeWithText(" min ago", substring = true).assertExists()
    }

    @Test
    fun libraryShowsAComingSoonPapersCountdown() {
        val vm = StudentViewModel(app)
        // A remote paper that opens 90 minutes from now, so its row shows a countdown.
        vm.remoteTests = listOf(RemoteTestMeta("grand-09", "Grand Test 09", 9, 180, 180, System.currentTimeMillis() + 90 * 60_000L, false, null))
        compose.setContent { NmmsTheme { TestsScreen(vm, {}, {}, {}, {}) } }
        compose.onNodeWithText("Grand Test 09").assertExists()
        compose.onNodeWithText("Opens in 1 h", substring = true).assertExists()
        // The Past papers filter leaves the mock papers out.
        compose.onNodeWithText("Past papers").performClick()
        compose.onNodeWithText("Grand Test 09").assertDoesNotExist()
    }
}

/** StudentApp's routing from home, started from MainActivity without sign-in. */
@RunWith(RobolectricTestRunner::class)
class HomeRoutingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            signedOutPastWelcome(app)
            // Stored before launch, so home starts with one unread notice whose last field points
            // at the grand-04 paper.
            LocalStore(app).notices = listOf(Notice("release:grand-04", "Grand Test 04 is out", "180 questions.", System.currentTimeMillis(), "paper:grand-04"))
        }
    }).around(compose)

    @Test
    fun updatesSheetClearsTheUnreadCountAndAPaperNoticeOpensItsDetails() {
        val vm = ViewModelProvider(compose.activity)[StudentViewModel::class.java]
        compose.onNodeWithContentDescription("Updates, 1 new").performClick()
        // Opening the sheet marks the notice read.
        compose.runOnIdle { assertEquals(0, vm.unreadNotices) }
        compose.onNodeWithText("Grand Test 04 is out").performClick()
        // The notice opens the paper's details, which offer "Begin exam".
        compose.onNodeWithText("Begin exam").assertExists()
    }

    @Test
    fun detailsOfAPaperThatLocksRedirectHome() {
        val vm = ViewModelProvider(compose.activity)[StudentViewModel::class.java]
        // The paper opened a minute ago; only the premium flag differs between calls.
        fun meta(premium: Boolean) = listOf(RemoteTestMeta("grand-07", "Grand Test 07", 7, 180, 180, System.currentTimeMillis() - 60_000L, premium, null))
        compose.runOnIdle {
            // The bundled paper is copied under a new id so the remote entry has questions; both
            // changes run on the UI thread.
            TestCatalog.remote = listOf(GrandTestPaper.test.copy(id = "grand-07", title = "Grand Test 07"))
            vm.remoteTests = meta(premium = false)
        }
        compose.onNodeWithText("Grand Test 07").performScrollTo().performClick()
        compose.onNodeWithText("Begin exam").assertExists()
        // Premium without access: the paper is locked, and details sends the student home.
        compose.runOnIdle { vm.remoteTests = meta(premium = true) }
        compose.onNodeWithText("Begin exam").assertDoesNotExist()
        compose.onNodeWithText("Mock tests").assertExists()
    }
}
