package `in`.weltator.studio.core.data

import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import `in`.weltator.studio.BuildConfig
import kotlinx.coroutines.tasks.await

/**
 * Firebase Auth and Firestore access for the signed-in account and its profile
 * document in `users`. Suspend functions throw on failure so the caller can
 * surface the message.
 */
class Account {
    private val auth get() = FirebaseAuth.getInstance()
    private val db get() = firestore()

    /**
     * Null unless the current user has an email, so a signed-in user without one counts as signed
     * out here.
     */
    val uid: String? get() = auth.currentUser?.takeIf { it.email != null }?.uid
    val email: String? get() = auth.currentUser?.email

    /**
     * Throws IllegalArgumentException when uid is null, before any Firestore call.
     */
    private fun doc() = db.collection("users").document(requireNotNull(uid))

    /** Sign in an existing account, or create a new one. Throws on failure. */
    suspend fun signIn(email: String, password: String, create: Boolean) {
        require(validEmail(email))
        if (create) auth.createUserWithEmailAndPassword(email.trim(), password).await()
        else auth.signInWithEmailAndPassword(email.trim(), password).await()
    }

    /** Sends Firebase's password-reset email. */
    suspend fun resetPassword(email: String) {
        require(validEmail(email))
        auth.sendPasswordResetEmail(email.trim()).await()
    }

    /**
     * Reflects the last loaded user state. checkVerified reloads it.
     */
    val verified: Boolean get() = auth.currentUser?.isEmailVerified == true

    suspend fun sendVerification() {
        requireNotNull(auth.currentUser).sendEmailVerification().await()
    }

    /** Reloads the account and, once the email is verified, force-refreshes the ID token. */
    suspend fun checkVerified(): Boolean {
        val user = requireNotNull(auth.currentUser)
        user.reload().await()
        // The refreshed ID token carries the updated email_verified claim. Without the refresh,
        // the old token keeps reporting unverified.
        if (user.isEmailVerified) user.getIdToken(true).await()
        return user.isEmailVerified
    }

    /** The signed-in user's profile, or null when no profile has been saved. Reads
     *  from the server, falling back to the cache when the server read fails. */
    suspend fun loadProfile(): Profile? {
        // If the server read fails and the cache has no copy, the cache read's exception
        // propagates.
        val d = runCatching { doc().get(Source.SERVER).await() }
            .getOrElse { doc().get(Source.CACHE).await() }
        if (!d.exists()) return null
        // A document without a name is treated as no profile. A missing classLevel defaults to 8.
        return Profile(
            name = d.getString("name") ?: return null,
            classLevel = d.getLong("classLevel")?.toInt() ?: 8,
            district = d.getString("district"),
            email = requireNotNull(email),
            uid = requireNotNull(uid),
        )
    }

    /** Save the profile. A live server read decides between creating the document
     *  (with createdAt, and without a district key when none is given) and updating it
     *  (a null district deletes the stored one). Throws on failure. */
    suspend fun saveProfile(name: String, classLevel: Int, district: String?): Profile {
        // Bad input throws IllegalArgumentException before any network call.
        require(validName(name) && classLevel in listOf(7, 8) && (district == null || district in AP_DISTRICTS))
        val p = Profile(name.trim(), classLevel, district, requireNotNull(email), requireNotNull(uid))
        val data = hashMapOf<String, Any>(
            "name" to p.name,
            "classLevel" to classLevel,
            "district" to (district ?: FieldValue.delete()),
            "email" to p.email,
            "lastSeenAt" to FieldValue.serverTimestamp(),
            "appVersion" to BuildConfig.VERSION_CODE,
            "flavor" to BuildConfig.FLAVOR,
        )
        // Server-forced: a cached read could miss an existing doc and take the wrong path.
        val snap = doc().get(Source.SERVER).await()
        if (snap.exists()) {
            // update throws when the document is missing, which is why the server read above picks
            // the branch.
            doc().update(data).await()
        } else {
            data["createdAt"] = FieldValue.serverTimestamp()
            // Firestore rejects FieldValue.delete() in a plain set, so on create the district key
            // is removed rather than left as a delete marker.
            if (district == null) data.remove("district")    // create: no district -> key absent
            doc().set(data).await()
        }
        return p
    }

