package `in`.weltator.studio.feature.exam

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material.icons.filled.Grid3x3
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.PageTitle
import `in`.weltator.studio.core.design.PrimaryButton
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
fun ExamScreen(vm: StudentViewModel, onExit: () -> Unit, onResult: (String) -> Unit) {
    val a = vm.currentAttempt
    // With no active attempt, only a fallback with a way out is shown, and nothing below runs.
    if (a == null) { Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) { PageTitle("No active attempt"); PrimaryButton("Find a test", onExit) }; return }
    // Navigation runs inside an effect keyed by the attempt id, so onResult fires once per
    // finished attempt and not on every recomposition.
    if (a.phase == AttemptPhase.COMPLETE) { LaunchedEffect(a.id) { onResult(a.id) }; return }
    // Between MAT and SAT the transition screen replaces the question view entirely.
    if (a.phase == AttemptPhase.MAT_COMPLETE) { SectionTransition(a, vm, onExit); return }

    // A null nextSection marks the final section, and a null returnSection marks the first. Both
    // drive the Previous, Continue and Submit choices.
    val q = vm.engine.current(a)
    val sectionQuestions = vm.engine.questions(a.section)
    val nextSection = vm.engine.nextSection(a.section)
    val returnSection = vm.engine.previousSection(a.section)
    // Answers are keyed by question number. A null answer means the question has not been touched.
    val answer = a.answers[q.number]
    // This summary covers the current section, not the whole test. The progress bar and the
    // palette count both use it.
    val scoped = ResultSummary.from(sectionQuestions, a.answers)
    // These flags use rememberSaveable, so an open sheet or dialog survives configuration changes.
    var showPalette by rememberSaveable { mutableStateOf(false) }
    var showSubmit by rememberSaveable { mutableStateOf(false) }
    var showLeave by rememberSaveable { mutableStateOf(false) }
    // Plain remember, so the in-place zoom viewer is not restored after the activity is recreated.
    var zoom by remember { mutableStateOf<QuestionContent.Image?>(null) }
    val scroll = rememberScrollState()
    // Keyed by question number, so every move to another question starts scrolled at the top.
    LaunchedEffect(q.number) { scroll.scrollTo(0) }
    val haptic = LocalHapticFeedback.current
    // System back never leaves directly. It opens the pause dialog, the same as the close icon.
    BackHandler { showLeave = true }
    // Both values are read against vm.now, so the timer updates whenever now changes.
    val seconds = vm.engine.secondsLeft(a, vm.now)
    val totalSeconds = vm.engine.totalSecondsLeft(a, vm.now)
    // This is the answered fraction of the current section only. For example, 3 attempted of 10
    // gives 0.3. With reduced motion, the duration is 0, so the bar jumps instead of animating.
    val progress by animateFloatAsState(
        scoped.attempted.toFloat() / scoped.total,
        tween(if (vm.reducedMotion) 0 else 160),
        label = "Answered progress",
    )

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            Column {
                TopAppBar(
                    title = { Text("Q${q.number} of ${sectionQuestions.size} · ${vm.engine.section(a).title}") },
                    navigationIcon = { IconButton(onClick = { showLeave = true }) { Icon(Icons.Default.Close, "Minimize") } },
                    actions = {
                        Timer(usesSectionClock = a.mode == TestMode.EXAM, seconds = seconds, totalSeconds = totalSeconds)
                        IconButton(onClick = { showPalette = true }) { Icon(Icons.Default.Grid3x3, "Question navigator") }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
                )
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                    strokeCap = StrokeCap.Round,
                    gapSize = 0.dp,
                )
            }
        },
        bottomBar = {
            ExamBottomBar(a, sectionQuestions, nextSection, vm, { showSubmit = true }, returnSection, haptic, answer)
        },
    ) { padding ->
        val balanceTopGap = a.phase == AttemptPhase.DIRECTIONS &&
            !q.directionsImage.isNullOrBlank() &&
            q.content.isNullOrEmpty()

        // The top gap shrinks to 8dp only in the directions phase, when a directions image is
        // shown with no question content.
        Column(
            Modifier.fillMaxSize().verticalScroll(scroll).background(MaterialTheme.colorScheme.background)
                .padding(padding).padding(horizontal = 24.dp)
                .padding(
                    top = if (balanceTopGap) 8.dp else 24.dp,
                    bottom = 24.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // The directions card is shown only while the attempt is in the DIRECTIONS phase.
            if (a.phase == AttemptPhase.DIRECTIONS) DirectionsCard(q.directionsText, q.directionsImage, vm)
            // Language sections frame the question with passage pills above and below.
            val isPassage = PassageCell.isLanguageSection(a.section)
            if (isPassage) PathPill("Passage · Q${q.number}", icon = Icons.Default.ArrowDownward)
            QuestionView(q, vm)
            if (isPassage) PathPill("Now answer Q${q.number}", icon = Icons.Default.ArrowDownward)
            // select must run before checkPractice so that grading sees the newly chosen value.
            // Only practice grades on each tap.
            AnswerArea(
                q = q,
                answer = answer,
                isPractice = a.mode == TestMode.PRACTICE,
                onChoice = { v ->
                    vm.select(v)
                    if (a.mode == TestMode.PRACTICE) vm.checkPractice()
                },
                onTextChange = vm::setText,
                onZoom = { img -> if (vm.reducedMotion) zoom = img else vm.overlay = Overlay.Zoom(img) },
            )
            // Feedback appears only after a practice answer is graded. Correctness is an equality
            // check between the stored value and q.correctAnswer.
            if (a.mode == TestMode.PRACTICE && answer?.graded == true) {
                val correct = answer.value == q.correctAnswer
                Surface(
                    color = StudentTokens.surfaceAlt,
                    shape = RoundedCornerShape(16.dp),
                ) {
                    Column(
                        Modifier.fillMaxWidth().padding(20.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        AppBadge(
                            if (correct) "Correct" else "Incorrect",
                            if (correct) StudentTokens.correctStrong else StudentTokens.incorrect,
                        )
                        Text("Solution", style = MaterialTheme.typography.labelSmall, color = StudentTokens.textSubtle)
                        Markdown(q.solution)
                    }
                }
            }
        }
    }

    if (showPalette) {
        // With skipPartiallyExpanded set, the navigator opens fully expanded and never stops half
        // way.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { showPalette = false },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.background,
        ) {
            PaletteSheet(
                a = a,
                vm = vm,
                questions = sectionQuestions,
                answered = scoped.attempted,
                isFinal = nextSection == null,
                onClose = { showPalette = false },
                onSubmit = { showPalette = false; showSubmit = true },
                activeQuestion = q,
                sheetScope = this,
            )
        }
    }

    if (showSubmit) {
        // In exam mode with a later section still ahead, the summary counts only this section's
        // questions. The final submit, and every practice submit, counts the whole test. For
        // example, 12 of 30 answered in this section reads "12 of 30" here, not a total across the
        // test.
        val scoredQuestions = if (a.mode == TestMode.EXAM && nextSection != null) sectionQuestions else vm.test.questions
        val summary = ResultSummary.from(scoredQuestions, a.answers)
        AlertDialog(
            onDismissRequest = { showSubmit = false },
            confirmButton = {
                Button(
                    onClick = { showSubmit = false; vm.submit() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = StudentTokens.primary,
                        contentColor = StudentTokens.onPrimary,
                    ),
                ) {
                    // The same exam-and-next-section test picks the label, title and body text, so
                    // all three wording changes stay in step.
                    Text(
                        if (a.mode == TestMode.EXAM && nextSection != null) "Continue" else "Submit",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                }
            },
            dismissButton = { TextButton(onClick = { showSubmit = false }) { Text("Keep going") } },
            title = {
                Text(
                    if (a.mode == TestMode.EXAM && nextSection != null) "Lock this section?" else "Submit your test?",
                    color = StudentTokens.text,
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        if (a.mode == TestMode.EXAM && nextSection != null) "You won't be able to edit answers here after continuing."
                        else "Your test will be scored. You won't be able to change any answers.",
                        color = StudentTokens.textMuted,
                    )
                    AppDivider()
                    ReviewRow("Answered", "${summary.attempted} of ${summary.total} questions")
                    // The unanswered row is shown only when at least one question is unanswered.
                    if (summary.unattempted > 0) ReviewRow("Unanswered", "${summary.unattempted}")
                    if (a.mode == TestMode.EXAM && nextSection != null) {
                        Text(
                            "Unanswered questions don't affect ${vm.engine.section(a).title}.",
                            color = StudentTokens.textMuted,
                        )
                    }
                }
            },
            containerColor = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
        )
    }

    // Leaving only calls onExit. The dialog text tells the user the timer keeps running while
    // paused.
    if (showLeave) {
        AlertDialog(
            onDismissRequest = { showLeave = false },
            confirmButton = {
                Button(
                    onClick = { showLeave = false; onExit() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = StudentTokens.primary,
                        contentColor = StudentTokens.onPrimary,
                    ),
                ) {
                    Text("Leave exam", modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
                }
            },
            dismissButton = { TextButton(onClick = { showLeave = false }) { Text("Keep going") } },
            title = { Text("Pause this test?", color = StudentTokens.text) },
            text = {
                Text(
                    "You can resume it from This Device. The timer keeps running.",
                    color = StudentTokens.textMuted,
                )
            },
            containerColor = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
        )
    }

    // In-place viewer for an image enlarged without the animated overlay.
    zoom?.let { img -> ImageViewer(img) { zoom = null } }
}

/**
 * This is shown instead of the question view while the attempt is in MAT_COMPLETE. It offers two
 * ways out: exit to resume later, or continue straight into SAT for this attempt.
 */
@Composable
private fun SectionTransition(a: TestAttempt, vm: StudentViewModel, onExit: () -> Unit) {
    Column(
        Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        CrownMonogram(64)
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            EyebrowText("MAT SECTION COMPLETE")
            Text(
                "Take a short break",
                style = MaterialTheme.typography.headlineLarge,
            )
        }
        SecondaryButton(
            "Pause and resume later",
            onExit,
            Modifier.fillMaxWidth(),
            icon = Icons.Default.DownloadDone,
        )
        Text(
            "Pausing keeps this MAT section locked, including timed sections that started. Resumable MAT Type B can continue.",
            style = MaterialTheme.typography.bodyMedium,
            color = StudentTokens.textMuted,
        )
        PrimaryButton(
            "Continue to SAT",
            { vm.continueToSAT(a.id) },
            Modifier.fillMaxWidth(),
            icon = Icons.AutoMirrored.Filled.ArrowForward,
        )
    }
}

