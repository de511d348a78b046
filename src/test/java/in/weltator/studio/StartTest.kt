package `in`.weltator.studio

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.core.data.LocalStore
import `in`.weltator.studio.core.data.Push
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (MainActivity, StudentApp's start route, theme and edges) for each stored state. Each launch is a
 * fresh MainActivity, set up beforehand as a device would be: Firebase started (or deliberately not) and the
 * stored state in place.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store get() = LocalStore(app)
    private val updatesSheet = "No updates yet. New papers and access changes show here."

    @get:Rule val ui = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun freshFactory() = dropCachedViewModelFactory()

    @After fun close() { scenario?.close() }

    /** Closes the running activity, if any, and starts MainActivity afresh. */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) {
        scenario?.close()
        scenario = ActivityScenario.launch(intent)
    }

    private fun shows(text: String) = ui.onNodeWithText(text, substring = true).assertExists()
    private fun lacks(text: String) = ui.onNodeWithText(text, substring = true).assertDoesNotExist()
    private fun noFirebase() = FirebaseApp.getApps(app).forEach { it.delete() }

    private fun lightStatusBar(): Boolean {
        var light = true
        scenario!!.onActivity { light = WindowCompat.getInsetsController(it.window, it.window.decorView).isAppearanceLightStatusBars }
        return light
    }

    @Test
    fun withoutFirebaseGetStartedEntersHomeAndARelaunchStartsThere() {
        noFirebase()
        launch()
        lacks("Continue with email")
        ui.onNodeWithText("Get started").performScrollTo().performClick()
        shows("Mock tests")
        launch()
        shows("Mock tests")
        lacks("Get started")
    }

    @Test
    fun startRouteFollowsTheSignInState() {
        FirebaseApp.initializeApp(app)
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        val email = "start${System.nanoTime()}@mail.example"
        val account = Account()

        launch()
        shows("Continue with email")
        lacks("Get started")

        runBlocking { account.signIn(email, "password1", true) }
        launch()
        shows("Verify your email")

        auth.markEmailVerified(email)
        runBlocking { account.signIn(email, "password1", false) }
        launch()
        shows("Set up your profile")

        store.profile = runBlocking { account.saveProfile("Asha", 8, null) }
        launch()
        shows("Hi, Asha")
    }

    @Test
    fun darkAppearanceFromTheStoreAndARecreatedActivityKeepsItsScreen() {
        noFirebase()
        store.onboarded = true
        store.appearance = "Dark"
        launch()
        // A plain launch opens no updates sheet; the dark page gives light status-bar icons.
        lacks(updatesSheet)
        assertFalse(lightStatusBar())
        ui.onNodeWithText("You").performClick()
        shows("Appearance")

        scenario!!.recreate()
        shows("Appearance")
        lacks("Mock tests")
        assertFalse(lightStatusBar())
    }

    @Test
    fun thePushTapIntentOpensTheUpdatesSheetOnHome() {
        noFirebase()
        store.onboarded = true
        launch(Push.openUpdatesIntent(app))
        shows(updatesSheet)
    }
}

/**
 * The default view-model factory is a process-wide singleton that keeps the first test's Application (and so its
 * stored state); dropping it before MainActivity starts lets this test's Application be used.
 */
internal fun dropCachedViewModelFactory() =
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)

/** A device past the welcome and without Firebase (so signed out), before MainActivity starts on a fresh view model. */
internal fun signedOutPastWelcome(app: Application) {
    FirebaseApp.getApps(app).forEach { it.delete() }
    dropCachedViewModelFactory()
    LocalStore(app).onboarded = true
}

/** Runs the main looper (the view model's scope) until [done] holds. */
internal fun settle(done: () -> Boolean) {
    repeat(3000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("view model did not settle")
}
