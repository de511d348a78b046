/*
 * Packages checkoutCheck and its five inputs as a () -> Unit that can be stored and run later.
 */
package `in`.weltator.studio.feature.access

import androidx.compose.runtime.MutableState
import com.google.firebase.functions.FirebaseFunctions
import `in`.weltator.studio.StudentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Zero-argument callable that runs checkoutCheck with five captured values.
 */
internal class CheckoutCheckRef(
    @JvmField val scope: CoroutineScope,
    @JvmField val checkJob: MutableState<Job?>,
    @JvmField val vm: StudentViewModel,
    @JvmField val notice: MutableState<Notice?>,
    @JvmField val functions: FirebaseFunctions,
) : Function0<Unit> {
  /**
   * The held MutableState objects are passed on, so checkoutCheck reads and changes their current
   * values, not the values they had at construction.
   */
  override operator fun invoke() {
    checkoutCheck(scope, checkJob, vm, notice, functions)
  }
}
