package `in`.weltator.studio.feature.access

import android.content.Context
import androidx.compose.runtime.MutableState
import `in`.weltator.studio.StudentViewModel

/**
 * One-argument callable. The Notice given to invoke becomes the last argument of checkoutHelp,
 * after the three captured values.
 */
internal class CheckoutHelpRef(
    @JvmField val vm: StudentViewModel,
    @JvmField val context: Context,
    @JvmField val notice: MutableState<Notice?>,
) : Function1<Notice?, Unit> {
  /**
   * value may be null, as the Function1<Notice?, Unit> type allows.
   */
  override operator fun invoke(value: Notice?) {
    checkoutHelp(vm, context, notice, value)
  }
}