    /** Stamps presence, app version, flavor and (when available) the FCM token on the
     *  user doc, then returns the server timestamp minus this device's clock in
     *  milliseconds (0 when the server has no timestamp). */
    suspend fun touch(): Long {
        // update fails when no profile document exists yet, so this needs saveProfile to have run
        // first.
        doc().update(mapOf(
            "lastSeenAt" to FieldValue.serverTimestamp(),
            "appVersion" to BuildConfig.VERSION_CODE,
            "flavor" to BuildConfig.FLAVOR,
        ) + (Push.register()?.let { mapOf("fcmToken" to it) } ?: emptyMap())).await()
        // Reads back the timestamp just written. The result includes round-trip delay. For
        // example, server 1,000,500 ms minus device 1,000,000 ms gives 500, so the device clock is
        // behind.
        val server = doc().get(Source.SERVER).await().getTimestamp("lastSeenAt") ?: return 0L
        return server.toDate().time - System.currentTimeMillis()
    }

    /** Sign out and wipe the on-device Firestore cache. Failures while terminating or
     *  clearing the cache are ignored; the sign-out itself has already happened. */
    suspend fun signOut() {
        auth.signOut()
        runCatching {
            // clearPersistence only runs on a terminated instance, so this order is required.
            db.terminate().await()
            db.clearPersistence().await()
        }
    }

    /** Reauthenticate with the password, call the server-side deleteAccount callable,
     *  then sign out. Throws on failure. */
    suspend fun deleteAccount(password: String) {
        val user = requireNotNull(auth.currentUser)
        // If reauthentication fails, it throws before the deleteAccount callable runs.
        user.reauthenticate(EmailAuthProvider.getCredential(requireNotNull(email), password)).await()
        FirebaseFunctions.getInstance("asia-south1")
            .getHttpsCallable("deleteAccount").call().await()
        signOut()
    }

    companion object {
        /** Privacy-policy link; empty when none is set. */
        val PRIVACY_URL: String = ""

        /** Support contact address. */
        val SUPPORT_EMAIL: String = "support@mail.example"

        /** Andhra Pradesh district names offered for the profile. */
        val AP_DISTRICTS = listOf(
            "Alluri Sitharama Raju", "Anakapalli", "Anantapur", "Annamayya",
            "Bapatla", "Chittoor", "Dr. B.R. Ambedkar Konaseema",
            "East Godavari", "Eluru", "Guntur", "Kakinada", "Krishna",
            "Kurnool", "Nandyal", "NTR", "Palnadu", "Parvathipuram Manyam",
            "Prakasam", "Sri Potti Sriramulu Nellore", "Sri Sathya Sai",
            "Srikakulam", "Tirupati", "Visakhapatnam", "Vizianagaram",
            "West Godavari", "YSR Kadapa",
        )

        fun validEmail(email: String): Boolean = email.trim().length <= 254 && Regex("[^\\s@]+@[^\\s@]+\\.[^\\s@]+").matches(email.trim())
        /**
         * Length counts the untrimmed password.
         */
        fun validPassword(password: String): Boolean = password.length >= 8

        /** Trimmed name of 1 to 60 characters. */
        fun validName(name: String): Boolean = name.trim().length in 1..60

        /** User-facing text for an auth or save failure. */
        fun message(e: Throwable): String = when {
            e is FirebaseNetworkException ->
                "No internet connection. Check your connection and try again."
            e is FirebaseTooManyRequestsException ->
                "Too many attempts. Try again in a few minutes."
            // Specific auth error codes must stay above the generic FirebaseAuthException case,
            // which would otherwise catch them.
            e is FirebaseAuthException && e.errorCode == "ERROR_EMAIL_ALREADY_IN_USE" ->
                "That email already has an account. Choose Sign in or reset your password."
            e is FirebaseAuthException && e.errorCode == "ERROR_WEAK_PASSWORD" ->
                "Choose a stronger password with at least 8 characters."
            e is FirebaseAuthException && e.errorCode == "ERROR_OPERATION_NOT_ALLOWED" ->
                "Email sign-in is not available yet. Please contact support."
            e is FirebaseAuthException ->
                "Could not sign in. Check your email and password, or reset your password."
            else -> "Something went wrong. Please try again."
        }
    }
}
