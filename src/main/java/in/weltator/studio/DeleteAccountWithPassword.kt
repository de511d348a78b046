package `in`.weltator.studio

import `in`.weltator.studio.core.data.Account

/**
 * Delete [account] using [password]. Errors are passed on to the caller.
 */
internal suspend fun deleteAccountWithPassword(
    password: String,
    account: Account
) {
    // Nothing here catches or retries, so any exception reaches the caller.
    account.deleteAccount(password)
}
