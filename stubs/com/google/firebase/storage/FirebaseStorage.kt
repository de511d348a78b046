// Small working replacement for Cloud Storage (firebase-storage is not served), with only the members the app
// calls: the bucket is a folder on this machine named by the system property `stubs.storage.bucket`, and
// getFile copies the object at the reference's path out of it.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor() {
    val reference get() = StorageReference("")

    fun useEmulator(host: String, port: Int) {}

    companion object {
        const val BUCKET_PROPERTY = "stubs.storage.bucket"
        private val instance = FirebaseStorage()

        @JvmStatic fun getInstance(): FirebaseStorage = instance
    }
}

class StorageReference internal constructor(private val path: String) {
    fun child(path: String) = StorageReference(if (this.path.isEmpty()) path else "${this.path}/$path")

    /** Fails when the object (or the bucket folder) is missing. */
    fun getFile(destination: File): Task<File> {
        val source = System.getProperty(FirebaseStorage.BUCKET_PROPERTY)?.let { File(it, path) }
        if (source?.isFile != true) return Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
        return Tasks.forResult(source.copyTo(destination, overwrite = true))
    }
}
