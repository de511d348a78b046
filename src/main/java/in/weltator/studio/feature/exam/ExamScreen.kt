/*
 * Runs one test attempt on screen. It shows the current question with a timer header, navigation
 * and marking controls, and a question-map sheet, plus dialogs for submitting and for pausing.
 * ExamScreen reads the current attempt from StudentViewModel and its engine on every recomposition
 * and derives everything it shows from that. Three saveable Boolean flags and one remembered image
 * slot, created once here, decide which sheet, dialog or viewer is open. Child composables and
 * helpers only flip those flags or call view-model actions such as move, section, mark, choose,
 * submit and beginSat. The attempt phase decides between the question view, the MAT-to-SAT
 * transition page and navigation to results.
 */
package `in`.weltator.studio.feature.exam

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.BackButton
import `in`.weltator.studio.core.design.GeometryMark
import `in`.weltator.studio.core.design.Glyph
import `in`.weltator.studio.core.design.PageTitle
import `in`.weltator.studio.core.design.PillChip
import `in`.weltator.studio.core.design.PrimaryButton
import `in`.weltator.studio.core.design.QuestionActionBar
import `in`.weltator.studio.core.design.QuestionTopBar
import `in`.weltator.studio.core.design.QuietText
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.Tag
import `in`.weltator.studio.core.design.extra
import `in`.weltator.studio.core.model.AttemptPhase
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExamScreen(vm: StudentViewModel, onExit: () -> Unit, onSubmitted: (String) -> Unit) {
    // A null attempt shows a small fallback with a single way out, and the early return keeps
    // every later line from running against a missing attempt.
    val a = vm.currentAttempt
    if (a == null) { Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) { PageTitle("No active attempt"); PrimaryButton("Find a test", onExit) }; return }
    // Navigation runs inside an effect keyed by the attempt id, so onSubmitted fires once per
    // finished attempt and not on every recomposition.
    if (a.phase == AttemptPhase.COMPLETE) { LaunchedEffect(a.id) { onSubmitted(a.id) }; return }
    // After the MAT section ends, the whole screen becomes the transition page until the attempt
    // leaves that phase, so none of the question state below is created.
    if (a.phase == AttemptPhase.MAT_COMPLETE) { SectionTransition(a, vm, onExit); return }

    // These values are recomputed from the attempt on each recomposition, so they always match the
    // attempt's current section and index.
    val q = vm.engine.current(a)
    val sectionQuestions = vm.engine.questions(a.section)
    val nextSection = vm.engine.nextSection(a.section)
    val returnSection = vm.engine.previousSection(a.section)
    // The answer map is keyed by question number, not by list index, so a null here means the
    // question has no stored response yet.
    val answer = a.answers[q.number]
    // Counts cover only the current section: the progress bar, top-bar semantics and body footer
    // all describe this section rather than the whole test.
    val scoped = ResultSummary.from(sectionQuestions, a.answers)
    // The three flags are created once and held through rememberSaveable, so an open sheet or
    // dialog is kept with saved instance state. Only the read and write helpers below touch them.
    val showPalette = rememberSaveable { newPaletteFlag() }
    val showSubmit = rememberSaveable { newSubmissionFlag() }
    val showLeave = rememberSaveable { newLeavingFlag() }
    // The enlarged image is kept with plain remember, unlike the flags, so it is not part of saved
    // state.
    val zoom = remember { mutableStateOf<QuestionContent.Image?>(null) }
    val scroll = rememberScrollState()
    // Keyed by question number, so each move to another question starts at the top of the
    // scrolling body.
    LaunchedEffect(q.number) { scroll.scrollTo(0) }
    val haptic = LocalHapticFeedback.current
    // System back never leaves directly: it only raises the pause dialog, and leaving happens
    // through that dialog's confirm button.
    BackHandler { openLeaveDialog(showLeave) }
    // A null from either call is shown as untimed in the top bar. The section value alone drives
    // the urgent colouring.
    val seconds = vm.engine.secondsLeft(a, vm.now)
    val totalSeconds = vm.engine.totalSecondsLeft(a, vm.now)
    // The target is the answered fraction of this section, for example 18 of 45 gives 0.4. Reduced
    // motion sets the tween to 0 ms, so the bar jumps straight to the new value.
    val progress = animateFloatAsState(
        scoped.attempted.toFloat() / scoped.total,
        tween(if (vm.reducedMotion) 0 else 160),
        label = "Answered progress",
    )

    // Window insets are zeroed here, so the Scaffold padding passed to the body comes only from
    // the top and bottom bars.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            ExamTopBar(vm, a, sectionQuestions, q, showLeave, showPalette, seconds, totalSeconds, progress, scoped)
        },
        bottomBar = {
            ExamActionBar(a, sectionQuestions, nextSection, vm, showSubmit, returnSection, haptic, answer)
        },
    ) { padding ->
        ExamBody(padding, scroll, vm, a, q, answer, scoped, { writeEnlarged(zoom, it) }, { writeSubmissionFlag(showSubmit, true) })
    }

    // skipPartiallyExpanded opens the map at full height. Dismissing by swipe or scrim only clears
    // the palette flag.
    if (readPaletteFlag(showPalette)) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { writePaletteFlag(showPalette, false) },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.background,
        ) {
            ExamControlSheet(vm, a, sectionQuestions, scoped, nextSection, q, showPalette, showSubmit)
        }
    }

    if (readSubmissionFlag(showSubmit)) {
        // An exam attempt with a section still ahead scores only the current section in the
        // dialog, so MAT is summarised alone before it locks. Practice mode and the final section
        // count every question in the test. For example, an exam in MAT with SAT ahead uses only
        // the MAT list.
        val scoredQuestions = if (a.mode == TestMode.EXAM && nextSection != null) sectionQuestions else vm.test.questions
        val summary = ResultSummary.from(scoredQuestions, a.answers)
        AlertDialog(
            onDismissRequest = { closeSubmitDialog(showSubmit) },
            confirmButton = { SubmitButton(showSubmit, vm, a, nextSection) },
            dismissButton = { CancelSubmitButton(showSubmit) },
            title = { SubmitTitle(a, nextSection) },
            text = { SubmitDetails(summary, a, nextSection, vm) },
            containerColor = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
        )
    }

    // Confirming calls onExit without submitting. The message text tells the user that responses
    // are saved.
    if (readLeavingFlag(showLeave)) {
        AlertDialog(
            onDismissRequest = { writeLeavingFlag(showLeave, false) },
            confirmButton = { LeaveButton(showLeave, onExit) },
            dismissButton = { StayButton(showLeave) },
            title = { Text("Pause this test?") },
            text = { LeaveMessage(a) },
            containerColor = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
        )
    }

    // In-place viewer for an image enlarged without the animated overlay.
    readEnlarged(zoom)?.let { img -> ImageViewer(img) { zoom.clearEnlarged() } }
}

