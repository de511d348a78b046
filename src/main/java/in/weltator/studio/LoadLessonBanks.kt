package `in`.weltator.studio

import android.app.Application
import `in`.weltator.studio.core.data.LessonBank
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Load the study-lesson banks on [Dispatchers.IO]. A failed load does not crash
 * the app; it only sets the lesson-load-failed flag.
 */
internal suspend fun loadLessonBanks(
    application: Application,
    model: StudentViewModel
) {
    // An attempt is kept if any loaded bank still has its lesson.
    runCatching {
        withContext(Dispatchers.IO) { LessonBank.loadAll(application) }
    }.onSuccess { banks ->
        model.lessonBanks = banks
        // Drop saved attempts for lessons that no longer exist in the loaded banks.
        // Only act when something was actually pruned, so identical state is never rewritten.
        val prunedAttempts = model.savedLessonAttempts.filter { attempt ->
            banks.any { it.lesson(attempt.lessonId) != null }
        }
        // filter never adds items, so a size change means some were dropped. For example, 5 saved
        // with 2 unknown leaves 3, written and persisted once.
        if (prunedAttempts.size != model.savedLessonAttempts.size) {
            model.savedLessonAttempts = prunedAttempts
            model.persistLessons()
        }
    }.onFailure { model.lessonLoadFailed = true }
}
