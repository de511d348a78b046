/*
 * Supplies the fixed text for four checkout dialog states: the payment is still being reported, no
 * payment was received, the payment page expired, and there is no connection. Each body has a
 * ColumnScope receiver, so it can only run where a ColumnScope is available.
 */
package `in`.weltator.studio.feature.access

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `in`.weltator.studio.core.designsystem.ModalText

/**
 * Holds four dialog bodies, each built once and reused so callers get the same instance on every
 * recomposition.
 */
internal object ComposableSingletonsAccessActionKt {
  internal val pendingBody: @Composable ColumnScope.() -> Unit = {
    ModalText("Razorpay is telling us about your payment. This usually takes a few seconds. Don't pay again.", false, true)
  }

  internal val notCompletedBody: @Composable ColumnScope.() -> Unit = {
    ModalText("We haven't received a payment for this page. If you closed it before paying, nothing was charged.", false, true)
  }

  /**
   * The 30-minute limit is only stated in this text; nothing in this object measures or enforces
   * it.
   */
  internal val expiredBody: @Composable ColumnScope.() -> Unit = {
    ModalText("Payment pages last 30 minutes. Start a new one; nothing was charged on the old page.", false, true)
  }

  internal val offlineBody: @Composable ColumnScope.() -> Unit = {
    ModalText("Check your internet connection and try again. Nothing was charged.", false, true)
  }
}
