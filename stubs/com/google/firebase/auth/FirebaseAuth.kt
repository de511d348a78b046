// Stand-in for Firebase Auth (firebase-auth is not served): email accounts held in the running process,
// with only the members the app calls. markEmailVerified is its own call, in place of the user's click on the
// verification link.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID

/**
 * Holds email accounts in one process-wide map keyed by lowercased email, and every call returns
 * an already-finished Task, unlike Firebase Auth, which completes its tasks later.
 */
class FirebaseAuth private constructor() {
    internal class Record(val uid: String, val email: String, val password: String, var verified: Boolean = false)

    private val accounts = mutableMapOf<String, Record>()

    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<FirebaseUser> = result {
        if (email.lowercase() in accounts) throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use.")
        if (password.length < 6) throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.")
        signedIn(Record(UUID.randomUUID().toString().replace("-", "").take(28), email, password).also { accounts[email.lowercase()] = it })
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<FirebaseUser> = result {
        val record = accounts[email.lowercase()] ?: throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user with this email.")
        if (record.password != password) throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid.")
        signedIn(record)
    }

    /**
     * Sends no email and succeeds for any address, unlike Firebase Auth, which emails a reset
     * link.
     */
    fun sendPasswordResetEmail(email: String): Task<Unit> = Tasks.forResult(Unit)

    fun signOut() {
        currentUser = null
    }

    /**
     * Ignores host and port, whereas Firebase Auth sends later calls to the emulator.
     */
    fun useEmulator(host: String, port: Int) {}

    /** Marks [email]'s account verified, as the user's click on the emailed link would. */
    fun markEmailVerified(email: String) {
        accounts[email.lowercase()]?.verified = true
    }

    internal fun record(uid: String): Record? = accounts.values.firstOrNull { it.uid == uid }

    internal fun delete(uid: String) {
        accounts.values.removeAll { it.uid == uid }
    }

    private fun signedIn(record: Record) = FirebaseUser(record.uid, record.email, record.verified).also { currentUser = it }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic fun getInstance(): FirebaseAuth = instance

        internal fun <T> result(block: () -> T): Task<T> =
            try { Tasks.forResult(block()) } catch (e: FirebaseException) { Tasks.forException(e) }
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, isEmailVerified: Boolean) {
    /** As last loaded: [reload] refreshes it. */
    var isEmailVerified: Boolean = isEmailVerified
        private set

    private fun record() = FirebaseAuth.getInstance().record(uid)
        ?: throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user may have been deleted.")

    fun reload(): Task<Unit> = FirebaseAuth.result { isEmailVerified = record().verified }

    fun sendEmailVerification(): Task<Unit> = FirebaseAuth.result { record(); Unit }

    /**
     * Gives a plain string rather than a signed JWT and ignores forceRefresh.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = FirebaseAuth.result { record(); GetTokenResult("token-$uid") }

    fun reauthenticate(credential: AuthCredential): Task<Unit> = FirebaseAuth.result {
        if (credential.email.lowercase() != email?.lowercase() || credential.password != record().password) {
            throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid.")
        }
    }
}

class GetTokenResult internal constructor(val token: String?)

class AuthCredential internal constructor(internal val email: String, internal val password: String)

object EmailAuthProvider {
    @JvmStatic fun getCredential(email: String, password: String) = AuthCredential(email, password)
}

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
