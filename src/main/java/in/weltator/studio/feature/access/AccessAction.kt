/*
 * Checkout screen for full access and its three actions. Checkout remembers the busy, notice,
 * awaiting and checkJob holders and hands them to the Ref objects used as click and retry
 * callbacks. Paying asks the createPaymentLink callable for a URL, opens it and sets awaiting; the
 * next resume then runs a single check. A check calls checkPayment and turns its status into a
 * Notice, and a non-null notice shows the dialog. checkJob holds the running check, so each new
 * pay or check cancels the previous one first.
 */
package `in`.weltator.studio.feature.access

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.firebase.functions.FirebaseFunctions
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.core.design.Raise
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsPrimaryButton
import `in`.weltator.studio.core.designsystem.DsTextAction
import `in`.weltator.studio.core.designsystem.DsType
import `in`.weltator.studio.core.designsystem.FolderShape
import `in`.weltator.studio.core.designsystem.ModalAction
import `in`.weltator.studio.core.designsystem.ModalChip
import `in`.weltator.studio.core.designsystem.ModalText
import `in`.weltator.studio.core.designsystem.ModalTone
import `in`.weltator.studio.core.designsystem.NmmsDialog
import `in`.weltator.studio.core.designsystem.TabHeight
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/** What full access costs (in rupees) and how long it lasts. */
private val offer = Offer(199, 365)

/**
 * Checkout of full access. Paying opens the payment page; on coming back to the app (and on request) the
 * payment is checked. Access itself only arrives as the server's entitlement, which the view model watches.
 */
@Composable
fun Checkout(vm: StudentViewModel) {
    val c = Ds.colors
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one Functions instance for the region across recompositions.
    val functions = remember { FirebaseFunctions.getInstance("asia-south1") }
    // busy is true while a payment page is being requested; it disables the button and changes its
    // label.
    val busy = remember { mutableStateOf(false) }
    // A non-null notice is what puts the dialog on screen; setting it to null closes the dialog.
    val notice = remember { mutableStateOf<Notice?>(null) }
    // awaiting is set only once a payment page has been opened, so a resume from anywhere else
    // does not trigger a check.
    val awaiting = remember { mutableStateOf(false) }
    // checkJob holds the latest check, so pay and check can cancel a check that is still running.
    val checkJob = remember { mutableStateOf<Job?>(null) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Back from the payment page: check once whether the payment arrived.
    DisposableEffect(lifecycle) {
        // The check callback is built inside the effect, so it is rebuilt whenever the lifecycle
        // key changes.
        val check = CheckoutCheckRef(scope, checkJob, vm, notice, functions)
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && awaiting.value) {
                // awaiting is cleared before checking, so later resumes do not check again until a
                // new payment page is opened.
                awaiting.value = false
                check()
            }
        }
        lifecycle.addObserver(observer)
        // The effect's dispose result, which runs when Checkout leaves the composition or the
        // lifecycle changes.
        RemoveObserverOnDispose(lifecycle, observer)
    }

    Column(verticalArrangement = Arrangement.spacedBy(Ds.s8)) {
        // With the current offer the tile reads "₹199" over "365 days of every paper and every
        // lesson set".
        FolderTile(Folder("Full access", c.accentContainer, c.onAccentContainer, "₹${offer.amount}", "${offer.days} days of every paper and every lesson set"))
        // Each click builds a fresh pay callback from the same state holders, so it always acts on
        // the current ones.
        DsPrimaryButton(
            if (busy.value) "Opening the payment page…" else "Get full access",
            CheckoutPayRef(scope, busy, functions, context, vm, notice, awaiting, checkJob),
            enabled = !busy.value,
        )
        // A manual check for a payment made earlier; it does not depend on awaiting.
        DsTextAction("Already paid? Check payment", CheckoutCheckRef(scope, checkJob, vm, notice, functions))
    }

    // With no notice the function stops here. The tile and buttons above are still shown, but no
    // dialog is.
    val n = notice.value ?: return
    val help = CheckoutHelpRef(vm, context, notice)
    val payAgain = ModalAction("Start a new payment", onClick = CheckoutPayRef(scope, busy, functions, context, vm, notice, awaiting, checkJob))
    // retry is only offered when the notice carries one.
    val retry = n.retry?.let { ModalAction("Try again", onClick = it) }
    val close = { notice.value = null }
    // Each kind maps to a title, a tone and an icon name, so adding a kind means adding a row
    // here.
    val (title, tone, icon) = when (n.kind) {
        Kind.Confirming -> Triple("Checking your payment", ModalTone.Pending, "pending")
        Kind.Pending -> Triple("Payment being confirmed", ModalTone.Pending, "pending")
        Kind.NotCompleted -> Triple("No payment received", ModalTone.Neutral, "info")
        Kind.Expired -> Triple("Payment page expired", ModalTone.Neutral, "info")
        Kind.Failed -> Triple("Payment failed", ModalTone.Error, "error")
        Kind.Offline -> Triple("You're offline", ModalTone.Error, "wifi")
        Kind.Problem -> Triple("Something went wrong", ModalTone.Error, "error")
    }
    NmmsDialog(
        title,
        onDismiss = close,
        primary = when (n.kind) {
            Kind.Confirming -> null
            Kind.NotCompleted, Kind.Expired, Kind.Failed -> payAgain
            else -> retry
        },
        secondary = if (n.kind == Kind.Confirming) null else ModalAction("Contact support", Raise.PLAIN) { help(n) },
        tone = tone,
        icon = icon,
        busy = n.kind == Kind.Confirming,
    ) {
        // Four kinds show fixed bodies. The rest show the notice's message, or nothing when it has
        // none.
        when (n.kind) {
            Kind.Pending -> ComposableSingletonsAccessActionKt.pendingBody(this)
            Kind.NotCompleted -> ComposableSingletonsAccessActionKt.notCompletedBody(this)
            Kind.Expired -> ComposableSingletonsAccessActionKt.expiredBody(this)
            Kind.Offline -> ComposableSingletonsAccessActionKt.offlineBody(this)
            else -> n.message?.let { ModalText(it, false, true) }
        }
        // The payment reference appears under any body once the server has returned one.
        n.reference?.let { ModalChip("Reference $it") }
    }
}

