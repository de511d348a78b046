/*
 * Signs the given account out by delegating directly to Account.signOut.
 */
package `in`.weltator.studio

import `in`.weltator.studio.core.data.Account

internal suspend fun StudentViewModel.signOutAccount(account: Account) {
    account.signOut()
}
