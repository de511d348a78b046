package `in`.weltator.studio.feature.access

import androidx.compose.runtime.MutableState
import com.google.firebase.functions.FirebaseFunctions
import `in`.weltator.studio.StudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Zero-argument callable that runs Checkout$check with five captured values. The arity 0 matches
 * Function0, and the signature string gives the same parameter order as invoke.
 */
private class CheckoutCheckRef2(
    @JvmField val scope: CoroutineScope,
    @JvmField val checkJob: MutableState<Job?>,
    @JvmField val vm: StudentViewModel,
    @JvmField val notice: MutableState<Notice?>,
    @JvmField val functions: FirebaseFunctions,
) : FunctionReferenceImpl(
        0,
        Intrinsics.Kotlin::class.java,
        "check",
        "Checkout\$check(Lkotlinx/coroutines/CoroutineScope;Landroidx/compose/runtime/MutableState;Lin/weltator/studio/StudentViewModel;Landroidx/compose/runtime/MutableState;Lcom/google/firebase/functions/FirebaseFunctions;)V",
        0,
    ),
    Function0<Unit> {
  /**
   * The state holders themselves are passed, so each call sees their current values rather than
   * those held at construction.
   */
  override operator fun invoke() {
    `Checkout$check`(scope, checkJob, vm, notice, functions)
  }
}