/**
 * Builds the header from the attempt position and the two clocks. The overline shows the index as
 * one-based, so index 0 of 45 reads "1 of 45". The close button and the map icon only set their
 * flags, and the lambdas are remembered per state object so they are not rebuilt on each tick.
 */
@Composable
internal fun ExamTopBar(
    vm: StudentViewModel,
    attempt: TestAttempt,
    sectionQuestions: List<Question>,
    question: Question,
    leaving: MutableState<Boolean>,
    palette: MutableState<Boolean>,
    seconds: Int?,
    totalSeconds: Int?,
    progress: State<Float>,
    summary: ResultSummary)
{
    QuestionTopBar(
        overline = vm.test.title + " · " + attempt.section.name + " · " + (attempt.currentIndex + 1) + " of " + sectionQuestions.size,
        title = "Question ${question.number}",
        onClose = remember(leaving) { { writeLeavingFlag(leaving, true) } },
        closeLabel = "Save and leave test",
        actions = {
            IconButton(
                onClick = remember(palette) { { writePaletteFlag(palette, true) } },
                modifier = Modifier.size(48.dp).semantics { contentDescription = "Open question map" }
            ) { androidx.compose.material3.Icon(imageVector = Icons.Outlined.GridView, contentDescription = null) }
            // The countdown switches to error colours in the last five minutes.
            val urgent = seconds != null && seconds <= 300
            Surface(
                shape = MaterialTheme.shapes.small,
                color = if (urgent) MaterialTheme.colorScheme.errorContainer
                        else MaterialTheme.colorScheme.secondaryContainer
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = Space.m, vertical = Space.s),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(Space.xxs),
                ) {
                    // The text colour is chosen to match the container colour of the surface
                    // above.
                    val container = if (urgent) MaterialTheme.colorScheme.onErrorContainer
                                    else MaterialTheme.colorScheme.onSecondaryContainer
                        // totalSeconds is split into hours, minutes and seconds, for example 3725
                        // gives "Total 1:02:05". The polite live region lets accessibility
                        // services announce changes without interrupting.
                        Text(
                            text = if (totalSeconds != null) {
                                "Total %d:%02d:%02d".format(totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60)
                            } else "Untimed",
                            style = MaterialTheme.typography.labelLarge,
                            color = container,
                            modifier = Modifier.semantics { liveRegion = androidx.compose.ui.semantics.LiveRegionMode.Polite },
                        )
                        // The section clock shows minutes and seconds only, prefixed by the
                        // section name, for example 125 in MAT gives "MAT 02:05". With no section
                        // limit, this line is left out entirely.
                        if (seconds != null) {
                            Text(
                                text = (attempt.section.name + " %02d:%02d").format(seconds / 60, seconds % 60),
                                style = MaterialTheme.typography.labelMedium,
                                color = container,
                            )
                        }
                    }
                }
            },
        progress = {
            ExamProgressBar(progress, summary)
        }
    )
}