/** A folder tile: the tab names it, the count stands large, the label says what it is. */
@Composable
private fun FolderTile(f: Folder) {
    // No top padding, because the tab text's own TabHeight band forms the folder's tab.
    Column(Modifier.fillMaxWidth().background(f.color, FolderShape()).padding(start = Ds.s20, end = Ds.s20, bottom = Ds.s20)) {
        // wrapContentHeight centres the caption vertically inside the fixed TabHeight band.
        Text(f.tab, Modifier.height(TabHeight).wrapContentHeight(), color = f.ink, style = DsType.caption)
        Text(f.count, Modifier.padding(top = Ds.s12), color = f.ink, style = DsType.headline)
        Text(f.label, color = f.ink, style = DsType.body)
    }
}

/** Asks the billing callable for a payment page and opens it; the check runs when the student comes back. */
internal fun checkoutPay(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    functions: FirebaseFunctions,
    context: Context,
    vm: StudentViewModel,
    notice: MutableState<Notice?>,
    awaiting: MutableState<Boolean>,
    checkJob: MutableState<Job?>,
) {
    // A check still running would overwrite this attempt's notice when it finished, so it is
    // cancelled first.
    checkJob.value?.cancel()
    notice.value = null
    // busy is set before launching, so the button is disabled straight away.
    busy.value = true
    scope.launch {
        try {
            // A reply that is not a map, or a map with no string url, ends as null and leads to
            // the Problem notice below.
            val page = functions.getHttpsCallable("createPaymentLink").call(mapOf("email" to vm.accountEmail)).await().data as? Map<*, *>
            val url = page?.get("url") as? String
            if (url == null) {
                notice.value = Notice(Kind.Problem, "The payment page could not be opened.", retry = CheckoutPayRef(scope, busy, functions, context, vm, notice, awaiting, checkJob))
            } else {
                // awaiting is set only after the page has been launched, so the next resume runs
                // the check.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                awaiting.value = true
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still ends; only real failures are shown
            // as Offline.
            if (e is CancellationException) throw e
            notice.value = Notice(Kind.Offline, retry = CheckoutPayRef(scope, busy, functions, context, vm, notice, awaiting, checkJob))
        } finally {
            // finally clears busy on every path, including failure and cancellation, so the button
            // never stays disabled.
            busy.value = false
        }
    }
}

/** Asks the billing callable whether the payment arrived and shows the matching notice. A paid answer only
 *  refreshes: the access comes with the server's entitlement. */
internal fun checkoutCheck(
    scope: CoroutineScope,
    checkJob: MutableState<Job?>,
    vm: StudentViewModel,
    notice: MutableState<Notice?>,
    functions: FirebaseFunctions,
) {
    // Only one check runs at a time; a newer request replaces an older one.
    checkJob.value?.cancel()
    // Confirming shows at once as a busy dialog with no buttons until the answer arrives.
    notice.value = Notice(Kind.Confirming)
    // again starts the same check again with the same holders, for use as the retry action.
    val again = CheckoutCheckRef(scope, checkJob, vm, notice, functions)
    checkJob.value = scope.launch {
        // The try expression's value becomes the notice. A paid answer yields null, which closes
        // the dialog while refreshRemote brings the server's entitlement.
        notice.value = try {
            val answer = functions.getHttpsCallable("checkPayment").call().await().data as? Map<*, *>
            val reference = answer?.get("reference") as? String
            // unpaid and expired carry no retry, because the dialog offers a new payment for them
            // instead. For failed, answer is non-null, since its status matched.
            when (answer?.get("status")) {
                "paid" -> { vm.refreshRemote(); null }
                "pending" -> Notice(Kind.Pending, reference = reference, retry = again)
                "unpaid" -> Notice(Kind.NotCompleted, reference = reference)
                "expired" -> Notice(Kind.Expired, reference = reference)
                "failed" -> Notice(Kind.Failed, answer["reason"] as? String, reference)
                else -> Notice(Kind.Problem, "The payment status could not be read.", reference, retry = again)
            }
        } catch (e: Exception) {
            // Rethrown so that cancelling the job ends it instead of showing Offline.
            if (e is CancellationException) throw e
            Notice(Kind.Offline, retry = again)
        }
    }
}

/** Writes to support about a payment, with the notice's reference. */
internal fun checkoutHelp(vm: StudentViewModel, context: Context, notice: MutableState<Notice?>, value: Notice?) {
    // The mail carries the account email and the notice's reference, or "none" when there is no
    // reference.
    context.startActivity(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${Account.SUPPORT_EMAIL}"))
            .putExtra(Intent.EXTRA_SUBJECT, "Payment help")
            .putExtra(Intent.EXTRA_TEXT, "Account: ${vm.accountEmail}\nReference: ${value?.reference ?: "none"}"),
    )
    // The notice is cleared after the mail app is opened, so the dialog does not stay behind it.
    notice.value = null
}
