/*
 * Builds the tab roots and the paper screens. TabPage stacks a top bar, the tab's content and
 * HomeTabs. HomeScreen gathers the resume card, the open mock papers, the learning shortcuts and
 * the updates sheet from the view model. TestsScreen lists mock entries and openable previous-year
 * papers under a saved filter, while PreviousPapersScreen and DetailsScreen show one list and one
 * paper. PaperRow is shared by the lists: it picks a row's status and click label from the view
 * model's ongoing and history lists and hands the action to HomeTestAction.
 */
package `in`.weltator.studio.feature.home

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.MockEntry
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.Notice
import `in`.weltator.studio.core.data.Push
import `in`.weltator.studio.core.data.ReleaseState
import `in`.weltator.studio.core.data.TestCatalog
import `in`.weltator.studio.core.data.countdownLabel
import `in`.weltator.studio.core.data.releaseLabel
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsChip
import `in`.weltator.studio.core.designsystem.DsEmptyState
import `in`.weltator.studio.core.designsystem.DsIcon
import `in`.weltator.studio.core.designsystem.DsListGroup
import `in`.weltator.studio.core.designsystem.DsListRow
import `in`.weltator.studio.core.designsystem.DsPrimaryButton
import `in`.weltator.studio.core.designsystem.DsProgressBar
import `in`.weltator.studio.core.designsystem.DsScreen
import `in`.weltator.studio.core.designsystem.DsSecondaryButton
import `in`.weltator.studio.core.designsystem.DsSectionHeader
import `in`.weltator.studio.core.designsystem.DsTag
import `in`.weltator.studio.core.designsystem.DsTextAction
import `in`.weltator.studio.core.designsystem.DsTone
import `in`.weltator.studio.core.designsystem.DsTopBar
import `in`.weltator.studio.core.designsystem.DsType
import `in`.weltator.studio.core.designsystem.NmmsSheet
import `in`.weltator.studio.core.model.MockTest
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.TestMode
import `in`.weltator.studio.core.model.markingDescription
import `in`.weltator.studio.feature.lessons.LessonEngine

/** The tab roots, in bar order: route, label and icon. */
private val tabs = listOf(
    Triple("home", "Home", "home"),
    Triple("tests", "Tests", "tests"),
    Triple("lessons", "Lessons", "book"),
    Triple("topics", "Topics", "grid"),
    Triple("profile", "You", "profile"),
)

/** The bar under every tab root; [selected] is the route shown. */
@Composable
internal fun HomeTabs(selected: String, onNavigate: (String) -> Unit) {
    // Zero window insets keep the bar from padding itself for the system bars; any such padding is
    // left to the screen around it.
    NavigationBar(containerColor = Ds.colors.surface1, windowInsets = WindowInsets(0, 0, 0, 0)) {
        // Tapping the tab already shown does nothing; any other tab calls onNavigate with its
        // route. The selected tab's icon takes the accent colour.
        tabs.forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = route == selected,
                onClick = { if (route != selected) onNavigate(route) },
                icon = { DsIcon(icon, tint = if (route == selected) Ds.colors.accent else Ds.colors.textMuted) },
                label = { Text(label, style = DsType.caption) },
            )
        }
    }
}

/** A tab root: its content above the tab bar. */
@Composable
internal fun TabPage(route: String, onNavigate: (String) -> Unit, top: @Composable () -> Unit, content: @Composable (Modifier) -> Unit) {
    DsScreen {
        Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
            top()
            // weight(1f) gives the content all the height left after the top bar and the tab bar,
            // which keeps the tabs at the bottom however short the content is.
            content(Modifier.weight(1f))
            HomeTabs(route, onNavigate)
        }
    }
}

/** Score of a finished attempt over the graded maximum, e.g. "Score 120/178". */
private fun StudentViewModel.scoreLabel(paper: MockTest): String? {
    // The first history entry for this paper is used. With no entry the label is null, which
    // listOfNotNull in PaperRow then drops.
    val done = history.firstOrNull { it.testId == paper.id } ?: return null
    val summary = ResultSummary.from(questionsFor(done), done.answers)
    // The denominator is summary.verified, not the paper's question count.
    return "Score ${summary.score}/${summary.verified}"
}

