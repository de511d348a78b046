package `in`.weltator.studio.core.data

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

// Shows incoming messages that carry a notification payload with a title.
class PushService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages and notifications without a title are dropped.
        val n = message.notification ?: return
        val title = n.title ?: return
        val body = n.body ?: ""
        // The payload's channel wins, then the data "channel" key, then PAPERS.
        val channel = n.channelId ?: message.data["channel"] ?: Push.PAPERS
        Push.show(this, title, body, channel)
    }

    override fun onNewToken(token: String) {
        // Token changes are not handled here.
    }
}
