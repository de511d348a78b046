/*
 * Drives the Checkout screen with a real StudentViewModel under Robolectric. open() seeds a
 * premium test, signs up and verifies a new user, and saves a profile. It waits until the view
 * model holds the remote tests and lesson banks, then composes the screen and returns the uid.
 * Each test presses a checkout button and checks the started intents, the notices shown, and
 * whether the premium paper and a later lesson set unlock. Tests replace the checkPayment
 * callable, and restoreBilling re-registers the Billing callables afterwards.
 */
package `in`.weltator.studio.feature.access

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.Billing
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.LessonBank
import `in`.weltator.studio.core.data.ReleaseState
import `in`.weltator.studio.core.data.TestCatalog
import `in`.weltator.studio.core.data.TopicBanks
import `in`.weltator.studio.core.design.NmmsTheme
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    private lateinit var vm: StudentViewModel
    /**
     * Set by open() after setContent; until then settle only idles the main looper.
     */
    private var composed = false

    // The compose rule hosts the checkout in a ComponentActivity, which the app manifest doesn't list; the
    // student is signed in (Firebase set up first, as the init provider would) before it starts.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            FirebaseApp.initializeApp(app)
            FirebaseAuth.getInstance().signOut()
            // Clears any remote papers a previous test left in TestCatalog.
            TestCatalog.remote = emptyList()
        }
    }).around(compose)

    @After
    fun restoreBilling() = Billing.callables.forEach { (name, handler) -> FirebaseFunctions.register(name, handler) }

    /**
     * Polls up to 3000 times, sleeping 10 ms each round, pumping Compose and the main looper
     * before each check. settle { true } just flushes pending work once.
     */
    private fun settle(done: () -> Boolean) {
        repeat(3000) {
            if (composed) compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("did not settle")
    }

    private fun open(): String {
        // releaseAt is a minute in the past, so the paper counts as released and shows as Locked
        // while unpaid.
        db.collection("tests").document("premium-1").set(mapOf(
            "title" to "Premium", "order" to 1, "questionCount" to 1, "durationMin" to 5,
            "releaseAt" to Timestamp(Date(System.currentTimeMillis() - 60_000)), "isPremium" to true,
        ))
        val email = "c${System.nanoTime()}@mail.example"
        vm = StudentViewModel(app)
        vm.emailSignIn(email, "password1", true) {}
        settle { !vm.authBusy }
        FirebaseAuth.getInstance().markEmailVerified(email)
        var saved = false
        vm.saveProfile("Asha", 8, null) { saved = true }     // with a profile the access watcher starts
        // Waits for the save, the premium paper from Firestore and the lesson banks, so the screen
        // composes with all of them loaded.
        settle { saved && vm.remoteTests.any { it.id == "premium-1" } && vm.lessonBanks != null }
        compose.setContent { NmmsTheme { Checkout(vm) } }
        composed = true
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    private val db get() = FirebaseFirestore.getInstance()
    private fun premium() = vm.stateOf(vm.remoteTests.first { it.id == "premium-1" })
    /**
     * Whether lesson c8ma-1-s2 opens; the tests expect it shut until the user is entitled.
     */
    private fun laterSetOpens() = vm.canOpenLesson("c8ma-1", "c8ma-1-s2")
    private fun shows(text: String) = compose.onNodeWithText(text, substring = true).assertExists()

    @Test
    fun payOpensThePageAndTheCheckOnReturnFindsNoPayment() {
        open()
        compose.onNodeWithText("Get full access").performClick()
        settle { true }
        // The pay button starts a VIEW intent on an https page, and the page's last path segment
        // is the reference shown afterwards.
        val page = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.startsWith("https://"))

        // Back from the payment page: the billing service has received nothing.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        settle { true }
        shows("No payment received")
        shows("We haven't received a payment for this page")
        val reference = page.dataString!!.substringAfterLast('/')
        shows("Reference $reference")
        assertEquals(ReleaseState.Locked, premium())
        assertFalse(vm.entitled || laterSetOpens())

        // Help writes to support with the page's reference.
        compose.onNodeWithText("Contact support").performClick()
        settle { true }
        val mail = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Support mail is a SENDTO intent whose body includes the reference.
        assertEquals("mailto:support@mail.example", mail.dataString)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(reference))
    }

    @Test
    fun aFailingCallableShowsTheOfflineNotice() {
        open()
        // Every checkPayment call now throws IOException, which the screen reports as offline.
        FirebaseFunctions.register("checkPayment") { throw IOException("offline") }
        compose.onNodeWithText("Already paid? Check payment").performClick()
        settle { true }
        shows("You're offline")
        shows("Check your internet connection and try again")
        compose.onNodeWithText("Try again").performClick()    // the check again, still offline
        settle { true }
        shows("You're offline")
        assertEquals(ReleaseState.Locked, premium())
    }

    @Test
    fun aPaidAnswerAndTheServersEntitlementUnlockPapersAndSets() {
        // The practice archive the server publishes: the bundled banks, with the later set's questions.
        val bucket = File(app.cacheDir, "bucket").apply { mkdirs() }
        System.setProperty(FirebaseStorage.BUCKET_PROPERTY, bucket.path)
        // Builds the published archive from the bundled asset banks. The first lesson of
        // CLASS8_MATHS gets copies of its first four questions, numbered 5 to 8. Each copy is
        // rebuilt from toString, so it is a separate object from the question it came from.
        ZipOutputStream(File(bucket, "practice/full.zip").apply { parentFile!!.mkdirs() }.outputStream()).use { z ->
            (LessonBank.ALL + TopicBanks.ALL).forEach { name ->
                var text = app.assets.open(name).reader().readText()
                if (name == LessonBank.CLASS8_MATHS) text = JSONObject(text).apply {
                    val questions = getJSONArray("lessons").getJSONObject(0).getJSONArray("questions")
                    (0 until 4).forEach { questions.put(JSONObject(questions.getJSONObject(it).toString()).put("n", it + 5)) }
                }.toString()
                z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry()
            }
        }
        // Points practice-v1 at this archive so the view model can download it once entitled.
        db.collection("contentSets").document("practice-v1").set(mapOf("archive" to "practice/full.zip"))

        val uid = open()
        assertFalse(laterSetOpens())
        // Test-only: the billing service reports the payment, and the server writes the entitlement.
        FirebaseFunctions.register("checkPayment") { mapOf("status" to "paid") }
        // An entitlement with no fields, which still grants access in this flow.
        db.collection("entitlements").document(uid).set(emptyMap())
        compose.onNodeWithText("Already paid? Check payment").performClick()
        // Waits until both the entitlement and the later lesson set are open.
        settle { vm.entitled && laterSetOpens() }
        assertTrue(premium() != ReleaseState.Locked)
        // The in-progress notice must be gone once the check has finished.
        compose.onNodeWithText("Checking your payment").assertDoesNotExist()
    }
}
