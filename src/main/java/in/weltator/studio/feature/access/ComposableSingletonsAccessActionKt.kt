package `in`.weltator.studio.feature.access

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import `in`.weltator.studio.core.designsystem.ModalText

/**
 * Holds four dialog bodies, each built once and reused so callers get the same instance on every
 * recomposition. Each key passed to composableLambdaInstance must stay distinct from the others.
 */
internal object `ComposableSingletons$AccessActionKt` {
  /**
   * Body shown while a payment result is pending. The text tells the user not to pay again.
   */
  internal val `lambda$1587411077`: Function3<ColumnScope, Composer, Int, Unit> =
      composableLambdaInstance(
          1587411077,
      false,
      {
            dialogScope: ColumnScope,
            composer: Composer,
            changed: Int
        ->
        sourceInformation(composer, "C279@17452L116:AccessAction.kt#o294yc")
        // When the changed flags show no new input and the composer allows skipping, the body is
        // skipped and the earlier output stays on screen.
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
          return@composableLambdaInstance
        }
        // Tracing runs only while a trace is recording. traceEventStart and traceEventEnd must
        // stay paired on every path that reaches them.
        if (isTraceInProgress()) {
          traceEventStart(1587411077, changed, -1, "in.weltator.studio.feature.access.ComposableSingletons\$AccessActionKt.lambda\$1587411077.<anonymous> (AccessAction.kt:279)")
        }
        ModalText(
          "Razorpay is telling us about your payment. This usually takes a few seconds. Don't pay again.",
          false,
          true,
          composer,
          390,
          2,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      },
      ) as Function3<ColumnScope, Composer, Int, Unit>

  /**
   * Body for a payment page where no payment was received. It tells the user nothing was charged.
   */
  internal val `lambda$-1966323330`: Function3<ColumnScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -1966323330,
      false,
      {
            dialogScope: ColumnScope,
            composer: Composer,
            changed: Int
        ->
        sourceInformation(composer, "C289@18662L120:AccessAction.kt#o294yc")
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
          return@composableLambdaInstance
        }
        if (isTraceInProgress()) {
          traceEventStart(-1966323330, changed, -1, "in.weltator.studio.feature.access.ComposableSingletons\$AccessActionKt.lambda\$-1966323330.<anonymous> (AccessAction.kt:289)")
        }
        ModalText(
          "We haven't received a payment for this page. If you closed it before paying, nothing was charged.",
          false,
          true,
          composer,
          390,
          2,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      },
      ) as Function3<ColumnScope, Composer, Int, Unit>

  /**
   * Body for an expired payment page. The 30-minute figure appears only in the text; nothing in
   * this file enforces it.
   */
  internal val `lambda$2056207679`: Function3<ColumnScope, Composer, Int, Unit> =
      composableLambdaInstance(
          2056207679,
      false,
      {
            dialogScope: ColumnScope,
            composer: Composer,
            changed: Int
        ->
        sourceInformation(composer, "C291@18987L107:AccessAction.kt#o294yc")
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
          return@composableLambdaInstance
        }
        if (isTraceInProgress()) {
          traceEventStart(2056207679, changed, -1, "in.weltator.studio.feature.access.ComposableSingletons\$AccessActionKt.lambda\$2056207679.<anonymous> (AccessAction.kt:291)")
        }
        ModalText(
          "Payment pages last 30 minutes. Start a new one; nothing was charged on the old page.",
          false,
          true,
          composer,
          390,
          2,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      },
      ) as Function3<ColumnScope, Composer, Int, Unit>

  /**
   * Body for a connection failure. It asks the user to retry and says nothing was charged.
   */
  internal val `lambda$1783771392`: Function3<ColumnScope, Composer, Int, Unit> =
      composableLambdaInstance(
          1783771392,
      false,
      {
            dialogScope: ColumnScope,
            composer: Composer,
            changed: Int
        ->
        sourceInformation(composer, "C293@19303L89:AccessAction.kt#o294yc")
        if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          composer.skipToGroupEnd()
          return@composableLambdaInstance
        }
        if (isTraceInProgress()) {
          traceEventStart(1783771392, changed, -1, "in.weltator.studio.feature.access.ComposableSingletons\$AccessActionKt.lambda\$1783771392.<anonymous> (AccessAction.kt:293)")
        }
        ModalText(
          "Check your internet connection and try again. Nothing was charged.",
          false,
          true,
          composer,
          390,
          2,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      },
      ) as Function3<ColumnScope, Composer, Int, Unit>
}
