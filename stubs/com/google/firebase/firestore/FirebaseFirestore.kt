// Small working replacement for Cloud Firestore (firebase-firestore is not served): one in-memory database in
// the running process, with only the members the app calls. The server-side documents the app only reads
// (`tests`, `testQuestions`, `entitlements`, `contentSets`) are written through the same API, as the service's
// admin would. SERVER and CACHE reads both answer from this database; serverTimestamp() takes its own [clock].
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import java.util.Date

class FirebaseFirestore private constructor() {
    // collection -> document id -> fields
    private val store = mutableMapOf<String, MutableMap<String, Map<String, Any?>>>()
    private val listeners = mutableMapOf<String, MutableList<EventListener<DocumentSnapshot>>>()

    fun collection(path: String) = CollectionReference(this, path)

    fun terminate(): Task<Unit> = Tasks.forResult(Unit)

    fun clearPersistence(): Task<Unit> = Tasks.forResult(Unit)

    internal fun query(collection: String) = synchronized(store) {
        QuerySnapshot(store[collection].orEmpty().toSortedMap().map { (id, data) -> DocumentSnapshot(id, data) })
    }

    internal fun read(collection: String, id: String) = synchronized(store) { DocumentSnapshot(id, store[collection]?.get(id)) }

    /** Writes [data] over the document ([merge]: over its fields; a missing document then fails). */
    internal fun write(collection: String, id: String, data: Map<String, Any?>, merge: Boolean): Task<Unit> {
        synchronized(store) {
            val docs = store.getOrPut(collection) { mutableMapOf() }
            val old = docs[id]
            if (merge && old == null) return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $collection/$id"))
            if (!merge && data.values.any { it === FieldValue.DELETE }) return Tasks.forException(IllegalArgumentException("FieldValue.delete() can only be used with update()"))
            val fields = if (merge) old!!.toMutableMap() else mutableMapOf()
            data.forEach { (key, value) ->
                when {
                    value === FieldValue.DELETE -> fields.remove(key)
                    value === FieldValue.SERVER_TIMESTAMP -> fields[key] = Timestamp(Date(clock()))
                    value is Int || value is Short || value is Byte -> fields[key] = (value as Number).toLong()
                    else -> fields[key] = value
                }
            }
            docs[id] = fields
        }
        notify(collection, id)
        return Tasks.forResult(Unit)
    }

    internal fun delete(collection: String, id: String) {
        synchronized(store) { store[collection]?.remove(id) }
        notify(collection, id)
    }

    internal fun listen(collection: String, id: String, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        synchronized(listeners) { listeners.getOrPut("$collection/$id") { mutableListOf() } += listener }
        post(collection, id, listener)
        return ListenerRegistration { synchronized(listeners) { listeners["$collection/$id"]?.remove(listener) } }
    }

    private fun notify(collection: String, id: String) =
        synchronized(listeners) { listeners["$collection/$id"]?.toList().orEmpty() }.forEach { post(collection, id, it) }

    // Like the real client, listeners hear on the main thread, and not after remove().
    private fun post(collection: String, id: String, listener: EventListener<DocumentSnapshot>) {
        Handler(Looper.getMainLooper()).post {
            if (synchronized(listeners) { listeners["$collection/$id"]?.contains(listener) == true }) listener.onEvent(read(collection, id), null)
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic fun getInstance(): FirebaseFirestore = instance

        /** The server's clock (epoch ms) that FieldValue.serverTimestamp() reads; runs and tests may set it apart from the device's. */
        @JvmStatic var clock: () -> Long = { System.currentTimeMillis() }
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun document(id: String) = DocumentReference(db, path, id)

    fun get(source: Source): Task<QuerySnapshot> = Tasks.forResult(db.query(path))
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val collection: String, val id: String) {
    fun get(source: Source): Task<DocumentSnapshot> = Tasks.forResult(db.read(collection, id))

    fun set(data: Map<String, Any?>): Task<Unit> = db.write(collection, id, data, merge = false)

    /** Fails when the document is missing. */
    fun update(data: Map<String, Any?>): Task<Unit> = db.write(collection, id, data, merge = true)

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration = db.listen(collection, id, listener)
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(val id: String, private val data: Map<String, Any?>?) {
    fun exists() = data != null

    fun get(field: String): Any? = data?.get(field)

    fun getString(field: String) = get(field) as String?

    fun getLong(field: String) = (get(field) as Number?)?.toLong()

    fun getBoolean(field: String) = get(field) as Boolean?

    fun getTimestamp(field: String) = get(field) as Timestamp?
}

enum class Source { SERVER, CACHE }

class FieldValue private constructor() {
    companion object {
        internal val DELETE = FieldValue()
        internal val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic fun delete(): FieldValue = DELETE

        @JvmStatic fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : FirebaseException(message)