/**
 * Each dialog or sheet flag has a creator, reader and writer, so every open or close goes through
 * one named function. Each starts false, meaning closed.
 */
internal fun newPaletteFlag(): MutableState<Boolean> = mutableStateOf(false)

internal fun readPaletteFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun writePaletteFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun newSubmissionFlag(): MutableState<Boolean> = mutableStateOf(false)

internal fun readSubmissionFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun writeSubmissionFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun newLeavingFlag(): MutableState<Boolean> = mutableStateOf(false)

internal fun readLeavingFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun writeLeavingFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * A non-null image here means the in-place viewer is showing. Writing null closes it.
 */
internal fun readEnlarged(state: MutableState<QuestionContent.Image?>): QuestionContent.Image? = state.value

internal fun writeEnlarged(state: MutableState<QuestionContent.Image?>, image: QuestionContent.Image?) {
    state.value = image
}

/**
 * Used by the back handler, and does the same thing as the top bar's close button.
 */
internal fun openLeaveDialog(leaving: MutableState<Boolean>) {
    writeLeavingFlag(leaving, true)
}

/**
 * Reads the animated progress value at the moment of the call.
 */
internal fun progressValue(progress: State<Float>): Float = progress.value

@Composable
fun ExamProgressBar(progress: State<Float>, summary: ResultSummary) {
    // The delegated read inside the progress lambda happens when the indicator invokes it, not
    // while this function composes.
    val p by progress
    LinearProgressIndicator(
        progress = { p }, modifier = Modifier.fillMaxWidth().height(6.dp).semantics { contentDescription = "${summary.attempted} of ${summary.total} answered" },
        color = MaterialTheme.colorScheme.primary, trackColor = MaterialTheme.colorScheme.outlineVariant,
        strokeCap = StrokeCap.Round,
        gapSize = 0.dp,
        drawStopIndicator = {},
    )
}

/**
 * The primary button steps forward through the section and then either crosses sections or opens
 * the submit dialog, depending on mode. The secondary button steps back and, in practice mode
 * only, can reach into the previous section. The trailing content adds the review-mark and
 * clear-answer controls.
 */
