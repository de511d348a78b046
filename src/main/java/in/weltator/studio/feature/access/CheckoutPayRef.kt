/*
 * Packages checkoutPay and its eight inputs as a () -> Unit that can be stored and run later, in
 * the same way CheckoutCheckRef wraps checkoutCheck.
 */
package `in`.weltator.studio.feature.access

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.firebase.functions.FirebaseFunctions
import `in`.weltator.studio.StudentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Zero-argument callable that runs checkoutPay with the eight captured values.
 */
internal class CheckoutPayRef(
    @JvmField val scope: CoroutineScope,
    @JvmField val busy: MutableState<Boolean>,
    @JvmField val functions: FirebaseFunctions,
    @JvmField val context: Context,
    @JvmField val vm: StudentViewModel,
    @JvmField val notice: MutableState<Notice?>,
    @JvmField val awaiting: MutableState<Boolean>,
    @JvmField val checkJob: MutableState<Job?>,
) : Function0<Unit> {
  override operator fun invoke() {
    // busy, awaiting and checkJob are passed as state holders, so checkoutPay's writes to them
    // reach every other reader.
    checkoutPay(scope, busy, functions, context, vm, notice, awaiting, checkJob)
  }
}