/** One paper: resumes its unfinished attempt, shows the latest finished one's result, or opens it. */
@Composable
private fun PaperRow(
    vm: StudentViewModel,
    paper: MockTest,
    leading: @Composable () -> Unit,
    onOpenTest: (String) -> Unit,
    onResume: (String) -> Unit,
    onResult: (String) -> Unit,
) {
    // An unfinished attempt for this paper outranks a finished one, for both the status text and
    // the click label.
    val active = vm.ongoing.firstOrNull { it.testId == paper.id }
    val done = vm.history.firstOrNull { it.testId == paper.id }
    // Only answers with a chosen option count. Three answers with an option and one without give
    // "In progress · 3 answered".
    val status = if (active != null) "In progress · ${active.answers.values.count { it.optionId != null }} answered" else vm.scoreLabel(paper)
    // The duration sums the sections' seconds and truncates to whole minutes. 3600 + 1800 seconds
    // gives 90 min, and 5430 seconds also gives 90.
    DsListRow(
        paper.title,
        meta = listOfNotNull("${paper.questions.size} questions", "${paper.sections.sumOf { it.durationSeconds } / 60} min", status),
        leading = leading,
        trailing = ComposableSingletonsHomeScreens.testsChevron,
        onClickLabel = if (active != null) "Resume" else if (done != null) "View result" else "Open",
        onClick = HomeTestAction(active, onResume, paper, done, onResult, onOpenTest),
    )
}

/** "5 min ago", "3 h ago", "1 d ago": the age of a notice at [now]. */
private fun age(now: Long, at: Long): String {
    // Minutes are whole numbers, clamped at 0 so a notice stamped after now reads "0 min ago".
    // Example: a gap of 7_500_000 ms is 125 minutes, shown as 2 h. A gap of 1_500 minutes is shown
    // as 1 d.
    val minutes = ((now - at) / 60_000L).coerceAtLeast(0L)
    return when {
        minutes < 60 -> "$minutes min ago"
        minutes < 24 * 60 -> "${minutes / 60} h ago"
        else -> "${minutes / (24 * 60)} d ago"
    }
}

/** The notices, newest first; a tap follows the notice's target. */
@Composable
private fun UpdatesSheet(notices: List<Notice>, now: Long, onDismiss: () -> Unit, onFollow: (String) -> Unit) {
    NmmsSheet(onDismiss, title = "Updates") {
        // With no notices only this line shows, and the loop below draws nothing.
        if (notices.isEmpty()) Text("No updates yet. New papers and access changes show here.", style = DsType.bodySmall, color = Ds.colors.textMuted)
        notices.forEach { n ->
            val target = n.target
            // A notice without a target is not clickable. One with a target is exposed as a button
            // and hands the target to onFollow.
            Column(
                Modifier.fillMaxWidth()
                    .then(if (target != null) Modifier.clickable(role = Role.Button) { onFollow(target) } else Modifier)
                    .heightIn(min = Ds.touch).padding(vertical = Ds.s8),
                verticalArrangement = Arrangement.spacedBy(Ds.s4),
            ) {
                Text(n.title, style = DsType.title, color = Ds.colors.text)
                Text(n.body, style = DsType.bodySmall, color = Ds.colors.textMuted)
                Text(age(now, n.at), style = DsType.caption, color = Ds.colors.textMuted)
            }
        }
    }
}