@Composable
fun ExamActionBar(
    a: TestAttempt,
    sectionQuestions: List<*>,
    nextSection: SectionId?,
    vm: StudentViewModel,
    submission: MutableState<Boolean>,
    previousSection: SectionId?,
    haptic: HapticFeedback,
    answer: StudentAnswer?,
) {
    QuestionActionBar(
        primaryLabel = when {
            // Any index before the last gives "Next". At the last index the label depends on
            // whether another section follows and on the mode.
            a.currentIndex < sectionQuestions.lastIndex -> "Next"
            // In exam mode a following section does not switch sections from here: onPrimary falls
            // through to the submit dialog, which locks the current section.
            nextSection != null -> if (a.mode == TestMode.EXAM) "Finish ${a.section.name}" else "Continue to ${nextSection.name}"
            else -> "Submit test"
        },
        onPrimary = {
            if (a.currentIndex < sectionQuestions.lastIndex) vm.move(a.currentIndex + 1)
            else if (a.mode == TestMode.PRACTICE && nextSection != null) vm.section(nextSection)
            else submission.value = true
        },
        secondaryLabel = "Previous", onSecondary = {
            val targetSection = if (a.currentIndex == 0 && a.mode == TestMode.PRACTICE) previousSection else null
            targetSection?.let { vm.section(it) }
            vm.move(targetSection?.let { vm.engine.questions(it).lastIndex } ?: a.currentIndex - 1)
        }, secondaryEnabled = a.currentIndex > 0 || (a.mode == TestMode.PRACTICE && previousSection != null),
    ) {
        // Both the mark action and a long-press haptic fire on each tap. The icon colour and label
        // read the stored review mark of the current answer.
        TextButton(onClick = { vm.mark(); haptic.performHapticFeedback(HapticFeedbackType.LongPress) }, modifier = Modifier.heightIn(min = 48.dp)) {
            Glyph("flag", Modifier.size(18.dp), if (answer?.markedForReview == true) MaterialTheme.extra.review else MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(Space.s)); Text(if (answer?.markedForReview == true) "Review marked" else "Mark for review", color = MaterialTheme.colorScheme.primary)
        }
        // Clearing sends a null choice and is enabled only while an option is selected.
        TextButton(onClick = { vm.choose(null) }, enabled = answer?.optionId != null, modifier = Modifier.heightIn(min = 48.dp)) { Text("Clear answer") }
    }
}

/**
 * Lays out the scrollable question page. Scaffold padding is applied outside the scroll so content
 * stays clear of both bars, and the inner padding is inside the scrolled content. Image taps and
 * the bottom submit link are passed up as callbacks, so this composable never writes screen state
 * itself.
 */
@Composable
private fun ExamBody(
    pad: PaddingValues,
    scroll: ScrollState,
    viewModel: StudentViewModel,
    attempt: TestAttempt,
    question: Question,
    answer: StudentAnswer?,
    summary: ResultSummary,
    onEnlarged: (QuestionContent.Image?) -> Unit,
    onSubmit: () -> Unit,
) {
    Column(
        Modifier
            .padding(pad)
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = Space.l, vertical = Space.l),
        verticalArrangement = Arrangement.spacedBy(Space.l),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Space.s)) {
            Tag(question.format)
            // A review badge is shown only while the current answer carries a review mark.
            if (answer?.markedForReview == true) {
                Surface(color = MaterialTheme.extra.reviewContainer, shape = MaterialTheme.shapes.small) { ReviewBadge(Modifier.padding(horizontal = Space.s, vertical = Space.xs)) }
            }
        }
        QuestionBody(question, viewModel.largeText, onImage = { onEnlarged(it) })
        // The selected option comes from the stored answer. largeText and the negation of
        // reducedMotion are taken from the view model on each recomposition.
        OptionList(question, answer?.optionId, ChooseOption(viewModel), onImage = { onEnlarged(it) }, largeText = viewModel.largeText, animate = !viewModel.reducedMotion)
        QuietText("${summary.attempted} of ${summary.total} answered in ${attempt.section.name} · original paper page ${question.sourcePage}")
        // This link opens the same submit dialog as the action bar. Its label names the section in
        // exam mode, because that dialog then covers this section only when another follows.
        TextButton(onClick = onSubmit, modifier = Modifier.align(Alignment.Start).heightIn(min = 48.dp)) {
            Text(if (attempt.mode == TestMode.EXAM) "Submit ${attempt.section.name} section" else "Submit entire test")
        }
    }

}

