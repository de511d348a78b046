package `in`.weltator.studio.feature.access

import android.content.Context
import androidx.compose.runtime.MutableState
import `in`.weltator.studio.StudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * One-argument callable. The Notice given to invoke becomes the last argument of Checkout$help,
 * after the three captured values, and arity 1 matches Function1.
 */
private class CheckoutHelpRef1(
    @JvmField val vm: StudentViewModel,
    @JvmField val context: Context,
    @JvmField val notice: MutableState<Notice?>,
) : FunctionReferenceImpl(
        1,
        Intrinsics.Kotlin::class.java,
        "help",
        "Checkout\$help(Lin/weltator/studio/StudentViewModel;Landroid/content/Context;Landroidx/compose/runtime/MutableState;Lin/weltator/studio/feature/access/Notice;)V",
        0,
    ),
    Function1<Notice?, Unit> {
  /**
   * value may be null, as the Function1<Notice?, Unit> type allows.
   */
  override operator fun invoke(value: Notice?) {
    `Checkout$help`(vm, context, notice, value)
  }
}
