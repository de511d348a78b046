package `in`.weltator.studio

import android.app.Application
import `in`.weltator.studio.core.data.TopicBanks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Populate [TopicBanks] from the bundled question banks.
 *
 * Loading runs on [Dispatchers.IO] so disk I/O stays off the main thread. A failed
 * load does not crash the app; it only sets the topic-load-failed flag.
 */
internal suspend fun loadTopicBanks(application: Application, model: StudentViewModel) {
    // The bank list is assigned after withContext returns, so the model is updated on the caller's
    // dispatcher, not on IO.
    runCatching {
        withContext(Dispatchers.IO) { TopicBanks.loadAll(application) }
    }.onSuccess { model.topicBanks = it }
        .onFailure { model.topicLoadFailed = true }
}
