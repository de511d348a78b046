/*
 * Fetches test listings, access entitlements, question JSON and image or practice archives from
 * Firestore and Cloud Storage, and caches papers under the app's files directory in content/.
 * Every Firestore read here uses Source.SERVER. fetchTests lists metadata, and download writes one
 * paper into content/remote/<id> for loadCached to read back later. downloadPractice extracts an
 * archive into a staging folder, checks it, then swaps it into content/practice with a marker that
 * lets repeat calls skip. entitled updates accessExpiresAt, which callers read afterwards.
 */
package `in`.weltator.studio.core.data

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import `in`.weltator.studio.core.model.MockTest
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

private var emulatedDb: FirebaseFirestore? = null

/** Firestore handle. */
fun firestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

/** Test content served from Firebase and cached under the app's files directory. */
class Remote(private val context: Context) {

    // Computed once when the object is built: true only if at least one FirebaseApp is already
    // initialised for this context.
    val enabled: Boolean = FirebaseApp.getApps(context).isNotEmpty()
    // All cached content lives below this folder: papers in remote/<id>/ and practice content in
    // practice/.
    private val root = File(context.filesDir, "content")
    private val db get() = firestore()
    private val auth get() = FirebaseAuth.getInstance()

    val signedIn: Boolean get() = enabled && auth.currentUser != null

    /** Expiry of the current user's access in epoch ms; Long.MAX_VALUE when open-ended. */
    var accessExpiresAt: Long = Long.MAX_VALUE
        private set

    // Each subfolder of remote/ becomes one paper. A folder whose paper.json is missing or fails
    // to decode is skipped, so a half-finished download never shows up. A missing remote/ folder
    // gives an empty list, because listFiles returns null and orEmpty turns that into nothing.
    fun loadCached(): List<MockTest> {
        val remote = root.resolve("remote")
        return remote.listFiles().orEmpty().mapNotNull { dir ->
            runCatching { PaperJson.decode(dir.resolve("paper.json").readText()) }.getOrNull()
        }.sortedBy { it.id }
    }

    suspend fun fetchTests(): List<RemoteTestMeta> {
        return db.collection("tests").get(Source.SERVER).await().documents.mapNotNull { doc ->
            runCatching {
                // The !! fields (title, releaseAt, isPremium) throw inside runCatching when
                // absent, so that document is dropped. Missing numeric fields become 0, so a test
                // without order sorts ahead of one with order 1.
                RemoteTestMeta(
                    id = doc.id,
                    title = doc.getString("title")!!,
                    order = doc.getLong("order")?.toInt() ?: 0,
                    questionCount = doc.getLong("questionCount")?.toInt() ?: 0,
                    durationMin = doc.getLong("durationMin")?.toInt() ?: 0,
                    releaseAtMs = doc.getTimestamp("releaseAt")!!.toDate().time,
                    isPremium = doc.getBoolean("isPremium")!!,
                    imagesZip = doc.getString("imagesZip"),
                )
            }.getOrNull()
        }.sortedBy { it.order }
    }

    /** True if the server holds an entitlement for the signed-in user that is neither revoked,
     *  deleted nor expired at [nowMs]. */
    suspend fun entitled(nowMs: Long): Boolean {
        // With no signed-in user this returns false before any network call and leaves
        // accessExpiresAt unchanged.
        val uid = auth.currentUser?.uid ?: return false
        val doc = db.collection("entitlements").document(uid).get(Source.SERVER).await()
        // A missing, revoked or deleted document returns here, before accessExpiresAt is touched,
        // so it keeps its earlier value.
        if (!doc.exists() || doc.get("revokedAt") != null || doc.get("deletedAt") != null) return false
        val expires = doc.get("expiresAt") as? Timestamp // absent means open-ended access
        accessExpiresAt = expires?.toDate()?.time ?: Long.MAX_VALUE
        // Strict comparison: with expiresAt at 1000 ms, nowMs 999 gives true and nowMs 1000 gives
        // false.
        return nowMs < accessExpiresAt
    }

    /** Live watch on the access doc; [onChange] runs on every error-free snapshot.
     *  Returns null when there is no signed-in user. */
    fun watchAccess(onChange: () -> Unit): ListenerRegistration? {
        // The callback gets no snapshot data, so the caller must re-query, for example with
        // entitled. The caller owns the returned registration and must remove it to stop
        // listening.
        val uid = auth.currentUser?.uid ?: return null
        return db.collection("entitlements").document(uid).addSnapshotListener { _, error ->
            if (error == null) onChange()
        }
    }

    fun removeCached(id: String) {
        root.resolve("remote/$id").deleteRecursively()
    }