@Composable
private fun LearningRow(row: Learning) {
    Column {
        DsListRow(
            row.title,
            kicker = row.tag,
            secondary = row.subtitle,
            meta = listOf(row.detail),
            trailing = ComposableSingletonsHomeScreens.testsChevron,
            onClick = row.action,
        )
        // The progress bar shows only for rows with an answered count. total is raised to at least
        // 1, so an empty total gives answered / 1 rather than a division by zero.
        if (row.answered != null) {
            DsProgressBar(
                row.answered.toFloat() / row.total.coerceAtLeast(1),
                row.detail,
                Modifier.padding(start = Ds.s16, end = Ds.s16, bottom = Ds.s12),
            )
        }
    }
}

@Composable
fun HomeScreen(
    vm: StudentViewModel,
    onNavigate: (String) -> Unit,
    onOpenTest: (String) -> Unit,
    onResume: (String) -> Unit,
    onResult: (String) -> Unit,
    onLessonQuiz: (String) -> Unit,
) {
    // A tapped push notice sets updatesRequested: the sheet is open from the first frame, and the
    // flag is cleared so that coming back home doesn't open it again.
    var updates by rememberSaveable { mutableStateOf(vm.updatesRequested) }
    // Keyed on the flag, this also runs when a notice is tapped while home is already showing, and
    // opens the sheet then too.
    LaunchedEffect(vm.updatesRequested) {
        if (vm.updatesRequested) {
            updates = true
            vm.updatesRequested = false
        }
    }
    // Opening the sheet marks every notice seen, which clears the unread count.
    LaunchedEffect(updates) { if (updates) vm.markNoticesSeen() }

    // askedNotifications is stored, not observed, so the prompt keeps its own copy.
    val context = LocalContext.current
    // These use plain remember, so both values are read again from the view model and from Push
    // each time home enters composition.
    var asked by remember { mutableStateOf(vm.askedNotifications) }
    var enabled by remember { mutableStateOf(Push.enabled(context)) }
    // Whatever the dialog returns, enabled is read again from Push, so the card follows the system
    // setting rather than the callback's result.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { enabled = Push.enabled(context) }
    val push = PushPermission(enabled) {
        // asked is set before any dialog shows, so the card goes away even if the dialog is
        // dismissed. Once stored, the card is not offered again on later visits.
        vm.askedNotifications = true
        asked = true
        // Below API 33 there is no runtime permission to ask for.
        if (Build.VERSION.SDK_INT >= 33) launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    val unread = vm.unreadNotices
    // Only open mock papers are listed on home; pending ones appear only in the Tests tab.
    val papers = vm.mockEntries.filterIsInstance<MockEntry.Open>().map { it.paper }
    // The resume card follows only the first ongoing attempt.
    val continuing = vm.ongoing.firstOrNull()
    // Builds up to three shortcuts, in this order: the newest unfinished lesson quiz, the selected
    // lesson bank and the topic banks. Each is left out when its source is null or missing.
    val learning = buildList {
        // The newest unfinished lesson quiz, as a shortcut back into it.
        vm.lessonAttempts.filter { !it.complete }.maxByOrNull { it.startedAt }?.let { a ->
            vm.lesson(a.lessonId)?.let { l ->
                add(Learning(l.title, "Lesson ${l.number}", "Lesson quiz", "${a.answers.size} of ${a.questionNumbers.size} answered", a.answers.size, a.questionNumbers.size) { onLessonQuiz(a.id) })
            }
        }
        // Mastery is summed over every lesson in the selected bank and shown against the bank's
        // question count.
        vm.selectedBank?.let { b ->
            val mastered = b.lessons.sumOf { LessonEngine.mastered(it, vm.lessonAttempts) }
            add(Learning(b.subject, b.className, "Lessons", "$mastered of ${b.questionCount} mastered", mastered, b.questionCount) { onNavigate("lessons") })
        }
        vm.topicBanks?.let { banks ->
            val total = banks.sumOf { it.questionCount }
            // Counts distinct pairs of topic and question key across all attempts, so a question
            // answered again in a later attempt counts once. Keys {1, 2} and {2, 3} for the same
            // topic give 3.
            val answered = vm.topicAttempts.flatMap { a -> a.answers.keys.map { a.topicId to it } }.toSet().size
            // takeIf turns 0 into null, so the topic row shows no progress bar until something is
            // answered.
            add(Learning("Previous-year topics", "${banks.size} papers", "Topics", "$answered of $total answered", answered.takeIf { it > 0 }, total) { onNavigate("topics") })
        }
    }

    TabPage("home", onNavigate, top = {
        Row(
            Modifier.fillMaxWidth().heightIn(min = 64.dp).padding(start = Ds.screen, end = Ds.s8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The greeting uses the profile name when there is one, otherwise the plain title. It
            // is marked as a heading for screen readers.
            Text(vm.profile?.name?.let { "Hi, $it" } ?: "Home", Modifier.weight(1f).semantics { heading() }, style = DsType.headline, color = Ds.colors.text)
            // The button's description includes the unread count, for example "Updates, 3 new".
            // The badge is drawn only when the count is above zero.
            IconButton({ updates = true }, Modifier.semantics { contentDescription = if (unread > 0) "Updates, $unread new" else "Updates" }) {
                BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) { DsIcon("info") }
            }
        }
    }) { modifier ->
        Column(
            modifier.verticalScroll(rememberScrollState()).padding(horizontal = Ds.screen, vertical = Ds.s8),
            verticalArrangement = Arrangement.spacedBy(Ds.gapGroup),
        ) {
            // The card shows only while notifications are off and the prompt hasn't been answered.
            // Both flags come from this screen's own state.
            if (!push.enabled && !asked) {
                Surface(shape = Ds.r16, color = Ds.colors.accentContainer) {
                    Column(Modifier.padding(Ds.s16), verticalArrangement = Arrangement.spacedBy(Ds.s8)) {
                        Text("Turn on notifications", style = DsType.title, color = Ds.colors.onAccentContainer)
                        Text("Hear when a new paper opens or your access changes.", style = DsType.bodySmall, color = Ds.colors.onAccentContainer)
                        Row(horizontalArrangement = Arrangement.spacedBy(Ds.s8)) {
                            DsSecondaryButton("Turn on", push.request)
                            // Not now records the answer the same way Turn on does, but asks the
                            // system for nothing.
                            DsTextAction("Not now", { vm.askedNotifications = true; asked = true })
                        }
                    }
                }
            }
            if (continuing != null) {
                // vm.testFor resolves the attempt's paper. The progress bar below divides by its
                // question count raised to at least 1.
                val paper = vm.testFor(continuing)
                val answered = continuing.answers.values.count { it.optionId != null }
                Surface(shape = Ds.r20, color = Ds.colors.hero) {
                    Column(Modifier.padding(Ds.s20), verticalArrangement = Arrangement.spacedBy(Ds.s12)) {
                        Text("CONTINUE · ${if (continuing.mode == TestMode.EXAM) "Exam" else "Practice"}", style = DsType.caption, color = Ds.colors.onHeroMuted)
                        Text(paper.title, style = DsType.headline, color = Ds.colors.onHero)
                        DsProgressBar(answered.toFloat() / paper.questions.size.coerceAtLeast(1), "$answered of ${paper.questions.size} answered", label = "$answered/${paper.questions.size}", onHero = true)
                        // null is passed as the finished attempt, since this card only ever stands
                        // for an ongoing one.
                        DsPrimaryButton("Resume", HomeTestAction(continuing, onResume, paper, null, onResult, onOpenTest), onHero = true)
                    }
                }
            }
            DsSectionHeader("Mock tests", trailingLabel = "Test library", onAction = { onNavigate("tests") })
            // Each open paper becomes a row, and a fixed previous-year row always comes last. That
            // row's count is every paper in the catalog, not only the ones the student can open.
            DsListGroup(
                papers.map { paper -> @Composable { PaperRow(vm, paper, ComposableSingletonsHomeScreens.testsTile, onOpenTest, onResume, onResult) } } +
                    @Composable {
                        DsListRow(
                            "Previous-year papers",
                            meta = listOf("${TestCatalog.previousYearPapers.size} papers"),
                            leading = ComposableSingletonsHomeScreens.gridIcon,
                            trailing = ComposableSingletonsHomeScreens.testsChevron,
                            onClick = { onNavigate("previous") },
                        )
                    },
            )
            // The Learning header and group are left out entirely when no shortcut was built.
            if (learning.isNotEmpty()) {
                DsSectionHeader("Learning")
                DsListGroup(learning.map { row -> @Composable { LearningRow(row) } })
            }
        }
    }

    if (updates) {
        // The sheet's clock is vm.now plus vm.serverOffset. Following a target first closes the
        // sheet; then "paper:abc" opens paper abc, and any other target is used as a route.
        UpdatesSheet(vm.notices, vm.now + vm.serverOffset, { updates = false }) { target ->
            updates = false
            // "paper:<id>" opens that paper; "tests" and "profile" are tab routes.
            if (target.startsWith("paper:")) onOpenTest(target.removePrefix("paper:")) else onNavigate(target)
        }
    }
}

/** Key of a library row: the paper's id. */
private fun libraryKey(index: Int, entry: Any?): Any = when (entry) {
    is MockEntry.Open -> entry.paper.id
    is MockEntry.Pending -> entry.meta.id
    is MockTest -> entry.id
    else -> index
}

@Composable
fun TestsScreen(
    vm: StudentViewModel,
    onNavigate: (String) -> Unit,
    onOpenTest: (String) -> Unit,
    onResume: (String) -> Unit,
    onResult: (String) -> Unit,
) {
    // The filter is saved across configuration changes. ALL keeps both groups, MOCK drops the
    // previous-year papers and PREVIOUS drops the mock entries.
    var filter by rememberSaveable { mutableStateOf(LibraryFilter.ALL) }
    // Mock papers (open, then pending) and then the previous-year papers, as the filter allows.
    val entries: List<Any> = buildList {
        if (filter != LibraryFilter.PREVIOUS) addAll(vm.mockEntries)
        // Previous-year papers the student can't open are left out, as on PreviousPapersScreen.
        if (filter != LibraryFilter.MOCK) addAll(TestCatalog.previousYearPapers.filter { vm.canOpen(it.id) })
    }
    // Release labels and countdowns are measured against the view model's clock corrected by the
    // server offset.
    val now = vm.now + vm.serverOffset
    TabPage("tests", onNavigate, top = ComposableSingletonsHomeScreens.testLibraryTopBar) { modifier ->
        LazyColumn(modifier, contentPadding = PaddingValues(horizontal = Ds.screen, vertical = Ds.s8)) {
            item("filters") {
                // The filter chips scroll sideways when they don't fit the width.
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(bottom = Ds.s8), horizontalArrangement = Arrangement.spacedBy(Ds.s8)) {
                    LibraryFilter.entries.forEach { f -> DsChip(filter == f, { filter = f }, f.label) }
                }
            }
            // The empty state appears only when the filter leaves no entries; the chips stay above
            // it.
            if (entries.isEmpty()) item("empty") { DsEmptyState("No papers here yet", body = "New papers show here when they are released.", icon = "tests") }
            // Row keys come from libraryKey: the paper's id for a paper or entry, or the index for
            // anything else. The content type is built from the same list.
            items(entries.size, key = IndexedItemKey(::libraryKey, entries), contentType = IndexedItemContentType(entries)) { index ->
                when (val entry = entries[index]) {
                    is MockEntry.Open -> PaperRow(vm, entry.paper, ComposableSingletonsHomeScreens.testsTile, onOpenTest, onResume, onResult)
                    is MockTest -> PaperRow(vm, entry, ComposableSingletonsHomeScreens.gridIcon, onOpenTest, onResume, onResult)
                    is MockEntry.Pending -> {
                        val state = entry.state
                        DsListRow(
                            entry.meta.title,
                            meta = listOf("${entry.meta.questionCount} questions", "${entry.meta.durationMin} min"),
                            leading = ComposableSingletonsHomeScreens.testsTile,
                            trailing = ComposableSingletonsHomeScreens.testLibraryEmptyContent,
                            tags = {
                                when (state) {
                                    is ReleaseState.ComingSoon -> Column(horizontalAlignment = Alignment.End) {
                                        // A coming-soon paper shows its opening time, with a
                                        // countdown line under it only when countdownLabel returns
                                        // one.
                                        DsTag("Opens ${releaseLabel(state.atMs, now)}", tone = DsTone.ACCENT)
                                        countdownLabel(state.atMs, now)?.let { Text(it, style = DsType.caption, color = Ds.colors.textMuted) }
                                    }
                                    ReleaseState.Locked -> DsTag("Full access", tone = DsTone.WARNING)
                                    // A paper that needs downloading reads "Downloading…" while
                                    // its id is in vm.downloading.
                                    ReleaseState.NeedsDownload -> DsTag(if (entry.meta.id in vm.downloading) "Downloading…" else "Not downloaded")
                                    // A released pending entry gets no tag.
                                    ReleaseState.Released -> {}
                                }
                            },
                            // A locked paper comes with full access, which the profile offers.
                            onClick = if (state == ReleaseState.Locked) ({ onNavigate("profile") }) else null,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun PreviousPapersScreen(
    vm: StudentViewModel,
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    onResume: (String) -> Unit,
    onReview: (String) -> Unit,
) {
    // Only papers the student can open are listed, and each row resumes, shows a result or opens
    // as PaperRow decides.
    val papers = TestCatalog.previousYearPapers.filter { vm.canOpen(it.id) }
    DsScreen {
        Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
            DsTopBar("Previous-year papers", onBack)
            Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = Ds.screen, vertical = Ds.s8)) {
                // onReview fills the result slot of PaperRow.
                DsListGroup(papers.map { paper -> @Composable { PaperRow(vm, paper, ComposableSingletonsHomeScreens.gridIcon, onOpen, onResume, onReview) } })
            }
        }
    }
}

@Composable
fun DetailsScreen(
    vm: StudentViewModel,
    onBack: () -> Unit,
    onBegin: (TestMode) -> Unit,
    onContinue: () -> Unit,
) {
    // The paper and any unfinished attempt come from the view model; this screen does not choose a
    // paper itself.
    val paper = vm.test
    val active = vm.active
    DsScreen {
        Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
            DsTopBar(paper.title, onBack)
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Ds.screen),
                verticalArrangement = Arrangement.spacedBy(Ds.gapGroup),
            ) {
                Text(paper.subtitle, style = DsType.bodySmall, color = Ds.colors.textMuted)
                // Each section row counts the paper's questions whose section matches the
                // section's id, and shows its time in whole minutes.
                DsListGroup(
                    paper.sections.map { s ->
                        @Composable { DsListRow(s.title, meta = listOf("${paper.questions.count { it.section == s.id }} questions", "${s.durationSeconds / 60} min")) }
                    },
                )
                // The key-info title shows only when the paper has key info.
                paper.keyInfo?.let { Text(it.title, style = DsType.label, color = Ds.colors.text) }
                Text(paper.markingDescription(), style = DsType.bodySmall, color = Ds.colors.textMuted)
            }
            Column(Modifier.padding(Ds.screen), verticalArrangement = Arrangement.spacedBy(Ds.s8)) {
                // An unfinished attempt goes on as it is; otherwise one begins in the chosen mode.
                if (active != null) {
                    // The continue label follows the attempt's mode. onContinue takes no mode
                    // because the attempt already has one.
                    DsPrimaryButton(if (active.mode == TestMode.EXAM) "Continue exam" else "Continue practice", onContinue)
                } else {
                    DsPrimaryButton("Begin exam", { onBegin(TestMode.EXAM) })
                    DsSecondaryButton("Practice", { onBegin(TestMode.PRACTICE) }, Modifier.fillMaxWidth())
                }
            }
        }
    }
}