// Body of the exam bottom sheet: the question map, section chips,
// question cells and the submit button.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
private fun ExamControlSheet(
    vm: StudentViewModel,
    attempt: TestAttempt,
    sectionQuestions: List<Question>,
    summary: ResultSummary,
    nextSection: SectionId?,
    question: Question,
    paletteState: MutableState<Boolean>,
    submissionState: MutableState<Boolean>) {
    // One requester is shared by the whole grid and attached only to the current question's cell.
    val currentCellRequester = remember { BringIntoViewRequester() }
    // Re-runs whenever the section or index changes, so the highlighted cell is scrolled into view
    // on open and after each move.
    LaunchedEffect(attempt.section, attempt.currentIndex) {
        bringCellIntoView(currentCellRequester)
    }
    val sheetView = LocalView.current
    val lightSheet = !MaterialTheme.extra.dark
    // A light theme passes true for darkIcons. The effect is keyed by view and theme, so switching
    // theme re-applies the appearance and the previous one is restored on disposal.
    DisposableEffect(sheetView, lightSheet) {
        sheetStatusBarEffect(sheetView, lightSheet)
    }
    Column(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.94f)
            .padding(horizontal = 24.dp)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Your question map", style = MaterialTheme.typography.headlineSmall)
        // With a single section, the hint names it. With several, it refers to "this section",
        // because only the current section's questions are listed.
        QuietText(
            if (vm.test.sections.size == 1)
                "${attempt.section.name} · ${sectionQuestions.size} questions. Tap a number to go there."
            else "All ${sectionQuestions.size} questions in this section. Tap a number to go there."
        )
        // Section chips appear only in practice mode with more than one section, so an exam
        // attempt cannot switch sections from the map.
        if (attempt.mode == TestMode.PRACTICE && vm.test.sections.size > 1) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (section in vm.test.sections.map { it.id }) {
                    PillChip(attempt.section == section, { selectSectionAction(vm, section) }, section.name)
                }
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            LegendDot(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.primary, "Answered")
            LegendDot(MaterialTheme.colorScheme.surface, MaterialTheme.colorScheme.onSurface, "Not yet")
            LegendDot(
                MaterialTheme.extra.reviewContainer,
                MaterialTheme.extra.onReviewContainer,
                "Marked for review"
            )
        }
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Questions are laid out five per row, each cell weighted equally. For example, 12
            // questions give rows of 5, 5 and 2.
            sectionQuestions.chunked(5).forEach { rowQuestions ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top) {
                    for (q in rowQuestions) {
                        val answer = attempt.answers[q.number]
                        val isCurrent = q.number == question.number
                        // A review mark takes precedence over an answer when choosing the fill, so
                        // an answered and marked question shows the review colour.
                        val cellColor = when {
                            answer?.markedForReview == true -> MaterialTheme.extra.reviewContainer
                            answer?.optionId != null -> MaterialTheme.colorScheme.primaryContainer
                            else -> MaterialTheme.colorScheme.surface
                        }
                        val cellTextColor = if (answer?.markedForReview == true) {
                            MaterialTheme.extra.onReviewContainer
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                        Surface(
                            modifier = Modifier
                                .sizeIn(minWidth = 48.dp, minHeight = 56.dp)
                                .weight(1f)
                                .then(
                                    if (isCurrent) {
                                        Modifier.bringIntoViewRequester(currentCellRequester)
                                    } else {
                                        Modifier
                                    }
                                )
                                .clickable { moveToQuestion(vm, sectionQuestions, q, paletteState) }
                                .semantics(mergeDescendants = false) {
                                    questionContentDescription(q, answer, isCurrent)
                                },
                            shape = MaterialTheme.shapes.small,
                            color = cellColor,
                            border = BorderStroke(
                                if (isCurrent) 2.dp else 1.dp,
                                if (isCurrent) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.outlineVariant
                                }
                            ),
                        ) {
                            Column(
                                Modifier.padding(vertical = 7.dp),
                                horizontalAlignment = Alignment.CenterHorizontally) {
                                Text("Q", color = cellTextColor, style = MaterialTheme.typography.bodyLarge)
                                Text(
                                    q.number.toString(),
                                    color = cellTextColor,
                                    style = MaterialTheme.typography.titleLarge
                                )
                                Row {
                                    // The number of dots is the section's ordinal plus one, so the
                                    // first section shows one dot and the second shows two.
                                    repeat(q.section.ordinal + 1) {
                                        Box(
                                            Modifier
                                                .padding(horizontal = 1.dp)
                                                .size(5.dp)
                                                .background(cellTextColor, CircleShape)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Fill a short last row so its cells keep the same width.
                    repeat(5 - rowQuestions.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
        // These counts come from the section-scoped summary, the same one the progress bar uses.
        QuietText(
            "${summary.attempted} answered · ${summary.skipped} unanswered · " +
                "${summary.marked} review marked"
        )
        // The label reads "Finish examination" only for an exam in its last section. Every button
        // variant opens the same submit dialog.
        PrimaryButton(
            if (attempt.mode == TestMode.EXAM) {
                if (nextSection == null) "Finish examination" else "Finish ${attempt.section.name}"
            }
            else "Submit test",
            { closeAndSubmit(paletteState, submissionState) })
    }
}

// Composables behind the submit and leave dialog controls and the section transition
// shown after the MAT section ends.

@Composable
private fun SubmitButton(submitting: MutableState<Boolean>, vm: StudentViewModel, a: TestAttempt, next: SectionId?) {
    // The dialog flag is cleared before submit is called, so the dialog is already closed when the
    // attempt's phase changes. The lambda is remembered per flag and view model.
    TextButton(onClick =  remember(submitting, vm) {{
            submitting.value = false
            vm.submit()
        }  }) { Text(if (a.mode == TestMode.EXAM && next != null) "Submit MAT" else "Submit test") }
}

@Composable
private fun LeaveButton(leaving: MutableState<Boolean>, onExit: () -> Unit) {
    // The dialog is closed first, then the caller's exit runs. No submission happens here.
    TextButton(onClick =  remember(leaving, onExit) { {
            leaving.value = false
            onExit()
        }  }) { Text("Leave now") }
}

@Composable
private fun StayButton(leaving: MutableState<Boolean>) {
    TextButton(onClick =  remember(leaving) { {
            leaving.value = false
        }  }) { Text("Stay") }
}

@Composable
private fun LeaveMessage(a: TestAttempt) {
    Text(
        if (a.mode == TestMode.EXAM)
            "Responses are saved. Your ${a.section.name} timer keeps running even while you are away."
        else "Your responses and review marks are saved on this device. Resume whenever you’re ready.",
    )
}

/**
 * Setting the value to null closes the in-place image viewer.
 */
private fun MutableState<QuestionContent.Image?>.clearEnlarged() { value = null }

/**
 * Shown between MAT and SAT in place of the question view. It reports MAT counts from the MAT
 * question list and whether MAT ended by timeout. Leaving from here exits the screen, and only
 * Begin SAT calls into the view model to continue.
 */
@Composable
private fun SectionTransition(a: TestAttempt, vm: StudentViewModel, onExit: () -> Unit) {
    val summary =
        ResultSummary.from(vm.engine.questions(SectionId.MAT), a.answers)
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        BackButton(onBack = onExit)
        GeometryMark(Modifier
            .fillMaxWidth()
            .height(180.dp))
        // The tag reads "MAT TIME ENDED" when MAT is in the attempt's timed-out sections, and "MAT
        // SAVED" otherwise.
        Tag(if (a.timedOutSections.contains(SectionId.MAT)) "MAT TIME ENDED" else "MAT SAVED")
        Text(
            "One section down.\nA fresh start ahead.",
            style = MaterialTheme.typography.headlineMedium
        )
        QuietText(
            "${summary.attempted} answered · ${summary.skipped} unanswered. " +
                "Your MAT responses are saved and locked."
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Text("Next: Scholastic aptitude", style = MaterialTheme.typography.titleLarge)
        QuietText("SAT · original questions 91–180\n90 questions · 90 minutes")
        QuietText(
            "The SAT clock starts only when you tap Begin SAT. " +
                "You cannot return to MAT in Exam mode."
        )
        PrimaryButton(
            "Begin SAT",
            onClick = remember(vm) {{ vm.beginSat() } }
        )
    }
}

// Helpers of the exam screen: the status-bar effect for the sheet, the question
// labels and the submit dialog pieces.

// Applies the requested status-bar icon appearance to the sheet's dialog window
// and restores the previous appearance when the effect is disposed.
internal fun DisposableEffectScope.sheetStatusBarEffect(
    sheetView: View,
    darkIcons: Boolean,
): DisposableEffectResult {
    // The sheet's content view is expected to sit directly under a dialog window provider. If it
    // does not, the window and controller are null, nothing changes, and the empty onDispose
    // restores nothing.
    val window = (sheetView.parent as? DialogWindowProvider)?.window
    val insetsController = window?.let { WindowCompat.getInsetsController(it, sheetView) }
    // The earlier appearance is captured before the new value is written, so disposal can put it
    // back.
    val original = insetsController?.isAppearanceLightStatusBars
    insetsController?.isAppearanceLightStatusBars = darkIcons
    return if (insetsController != null) RestoreStatusBarAppearance(original, insetsController) else onDispose { }
}


private fun selectSectionAction(vm: StudentViewModel, section: SectionId) {
    vm.section(section)
}

/**
 * The position comes from indexOf in the section list, which the tapped question was taken from.
 * If equal questions appear twice, the first index wins.
 */
private fun moveToQuestion(
    vm: StudentViewModel,
    sectionQuestions: List<Question>,
    question: Question,
    paletteState: MutableState<Boolean>,
) {
    vm.move(sectionQuestions.indexOf(question))
    writePaletteFlag(paletteState, false)
}

/**
 * Builds one spoken label per cell, for example "Question 7, answered, marked for review,
 * current". Unset parts are simply left out.
 */
private fun SemanticsPropertyReceiver.questionContentDescription(
    question: Question,
    ans: StudentAnswer?,
    current: Boolean,
) {
    contentDescription = buildString {
        append("Question ")
        append(question.number)
        append(", ")
        append(if (ans?.optionId != null) "answered" else "unanswered")
        if (ans?.markedForReview == true) append(", marked for review")
        if (current) append(", current")
    }
}

@Composable
private fun QuestionNumberLabel(question: Question, fg: Color, ans: StudentAnswer?) {
    // Status marks: answered and marked gives "● R", marked only gives "R", answered only gives
    // "●", and nothing gives "—".
    val status = when {
        ans?.markedForReview == true && ans.optionId != null -> "● R"
        ans?.markedForReview == true -> "R"
        ans?.optionId != null -> "●"
        else -> "—"
    }
    Column(
        modifier = Modifier.padding(6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("${question.number}", color = fg, style = MaterialTheme.typography.labelLarge)
        Text(status, color = fg, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Both flags change in the same click handler, so the sheet closes and the submit dialog opens
 * together.
 */
private fun closeAndSubmit(paletteState: MutableState<Boolean>, submissionState: MutableState<Boolean>) {
    writePaletteFlag(paletteState, false)
    writeSubmissionFlag(submissionState, true)
}

@Composable
private fun SubmitTitle(attempt: TestAttempt, nextSection: SectionId?) {
    Text(
        when (attempt.mode) {
            // Exam mode names the section when another section follows, otherwise the whole
            // examination. Practice mode always submits the entire test.
            TestMode.EXAM -> if (nextSection != null) "Submit ${attempt.section.name}?" else "Submit examination?"
            else -> "Submit entire test?"
        },
    )
}

/**
 * Shows counts from the summary ExamScreen built for this dialog, then one of three explanations.
 * An exam with a section still ahead explains the MAT lock. A paper whose key info is marked
 * official mentions the official key. Otherwise the text describes the study report. Exam mode
 * also warns that the clock keeps running.
 */
@Composable
private fun SubmitDetails(
    summary: ResultSummary,
    attempt: TestAttempt,
    nextSection: SectionId?,
    vm: StudentViewModel,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            """${summary.attempted} answered
${summary.skipped} unanswered
${summary.marked} marked for review""",
        )
        Text(
            if (attempt.mode == TestMode.EXAM && nextSection != null) {
                "This locks MAT only. SAT begins with a fresh 90-minute timer when you continue."
            } else if (vm.test.keyInfo?.official == true) {
                // For an official key, the mode-specific sentence is followed by the same key
                // notice in both modes.
                buildString {
                    append(
                        when (attempt.mode) {
                            TestMode.EXAM ->
                                "Submitting ${attempt.section.name} completes this ${vm.test.questions.size}-question paper."
                            else -> "All responses will be saved."
                        },
                    )
                    append(" Your report uses this paper’s official key. The key does not include worked explanations.")
                }
            } else when (attempt.mode) {
                TestMode.EXAM ->
                    "MAT is already saved. Submitting SAT completes this ${vm.test.questions.size}-question examination. A study report will grade checked items and exclude unresolved questions."
                else ->
                    "All ${vm.test.questions.size} responses will be saved. Your study report includes checked answers, reasoning and questions excluded from scoring."
            },
        )
        if (attempt.mode == TestMode.EXAM) {
            Text("The section timer continues while this dialog is open.")
        }
    }
}

private fun closeSubmitDialog(submissionState: MutableState<Boolean>) {
    writeSubmissionFlag(submissionState, false)
}

@Composable
private fun CancelSubmitButton(submissionState: MutableState<Boolean>) {
    // Cancel only closes the dialog; no view-model call is made.
    TextButton(onClick = { writeSubmissionFlag(submissionState, false) }) {
        Text("Cancel")
    }
}
