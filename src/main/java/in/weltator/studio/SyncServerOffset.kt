package `in`.weltator.studio

import `in`.weltator.studio.core.data.Account

/**
 * Touch the account once and store the returned server offset.
 * A failure is ignored and leaves the stored offset unchanged.
 */
internal suspend fun syncServerOffset(
    account: Account,
    model: StudentViewModel
) {
    // The offset is written only when touch returns. Any thrown error is swallowed.
    runCatching { account.touch() }.onSuccess { model.serverOffset = it }
}
