// Small working replacement for Cloud Functions (firebase-functions is not served), with only the members the
// app calls: callables run in the running process, looked up by name in a registry. `deleteAccount` and the
// billing stand-in's callables (Billing.kt) are built in; other stand-ins add theirs with
// FirebaseFunctions.register(name) { data -> result }.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    fun useEmulator(host: String, port: Int) {}

    companion object {
        private val instance = FirebaseFunctions()
        private val callables = mutableMapOf<String, (Any?) -> Any?>("deleteAccount" to { _: Any? -> deleteAccount() })
            .apply { putAll(Billing.callables) }

        @JvmStatic fun getInstance(region: String): FirebaseFunctions = instance

        /** Adds (or replaces) the callable [name]: [handler] takes the call's data and returns the result's
         *  data; an exception it throws fails the call. */
        @JvmStatic fun register(name: String, handler: (Any?) -> Any?) {
            synchronized(callables) { callables[name] = handler }
        }

        internal fun run(name: String, data: Any?): Task<HttpsCallableResult> {
            val handler = synchronized(callables) { callables[name] }
                ?: return Tasks.forException(FirebaseException("NOT_FOUND: no callable $name"))
            return try { Tasks.forResult(HttpsCallableResult(handler(data))) } catch (e: Exception) { Tasks.forException(e) }
        }

        // Removes the signed-in account from Auth and its users/{uid} document.
        private fun deleteAccount(): Any? {
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: throw FirebaseException("UNAUTHENTICATED")
            FirebaseAuth.getInstance().delete(uid)
            FirebaseFirestore.getInstance().delete("users", uid)
            return null
        }
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    fun call(data: Any? = null): Task<HttpsCallableResult> = FirebaseFunctions.run(name, data)
}

class HttpsCallableResult internal constructor(val data: Any?)
