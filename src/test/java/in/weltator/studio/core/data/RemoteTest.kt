/*
 * Checks Remote's reads of the tests, entitlements, testQuestions and contentSets collections, and
 * its unpacking of zip archives from a Storage bucket pointed at a cache folder. setUp sets the
 * bucket property before building Remote and signs in a new user, since entitlements are keyed by
 * that user's uid. The put and zip helpers write server data directly. Each test then calls one
 * Remote method and checks its result and the files under filesDir/content, including that a bad
 * archive leaves earlier files unchanged.
 */
package `in`.weltator.studio.core.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Remote against the Firestore and Storage replacements, with the server documents written as an admin would. */
@RunWith(RobolectricTestRunner::class)
class RemoteTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = FirebaseFirestore.getInstance()
    private val bucket = File(context.cacheDir, "bucket")
    private lateinit var remote: Remote

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        // The property must be set before Remote is constructed; archives written by zip() are
        // then read from this folder.
        System.setProperty(FirebaseStorage.BUCKET_PROPERTY, bucket.path)
        remote = Remote(context)
        // A new signed-in user per test, so the entitlements document starts absent.
        runBlocking { FirebaseAuth.getInstance().createUserWithEmailAndPassword("r${System.nanoTime()}@mail.example", "secret1").await() }
    }

    /**
     * set replaces the whole document, so fields left out of a later put are removed.
     */
    private fun put(collection: String, id: String, vararg fields: Pair<String, Any?>) =
        runBlocking { db.collection(collection).document(id).set(mapOf(*fields)).await() }

    private fun zip(path: String, vararg entries: Pair<String, String>) {
        val file = File(bucket, path).apply { parentFile!!.mkdirs() }
        ZipOutputStream(file.outputStream()).use { z ->
            entries.forEach { (name, text) -> z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry() }
        }
    }

    @Test
    fun fetchTestsDropsIncompleteDocumentsAndOrders() = runBlocking {
        val release = Timestamp(Date(1_700_000_000_000))
        put("tests", "ft-a", "title" to "A", "order" to 2, "questionCount" to 90, "durationMin" to 90, "releaseAt" to release, "isPremium" to true, "imagesZip" to "a.zip")
        // ft-b lacks questionCount, durationMin and imagesZip, but is still listed, with
        // questionCount read as 0.
        put("tests", "ft-b", "title" to "B", "order" to 1, "releaseAt" to release, "isPremium" to false)
        // ft-c has no title, so fetchTests leaves it out.
        put("tests", "ft-c", "order" to 0, "releaseAt" to release, "isPremium" to false)
        // The prefix filter ignores test documents written by other tests.
        val metas = remote.fetchTests().filter { it.id.startsWith("ft-") }
        // Sorted by the order field: B (1) comes before A (2).
        assertEquals(listOf("ft-b", "ft-a"), metas.map { it.id })
        assertEquals(RemoteTestMeta("ft-a", "A", 2, 90, 90, 1_700_000_000_000, true, "a.zip"), metas[1])
        assertEquals(0, metas[0].questionCount)
    }

    @Test
    fun entitledHonoursRevokedExpiredAndOpenEnded() = runBlocking {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertFalse(remote.entitled(1_000))
        put("entitlements", uid, "expiresAt" to Timestamp(Date(5_000)))
        // expiresAt is exclusive. At 4_999 access holds and accessExpiresAt reports 5_000; at
        // 5_000 access has ended.
        assertTrue(remote.entitled(4_999))
        assertEquals(5_000L, remote.accessExpiresAt)
        assertFalse(remote.entitled(5_000))
        // A revokedAt makes the entitlement fail even though expiresAt is still ahead.
        put("entitlements", uid, "expiresAt" to Timestamp(Date(5_000)), "revokedAt" to Timestamp(Date(1_000)))
        assertFalse(remote.entitled(1_000))
        // This document has no expiresAt, so access is open-ended and accessExpiresAt reads
        // Long.MAX_VALUE.
        put("entitlements", uid, "grantedAt" to Timestamp(Date(1_000)))
        assertTrue(remote.entitled(Long.MAX_VALUE - 1))
        assertEquals(Long.MAX_VALUE, remote.accessExpiresAt)
    }

    private fun paper(id: String) = """{"id":"$id","title":"Paper $id","sections":[],"questions":[]}"""

    @Test
    fun downloadWritesPaperWithImagesAndRefusesEscapingEntries() = runBlocking {
        // imagesZip is a bucket path, and the archive's entry names are relative to
        // filesDir/content, so this entry lands in content/remote/dl-1/img.
        val meta = RemoteTestMeta("dl-1", "Paper", 1, 0, 90, 0, true, "papers/dl-1.zip")
        put("testQuestions", "dl-1", "json" to paper("dl-1"))
        zip("papers/dl-1.zip", "remote/dl-1/img/q1.png" to "png")
        // download writes paper.json from the json field and unpacks the images beside it;
        // loadCached then lists only dl-1.
        assertEquals("dl-1", remote.download(meta).id)
        val dir = File(context.filesDir, "content/remote/dl-1")
        assertEquals(paper("dl-1"), dir.resolve("paper.json").readText())
        assertEquals("png", dir.resolve("img/q1.png").readText())
        assertEquals(listOf("dl-1"), remote.loadCached().map { it.id })

        put("testQuestions", "dl-2", "json" to paper("dl-2"))
        // The entry name uses .. to climb from dl-2 into dl-1. download must throw
        // IllegalArgumentException, write no paper.json for dl-2, and leave dl-1's paper as it
        // was.
        zip("papers/dl-2.zip", "remote/dl-2/../dl-1/paper.json" to "{}")
        val bad = runCatching { remote.download(meta.copy(id = "dl-2", imagesZip = "papers/dl-2.zip")) }
        assertTrue(bad.exceptionOrNull() is IllegalArgumentException)
        assertFalse(File(context.filesDir, "content/remote/dl-2/paper.json").exists())
        assertEquals(paper("dl-1"), dir.resolve("paper.json").readText())
    }

    @Test
    fun downloadPracticeSwapsInGoodArchiveAndKeepsItOverMalformedOne() = runBlocking {
        val lesson = """{"id":"l","className":"Class 8","subject":"S","board":"AP","version":"1","source":{"note":"n"},"lessons":[]}"""
        val topic = """{"answerKeyStatus":"not-provided","contexts":{},"topics":[],"id":"t","paper":"p","title":"T","source":{"note":"n"}}"""
        // Every lesson and topic bank name paired with minimal JSON, which together make a
        // complete practice archive.
        val banks = LessonBank.ALL.map { it to lesson } + TopicBanks.ALL.map { it to topic }
        zip("practice/v1.zip", *banks.toTypedArray())
        put("contentSets", "practice-v1", "archive" to "practice/v1.zip")
        remote.downloadPractice()
        val practice = File(context.filesDir, "content/practice")
        // After a successful swap, the complete marker holds the path of the archive the files
        // came from.
        assertEquals("practice/v1.zip", practice.resolve("complete").readText())
        assertEquals(lesson, practice.resolve(LessonBank.CLASS7_MATHS).readText())

        // v2 drops the last bank and adds SAT with answerKeyStatus changed to official.
        // downloadPractice must fail on it, keep v1's marker and SAT file, and remove the staging
        // folder.
        zip("practice/v2.zip", *(banks.dropLast(1) + (TopicBanks.SAT to topic.replace("not-provided", "official"))).toTypedArray())
        put("contentSets", "practice-v1", "archive" to "practice/v2.zip")
        assertTrue(runCatching { remote.downloadPractice() }.isFailure)
        assertEquals("practice/v1.zip", practice.resolve("complete").readText())
        assertEquals(topic, practice.resolve(TopicBanks.SAT).readText())
        assertFalse(File(context.filesDir, "content/practice-staging").exists())
    }
}
