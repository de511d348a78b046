package `in`.weltator.studio

import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.core.data.Profile

internal suspend fun StudentViewModel.saveProfileBody(account: Account, name: String, classLevel: Int, district: String?, isNew: Boolean, onDone: () -> Unit) {
    runCatching { account.saveProfile(name, classLevel, district) }
        .onSuccess { profile ->
            authBusy = false
            // Swap the lesson dataset ONLY when the level actually changes.
            if (this.profile?.classLevel != profile.classLevel) selectLessonClass("Class ${profile.classLevel}")
            // Kept after the level check, which compares against the profile held before this
            // save.
            rememberProfile(profile)
            // A brand-new profile lands straight in the app.
            if (isNew) afterSignIn()
            onDone()
        }
        .onFailure {
            // Cleared on failure too, so the busy flag never stays set.
            authBusy = false
            authError = Account.message(it)
        }
}
