/*
 * Handles local notifications and Firebase Messaging registration. createChannels registers the
 * two channels named by PAPERS and ACCOUNT. enabled checks the app-wide switch and, on API 33 and
 * above, the runtime permission. show posts only when enabled holds, and its notification opens
 * MainActivity through openUpdatesIntent. register and unregister wrap topic and token calls and
 * swallow their failures.
 */
package `in`.weltator.studio.core.data

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import `in`.weltator.studio.MainActivity
import `in`.weltator.studio.R
import kotlinx.coroutines.tasks.await

// Notification channels, permission check and FCM token registration.
object Push {
    /**
     * Channel ids that createChannels registers and that callers pass as show's channel argument.
     */
    const val PAPERS = "papers"
    const val ACCOUNT = "account"

    /**
     * Calling this again with the same ids does not add duplicate channels.
     */
    fun createChannels(context: Context) {
        NotificationManagerCompat.from(context).createNotificationChannelsCompat(
            listOf(
                NotificationChannelCompat.Builder(PAPERS, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName("New papers")
                    .setDescription("Mock test releases and reminders")
                    .build(),
                NotificationChannelCompat.Builder(ACCOUNT, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName("Account and access")
                    .setDescription("Purchases, access changes and expiry")
                    .build(),
            ),
        )
    }

    /**
     * POST_NOTIFICATIONS exists only from API 33, so older devices depend on the app-level switch
     * alone.
     */
    fun enabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < 33 ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED)

    // Subscribes to the "all" topic and returns the FCM token, or null if
    // any step fails.
    suspend fun register(): String? =
        runCatching {
            // The subscription runs first. If it throws, the token is never requested and register
            // returns null.
            FirebaseMessaging.getInstance().subscribeToTopic("all").await()
            FirebaseMessaging.getInstance().token.await()
        }.getOrNull()

    suspend fun unregister() {
        // Any failure is discarded, so callers cannot tell whether the token was deleted.
        runCatching { FirebaseMessaging.getInstance().deleteToken().await() }
    }

    /**
     * The extra key and value that openUpdatesIntent puts on its intent.
     */
    const val OPEN_EXTRA = "open"
    const val OPEN_UPDATES = "updates"

    // Opens MainActivity on the Updates screen.
    fun openUpdatesIntent(context: Context): Intent =
        Intent(context, MainActivity::class.java)
            .putExtra(OPEN_EXTRA, OPEN_UPDATES)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent,
     * which is updated rather than duplicated.
     */
    fun show(context: Context, title: String, body: String, channel: String) {
        if (!enabled(context)) return
        val tap = PendingIntent.getActivity(
            context, 0, openUpdatesIntent(context),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val n = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        // A SecurityException from notify() drops the notification silently.
        try {
            // The id comes from the hash of title plus body, so a repeat of the same texts
            // replaces the earlier notification instead of stacking.
            NotificationManagerCompat.from(context).notify((title + body).hashCode(), n)
        } catch (e: SecurityException) {
        }
    }
}