/**
 * This bar offers Previous, Next and Submit for the current question. Its layout depends on mode,
 * phase and the position within the section.
 */
@Composable
private fun ExamBottomBar(
    a: TestAttempt,
    sectionQuestions: List<Question>,
    nextSection: SectionId?,
    vm: StudentViewModel,
    onSubmit: () -> Unit,
    returnSection: SectionId?,
    haptic: HapticFeedback,
    answer: StudentAnswer?,
) {
    // A null current position is treated as 0, so Next then goes to question 1.
    val next = a.current ?: 0
    val prev = a.previous ?: 0
    val check = a.mode == TestMode.PRACTICE && answer?.graded == true
    // The attempt is on the last question of the final section when next equals the section size.
    // With 20 questions, current 20 shows Submit and current 19 shows Next, which moves to 20.
    // Practice never reaches this flag, because the earlier practice branches in the when below
    // catch it first.
    val submit = a.mode == TestMode.PRACTICE || (nextSection == null && next == sectionQuestions.size)
    Surface(
        color = StudentTokens.surfaceAlt,
        tonalElevation = 0.dp,
        shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, StudentTokens.paper),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Previous is hidden where an earlier exam section stays locked.
            val canReturnToPrevious = a.phase == AttemptPhase.OBJECTIVE &&
                (a.mode == TestMode.PRACTICE || returnSection == null || a.section == SectionId.SAT)
            if (canReturnToPrevious)
                SecondaryButton("Previous", {
                    // This steps back one question from the current one, treating a null position
                    // as 1.
                    vm.goToQuestion((a.current ?: 1) - 1)
                }, Modifier.weight(1f), icon = Icons.AutoMirrored.Filled.ArrowBack, showLeadingIcon = true)
            // Branch order matters. A graded practice answer must match before the plain practice
            // case, which shows nothing, or practice could never advance.
            when {
                check -> PrimaryButton("Next", { vm.advancePractice() }, Modifier.weight(1f))
                // Practice shows no Next or Submit until the answer is checked.
                a.mode == TestMode.PRACTICE -> Unit
                submit -> Button(
                    onClick = onSubmit,
                    modifier = Modifier.weight(1f).height(56.dp),
                    shape = StudentTokens.pill,
                    contentPadding = PaddingValues(horizontal = 18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = StudentTokens.actionCoral,
                        contentColor = StudentTokens.onPrimary,
                    ),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Default.Check, null)
                        Spacer(Modifier.width(8.dp))
                        Text("Submit")
                    }
                }
                else -> Button(
                    onClick = {
                        if (a.mode == TestMode.PRACTICE) haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        vm.goToQuestion(next + 1)
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    shape = StudentTokens.pill,
                    contentPadding = PaddingValues(horizontal = 18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = StudentTokens.primary,
                        contentColor = StudentTokens.onPrimary,
                    ),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Next")
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, null)
                    }
                }
            }
        }
    }
}
