/*
 * Exercises Account against Firebase Auth and Firestore under Robolectric. The first test walks
 * creation, verification, sign-out and the user-facing messages for a wrong password and a
 * duplicate email. The second saves a profile three times and reads it back each time, then checks
 * touch against a shifted Firestore clock. Each instance gets its own address, and setUp
 * initialises FirebaseApp once per process before any Account call.
 */
package `in`.weltator.studio.core.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Account against the Auth stand-in and the Firestore replacement. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val account = Account()
    /**
     * nanoTime gives each test instance a new address, so create = true never meets an account
     * made by another test.
     */
    private val email = "a${System.nanoTime()}@mail.example"

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Robolectric can keep the default app across tests, and initialising an existing default
        // app throws, so it is only done when none exists.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    }

    /**
     * Runs the block to completion and takes its exception; the !! fails the test if the block
     * succeeded. Returns the text Account.message gives for that exception, the string a user
     * would see.
     */
    private fun failure(block: suspend () -> Unit) = Account.message(runBlocking { runCatching { block() } }.exceptionOrNull()!!)

    @Test
    fun createSignInAndTheirErrors() = runBlocking {
        // The address is passed with surrounding spaces; the next assert shows signIn trims it
        // before storing.
        account.signIn(" $email ", "password1", create = true)
        assertEquals(email, account.email)
        assertFalse(account.checkVerified())
        FirebaseAuth.getInstance().markEmailVerified(email)
        assertTrue(account.checkVerified())
        account.signOut()
        assertNull(account.uid)
        // A wrong password and an already-used email map to different messages.
        assertEquals("Could not sign in. Check your email and password, or reset your password.",
            failure { account.signIn(email, "password2", create = false) })
        assertEquals("That email already has an account. Choose Sign in or reset your password.",
            failure { account.signIn(email, "password1", create = true) })
        account.signIn(email, "password1", create = false)
        assertNotNull(account.uid)
        assertTrue(account.verified)
    }

    @Test
    fun saveProfileCreatesThenUpdatesAndTouchGivesServerOffset() = runBlocking {
        account.signIn(email, "password1", create = true)
        val uid = account.uid!!
        assertNull(account.loadProfile())
        account.saveProfile("Asha", 7, null)
        assertEquals(Profile("Asha", 7, null, email, uid), account.loadProfile())
        // The name's outer spaces are trimmed on save.
        account.saveProfile(" Asha R ", 8, "Guntur")
        assertEquals(Profile("Asha R", 8, "Guntur", email, uid), account.loadProfile())
        account.saveProfile("Asha R", 8, null)
        assertNull(account.loadProfile()!!.district)
        // Reads from the server to see the stored fields: createdAt is set by the earlier saves,
        // and district reads as null after saving null.
        val doc = FirebaseFirestore.getInstance().collection("users").document(uid).get(Source.SERVER).await()
        assertTrue(doc.get("createdAt") != null && doc.get("district") == null)

        // With the server clock a minute ahead, touch returns about 60_000 ms; the range allows up
        // to a second for the call itself. The finally block restores real time for later tests.
        FirebaseFirestore.clock = { System.currentTimeMillis() + 60_000 }
        try {
            assertTrue(account.touch() in 59_000L..60_000L)
        } finally {
            FirebaseFirestore.clock = { System.currentTimeMillis() }
        }
    }
}
