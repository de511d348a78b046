/*
 * Delivers RemoteMessage bundles straight to PushService's onMessageReceived and inspects the
 * NotificationManager shadow. A notification message with a title on the account channel must post
 * exactly one notification there, and its tap intent must carry Push.OPEN_UPDATES. An untitled
 * message, a data-only one, and any message sent while notifications are off must post nothing.
 */
package `in`.weltator.studio.core.data

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // The permission is granted and the channels created first, so an empty result comes from
        // the message itself, not from a missing permission or channel.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Push.createChannels(app)
    }

    /**
     * Builds a new service for each message and puts the pairs in as string extras, the form
     * RemoteMessage reads.
     */
    private fun deliver(vararg pairs: Pair<String, String>) =
        Robolectric.setupService(PushService::class.java)
            .onMessageReceived(RemoteMessage(Bundle().apply { pairs.forEach { (k, v) -> putString(k, v) } }))

    /**
     * gcm.n.e set to 1 marks the bundle as a notification message, and the channel id routes it to
     * Push.ACCOUNT.
     */
    private val notice = arrayOf("gcm.n.e" to "1", "gcm.n.title" to "Access", "gcm.n.body" to "Renewed", "gcm.n.android_channel_id" to Push.ACCOUNT)

    @Test
    fun notificationPayloadPostsOnItsChannelAndOpensUpdates() {
        deliver(*notice)
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals(Push.ACCOUNT, posted.channelId)
        assertEquals("Renewed", posted.extras.getString("android.text"))
        assertEquals(Push.OPEN_UPDATES, shadowOf(posted.contentIntent).savedIntent.getStringExtra(Push.OPEN_EXTRA))
    }

    @Test
    fun untitledDataOnlyOrSwitchedOffPostsNothing() {
        deliver("gcm.n.e" to "1", "gcm.n.body" to "No title")
        // Keys without the gcm.n prefix are plain data, so this message is data-only.
        deliver("channel" to Push.ACCOUNT, "title" to "Data only")
        shadowOf(manager).setNotificationsEnabled(false)
        deliver(*notice)
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}