    suspend fun download(meta: RemoteTestMeta): MockTest {
        // Fresh source: a plain get() may serve a stale client cache.
        val doc = db.collection("testQuestions").document(meta.id).get(Source.SERVER).await()
        // A document without a json field raises IllegalStateException before anything on disk
        // changes.
        val json = doc.getString("json") ?: error("No questions for ${meta.id}")
        val test = PaperJson.decode(json)
        require(test.id == meta.id) { "Paper id mismatch: ${test.id}" }
        // The id is limited to letters, digits, underscore and hyphen, so it cannot add separators
        // or ".." to the remote/<id> path used below.
        require(meta.id.matches(Regex("[a-zA-Z0-9_-]+")))

        val dir = root.resolve("remote/${meta.id}")
        withContext(Dispatchers.IO) {
            // Wiping first removes any old paper.json, so loadCached ignores this paper until the
            // final rename succeeds.
            dir.deleteRecursively()
            dir.mkdirs()
            meta.imagesZip?.let { path ->
                val zip = File(context.cacheDir, "${meta.id}.zip")
                // The temporary zip in cacheDir is deleted whether the download or the extraction
                // succeeds or throws.
                try {
                    FirebaseStorage.getInstance().reference.child(path).getFile(zip).await()
                    unzip(zip, meta.id)
                } finally {
                    zip.delete()
                }
            }
            // Write the paper last and atomically: its presence means the test is usable.
            val tmp = dir.resolve("paper.json.tmp")
            tmp.writeText(json)
            // If renameTo returns false, check throws IllegalStateException and the folder is left
            // without paper.json.
            check(tmp.renameTo(dir.resolve("paper.json")))
        }
        return test
    }

    /** Reject entries that escape the destination directory (zip-slip). */
    private fun unzip(zip: File, id: String) {
        val prefix = "remote/$id/"
        // Entries resolve against root, not this folder. An entry must carry the remote/<id>/
        // prefix and also canonicalise strictly inside this folder. For id t1,
        // "remote/t1/img/a.png" passes, but "remote/t1/../t2/x" fails the canonical check.
        val expanded = root.resolve("remote/$id").canonicalFile
        // Counts decompressed bytes across all entries together. Crossing IMAGE_CAP throws partway
        // through a write, and the folder still has no paper.json.
        var total = 0L
        ZipInputStream(zip.inputStream().buffered()).use { input ->
            generateSequence { input.nextEntry }.forEach { entry ->
                if (entry.isDirectory) return@forEach
                val out = File(root, entry.name).canonicalFile
                require(entry.name.startsWith(prefix) && out.path.startsWith(expanded.path + File.separator)) {
                    "Bad zip entry: ${entry.name}"
                }
                out.parentFile!!.mkdirs()
                FileOutputStream(out).use { sink ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        require(total <= IMAGE_CAP) { "Image archive too large" }
                        sink.write(buffer, 0, read)
                    }
                }
            }
        }
    }

    /** Removes extracted practice content. */
    fun clearPractice() {
        root.resolve("practice").deleteRecursively()
    }

    /** Downloads, verifies, and atomically swaps the practice archive. */
    suspend fun downloadPractice() {
        withContext(Dispatchers.IO) {
            // The practice content set's archive field names the Storage path to download.
            val meta = db.collection("contentSets").document("practice-v1").get(Source.SERVER).await()
            val path = requireNotNull(meta.getString("archive")) { "Practice content has not been published" }
            val completePath = root.resolve("practice/complete")
            // The marker holds the archive path of the last successful install. If it equals the
            // published path, nothing is downloaded.
            if (completePath.takeIf(File::isFile)?.readText() == path) return@withContext

            val archive = File(context.cacheDir, "practice.zip")
            val staging = root.resolve("practice-staging")
            staging.deleteRecursively()
            // Staging is emptied first, so files from an earlier failed attempt cannot be mixed
            // in.
            staging.mkdirs()
            try {
                FirebaseStorage.getInstance().reference.child(path).getFile(archive).await()
                ZipInputStream(archive.inputStream().buffered()).use { input ->
                    var total = 0L
                    generateSequence { input.nextEntry }.forEach { entry ->
                        if (entry.isDirectory) return@forEach
                        val out = staging.resolve(entry.name).canonicalFile
                        // Only containment inside staging is checked here. No name prefix is
                        // required.
                        require(out.path.startsWith(staging.canonicalPath + File.separator)) { "Unsafe practice entry" }
                        out.parentFile!!.mkdirs()
                        FileOutputStream(out).use { sink ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                total += read
                                require(total <= IMAGE_CAP)
                                sink.write(buffer, 0, read)
                            }
                        }
                    }
                }
                // Each expected file must exist and parse. Any failure throws before the live
                // practice folder is touched.
                LessonBank.ALL.forEach { LessonBank.parse(staging.resolve(it).readText()) }
                TopicBanks.ALL.forEach { TopicBanks.parse(staging.resolve(it).readText()) }
                // The marker is written inside staging so it arrives together with the rename.
                staging.resolve("complete").writeText(path)
                clearPractice()
                // Between clearPractice and the rename, no practice folder exists. After a
                // successful rename, staging is gone and the finally block finds nothing to
                // delete.
                check(staging.renameTo(root.resolve("practice")))
            } finally {
                archive.delete()
                staging.deleteRecursively()
            }
        }
    }

    fun clearDownloads() {
        // This also removes the practice marker, so the next downloadPractice fetches the archive
        // again.
        root.deleteRecursively()
    }

    private companion object {
        /**
         * 100 MiB, or 104,857,600 bytes, of decompressed data per archive.
         */
        private const val IMAGE_CAP = 100L * 1024 * 1024
        var connected = false

        /** Points auth, storage, and functions at the local emulator suite. */
        fun useEmulators() {
            // The flag makes every call after the first return at once, so the emulator endpoints
            // are set at most once for the process.
            if (connected) return
            connected = true
            FirebaseAuth.getInstance().useEmulator("10.0.2.2", 9099)
            FirebaseStorage.getInstance().useEmulator("10.0.2.2", 9199)
            // Callables are region-bound; without naming the region the client targets us-central1.
            FirebaseFunctions.getInstance("asia-south1").useEmulator("10.0.2.2", 5001)
        }
    }
}
