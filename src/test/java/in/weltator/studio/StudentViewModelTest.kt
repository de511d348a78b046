/*
 * Exercises StudentViewModel against Firebase auth and Firestore under Robolectric: sign-in checks
 * and errors, email verification, profile save and lookup, and remote paper access and download.
 * It also covers sign-out, account deletion, mock, lesson and topic attempts, and the behaviour
 * without a Firebase app. Each test starts Firebase, signs out and empties the remote catalog
 * first, so no test inherits a signed-in user or remote papers. Asynchronous view-model work is
 * awaited with settle, which idles the main looper until a condition holds.
 */
package `in`.weltator.studio

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import `in`.weltator.studio.core.data.LocalStore
import `in`.weltator.studio.core.data.TestCatalog
import `in`.weltator.studio.core.model.AttemptPhase
import `in`.weltator.studio.core.model.LessonAttempt
import `in`.weltator.studio.core.model.LessonMode
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.TestMode
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudentViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val auth get() = FirebaseAuth.getInstance()
    private val db get() = FirebaseFirestore.getInstance()
    private val password = "password1"

    @Before
    fun setUp() {
        FirebaseApp.initializeApp(app)
        auth.signOut()
        // TestCatalog.remote is shared across tests; clearing it keeps papers from an earlier test
        // out of this one.
        TestCatalog.remote = emptyList()
    }

    /**
     * nanoTime keeps each address distinct, so creating an account never hits one made by an
     * earlier test.
     */
    private fun newEmail() = "s${System.nanoTime()}@mail.example"

    /** A new account, verified, with a class 8 profile; returns its view model. */
    private fun profiled(email: String = newEmail()): StudentViewModel {
        val vm = StudentViewModel(app)
        vm.emailSignIn(email, password, true) {}
        // Sign-in must finish before the address is marked verified; saveProfile's callback
        // signals that the profile is stored.
        settle { !vm.authBusy }
        auth.markEmailVerified(email)
        var done = false
        vm.saveProfile("Asha", 8, null) { done = true }
        settle { done }
        return vm
    }

    private fun publishPaper(id: String) {
        // The release time is one minute in the past, so the paper is already released when the
        // app reads it.
        db.collection("tests").document(id).set(mapOf(
            "title" to "Paper $id", "order" to 1, "questionCount" to 1, "durationMin" to 5,
            "releaseAt" to Timestamp(Date(System.currentTimeMillis() - 60_000)), "isPremium" to true,
        ))
        // The paper is stored as one JSON string: one MAT question with four options whose ids and
        // texts are 1 to 4, and answer id 2.
        db.collection("testQuestions").document(id).set(mapOf("json" to """{"id":"$id","title":"Paper $id",
            "sections":[{"id":"MAT","title":"MAT"}],"questions":[{"number":1,"section":"MAT","subject":"Maths",
            "content":[{"t":"text","text":"1 + 1"}],"options":[${(1..4).joinToString { """{"id":$it,"text":"$it"}""" }}],"answerId":2}]}"""))
    }

    /**
     * This writes an empty document keyed by the current user's uid, so a user must be signed in.
     */
    private fun grantAccess() = db.collection("entitlements").document(auth.currentUser!!.uid).set(emptyMap())

    @Test
    fun signInAndAccountCreation() {
        val vm = StudentViewModel(app)
        // With Firebase started and nobody signed in, a fresh view model requires sign-in.
        assertTrue(vm.authRequired)
        var result: Boolean? = null
        // Invalid input is rejected at once: authError is set and the callback never runs, as the
        // null result below shows.
        vm.emailSignIn("not-an-email", password, false) { result = it }
        assertEquals("Enter a valid email address.", vm.authError)
        vm.emailSignIn("a@mail.example", "", false) { result = it }
        assertEquals("Use a password with at least 8 characters.", vm.authError)
        vm.emailSignIn("a@mail.example", "short", true) { result = it }
        assertEquals("Use a password with at least 8 characters.", vm.authError)
        assertNull(result)

        val email = newEmail()
        vm.emailSignIn(email, password, true) { result = it }
        settle { !vm.authBusy }
        assertEquals(false, result)                      // signed in, no profile yet
        assertTrue(vm.signedIn && !vm.emailVerified && vm.verificationSentAt > 0)
        // Creating the same address a second time meets the existing account.
        vm.emailSignIn(email, password, true) { result = it }
        settle { !vm.authBusy }
        assertEquals("That email already has an account. Choose Sign in or reset your password.", vm.authError)
        vm.emailSignIn(email, "wrong-password", false) { result = it }
        settle { !vm.authBusy }
        assertEquals("Could not sign in. Check your email and password, or reset your password.", vm.authError)
    }

    @Test
    fun verificationCheckQuietAndNot() {
        val vm = StudentViewModel(app)
        val email = newEmail()
        vm.emailSignIn(email, password, true) {}
        settle { !vm.authBusy }
        var verified = false
        // A non-quiet check of an unverified address sets an error; the quiet check below leaves
        // authError null and does not call back.
        vm.checkVerification(false) { verified = true }
        settle { !vm.authBusy }
        assertEquals("Your email isn't verified yet. Open the link in the email, then try again.", vm.authError)
        vm.clearAuthError()
        vm.checkVerification(true) { verified = true }
        settle { true }
        assertNull(vm.authError)
        assertFalse(verified || vm.emailVerified)
        auth.markEmailVerified(email)
        vm.checkVerification(true) { verified = true }
        settle { verified }
        assertTrue(vm.emailVerified)
    }

    @Test
    fun profileSavedLookedUpAndSignedOut() {
        val email = newEmail()
        val vm = profiled(email)
        // A blank name fails the check before any server call.
        vm.saveProfile(" ", 7, null) {}
        assertEquals("Enter the student's name.", vm.authError)
        var done = false
        vm.saveProfile("Asha Rao", 7, "Guntur") { done = true }
        settle { done }
        assertEquals("Class 7", vm.lessonClass)          // the level changed, so the lesson class follows
        // A second view model on the same Application reads the saved profile from local storage.
        assertEquals("Asha Rao", StudentViewModel(app).profile?.name)

        // A fresh install finds the saved profile on the server.
        app.getSharedPreferences("student_demo_v1", 0).edit().clear().commit()
        // With the preferences file cleared, the new view model has no profile until lookUpProfile
        // fetches it.
        val fresh = StudentViewModel(app)
        assertNull(fresh.profile)
        var found = false
        fresh.lookUpProfile { found = true }
        settle { found }
        assertEquals("Guntur", fresh.profile?.district)

        // Signing in again reports the profile.
        var out = false
        fresh.signOut { out = true }
        settle { out }
        var hasProfile: Boolean? = null
        // The sign-in callback receives whether the account has a profile.
        fresh.emailSignIn(email, password, false) { hasProfile = it }
        settle { hasProfile != null }
        assertEquals(true, hasProfile)
    }

    @Test
    fun refreshGrantsAccessDownloadsAndSignOutClears() {
        val vm = profiled()
        // The test waits until the new account has no notices and no access, so the grant below is
        // what changes them.
        settle { vm.notices.isEmpty() && !vm.entitled }
        publishPaper("remote-a")
        grantAccess()                                    // the access watcher starts a refresh
        // The download is done when the paper is in the catalog and no download is still in
        // progress.
        settle { "remote-a" in TestCatalog.byId && vm.downloading.isEmpty() }
        assertTrue(vm.entitled && vm.canOpen("remote-a"))
        assertTrue(vm.mockEntries.any { it is MockEntry.Open && it.paper.id == "remote-a" })
        // A released paper yields a notice whose id is release: followed by the paper id.
        assertTrue(vm.notices.any { it.id == "release:remote-a" })

        var out = false
        vm.signOut { out = true }
        settle { out }
        // Sign-out clears the profile, notices, remote tests, the remote catalog, access and the
        // downloaded paper's folder under files/content/remote.
        assertTrue(vm.profile == null && vm.notices.isEmpty() && vm.remoteTests.isEmpty())
        assertTrue(TestCatalog.remote.isEmpty() && !vm.entitled && !vm.signedIn)
        assertFalse(File(app.filesDir, "content/remote/remote-a").exists())
    }

    @Test
    fun signOutDuringRefreshDropsItsResult() {
        val vm = StudentViewModel(app)
        vm.emailSignIn(newEmail(), password, true) {}
        settle { !vm.authBusy }
        publishPaper("remote-b")
        grantAccess()
        var out = false
        vm.refreshRemote()                               // now waiting on the practice download
        vm.signOut { out = true }
        settle { out && vm.downloading.isEmpty() }
        // Twenty more idle rounds give any late refresh result time to arrive, so the checks below
        // show that it was dropped.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertFalse("remote-b" in TestCatalog.byId)
        assertTrue(vm.remoteTests.isEmpty() && !vm.entitled)
    }

    @Test
    fun deleteAccountNeedsTheRightPassword() {
        val email = newEmail()
        val vm = profiled(email)
        var gone = false
        // A wrong password fails, and the account and profile stay in place.
        vm.deleteAccount("wrong-password") { gone = true }
        settle { !vm.authBusy }
        assertEquals("Could not sign in. Check your email and password, or reset your password.", vm.authError)
        assertTrue(!gone && vm.signedIn && vm.profile != null)
        vm.deleteAccount(password) { gone = true }
        settle { gone }
        assertTrue(!vm.signedIn && vm.profile == null)
        // Signing in to the deleted account fails with the same general error as a wrong password.
        vm.emailSignIn(email, password, false) {}
        settle { !vm.authBusy }
        assertEquals("Could not sign in. Check your email and password, or reset your password.", vm.authError)
    }

    @Test
    fun mockAttemptThroughViewModel() {
        val vm = StudentViewModel(app)
        // Exam mode runs MAT, then SAT: the first submit gives MAT_COMPLETE, beginSat switches
        // section, and the second submit completes the attempt and adds it to history.
        val attempt = vm.start(TestMode.EXAM)
        val first = vm.questionsFor(attempt).first { it.section == SectionId.MAT }
        vm.choose(first.options.first().id)
        vm.mark()
        vm.move(2)
        val a = vm.active!!
        // The chosen option and the review mark are stored against the question number.
        assertEquals(first.options.first().id, a.answers[first.number]?.optionId)
        assertTrue(a.answers.getValue(first.number).markedForReview)
        assertEquals(2, a.currentIndex)
        vm.submit()
        assertEquals(AttemptPhase.MAT_COMPLETE, vm.currentAttempt?.phase)
        vm.beginSat()
        assertEquals(SectionId.SAT, vm.active?.section)
        vm.submit()
        assertEquals(AttemptPhase.COMPLETE, vm.attempt(attempt.id)?.phase)
        assertEquals(listOf(attempt.id), vm.history.map { it.id })

        // An exam whose section time has run out is submitted by the half-second loop.
        val timed = vm.start(TestMode.EXAM)
        // The stored attempt's deadline is one millisecond in the past, so a new view model finds
        // it already expired.
        LocalStore(app).writeAttempts(listOf(timed.copy(deadlineMs = System.currentTimeMillis() - 1)))
        val later = StudentViewModel(app)
        settle { later.currentAttempt?.phase == AttemptPhase.MAT_COMPLETE }
        // Only the MAT section is recorded as timed out, since the attempt never reached SAT.
        assertEquals(setOf(SectionId.MAT), later.currentAttempt?.timedOutSections)
    }

    @Test
    fun lessonAndTopicAttempts() {
        // This stored lesson attempt points at a lesson id that no bank has.
        val orphan = LessonAttempt("gone-1", "no-such-lesson", null, LessonMode.TEST, listOf(1), startedAt = 1)
        LocalStore(app).writeLessonAttempts(listOf(orphan))
        val vm = StudentViewModel(app)
        // Lesson and topic banks load asynchronously; the test waits for both.
        settle { vm.lessonBanks != null && vm.topicBanks != null }
        assertTrue(LocalStore(app).readLessonAttempts().isEmpty())   // loading pruned the unknown lesson

        val lesson = vm.selectedBank!!.lessons.first { it.sets.isNotEmpty() }
        // Options are one-based: choosing 1 stores 1 against the attempt's first question number.
        val l = vm.startLesson(lesson.id, lesson.sets.first().id, LessonMode.TEST)!!
        vm.lessonChoose(l.id, 1)
        vm.lessonMove(l.id, 1)
        vm.lessonFinish(l.id)
        val done = vm.lessonAttempt(l.id)!!
        assertTrue(done.complete && done.answers[l.questionNumbers.first()] == 1)

        val topic = vm.topicBanks!!.flatMap { it.topics }.first { it.sets.isNotEmpty() }
        val t = vm.startTopic(topic.id, topic.sets.first().id)!!
        vm.topicChoose(t.id, 1)
        vm.topicMark(t.id)
        vm.topicMove(t.id, 1)
        vm.topicFinish(t.id)
        val finished = vm.topicAttempt(t.id)!!
        // The finished attempt keeps the answer and the mark, and is complete.
        assertTrue(finished.complete && finished.answers[t.numbers.first()] == 1 && t.numbers.first() in finished.marked)
    }

    @Test
    fun withoutFirebaseEveryAuthCallReturnsAtOnce() {
        // With every Firebase app deleted, the view model runs without auth.
        FirebaseApp.getApps(app).forEach { it.delete() }
        val vm = StudentViewModel(app)
        // Without Firebase, no sign-in is required and nobody is signed in.
        assertFalse(vm.authRequired || vm.signedIn)
        var called = false
        vm.emailSignIn("a@mail.example", password, true) { called = true }
        vm.resetPassword("a@mail.example")
        vm.resendVerification()
        vm.checkVerification(false) { called = true }
        vm.saveProfile("Asha", 8, null) { called = true }
        vm.lookUpProfile { called = true }
        vm.signOut { called = true }
        vm.deleteAccount(password) { called = true }
        vm.refreshRemote()
        settle { true }
        // No callback has run, and no busy flag, error, notice or profile is left.
        assertFalse(called || vm.authBusy)
        assertTrue(vm.authError == null && vm.authNotice == null && vm.profile == null)
    }
}
