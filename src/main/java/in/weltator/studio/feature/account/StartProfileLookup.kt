package `in`.weltator.studio.feature.account

import `in`.weltator.studio.StudentViewModel

/** Starts the profile lookup, handing it onDone. */
internal fun startProfileLookup(vm: StudentViewModel, onDone: () -> Unit) {
    // onDone is not called here; it is only handed to the lookup.
    vm.lookUpProfile(onDone)
}
