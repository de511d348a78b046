/*
 * Draws the lessons hub for the view model's selected subject bank: a coloured hero with overall
 * mastery, a Lessons/Practice tab switch, one expandable row per lesson and a footer linking to
 * topic practice. LessonsHubScreen reads the bank, the attempts and the load state from
 * StudentViewModel, derives per-lesson mastery counts, and passes them with the open lesson id and
 * the tab flag to LessonRow, which builds DetailRow entries. Row taps leave through the onQuiz,
 * onLesson and onNavigate callbacks; in practice mode a tap may first start a run through the view
 * model. A bottom sheet picks another class and subject, and a new bank id resets all per-subject
 * state under key(bank.id).
 */
package `in`.weltator.studio.feature.lessons

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.weltator.studio.R
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.EdgeColor
import `in`.weltator.studio.core.design.Glyph
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsType
import `in`.weltator.studio.core.designsystem.NmmsSheet
import `in`.weltator.studio.core.model.Lesson
import `in`.weltator.studio.core.model.LessonAttempt
import `in`.weltator.studio.core.model.LessonMode
import `in`.weltator.studio.core.model.SubjectBank
import `in`.weltator.studio.feature.topics.TopicPracticeEntry

/**
 * Palette shared by the hub and its rows; paper also fills the hero when a subject has no artwork.
 */
internal val paper = Color(0xFFF6F6F6)
internal val ink = Color(0xFF171819)
internal val secondary = Color(0xFF505157)
internal val violet = Color(0xFF5B61BD)
/**
 * Artwork and gradient colours keyed by the exact SubjectBank.subject text; a subject not listed
 * here gets no image and a flat paper background in SubjectHero.
 */
private val art = mapOf(
    "Biology" to BookArt(R.drawable.subject_biology, Color(0xFF8EC5F6), Color(0xFFA5DCFA)),
    "Science" to BookArt(R.drawable.subject_science, Color(0xFF97D2DF), Color(0xFFBCE6EC)),
    "Mathematics" to BookArt(R.drawable.subject_maths, Color(0xFFC3B5EA), Color(0xFFDED4F6)),
    "Social Studies" to BookArt(R.drawable.subject_social, Color(0xFFF2C1A5), Color(0xFFF9DDC8)),
    "Physical Science" to BookArt(R.drawable.subject_physics, Color(0xFF9DD8C7), Color(0xFFC2E9D9)),
)

@Composable
fun LessonsHubScreen(vm: StudentViewModel, onNavigate: (String) -> Unit, onLesson: (String) -> Unit, onQuiz: (String) -> Unit) {
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Remembered so the lambda keeps its identity across recompositions until the dispatcher
    // changes; with no dispatcher owner, back does nothing.
    val onBack: () -> Unit = remember(dispatcher) { { dispatcher?.onBackPressed() } }
    // With no selected bank, only a back button and a status line are shown, and the early return
    // skips the tabs, list and picker.
    val bank = vm.selectedBank ?: run {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            TextButton(onClick = onBack) { Glyph("back", tint = ink) }
            // Checked in order: a load failure wins, a null bank list means loading is still under
            // way, and an empty but loaded list means there is nothing to show.
            if (vm.lessonLoadFailed) Text("Lessons could not be opened. Restart the app to try again.") else if (vm.lessonBanks == null) CircularProgressIndicator() else Text("No subjects available")
        }
        return
    }
    // Declared outside key(bank.id), so the sheet's open state is not reset by the subject change
    // it triggers; the option handler closes it itself.
    var picker by rememberSaveable { mutableStateOf(false) }
    // Per-subject state starts over when another subject is selected.
    key(bank.id) {
        var practice by rememberSaveable { mutableStateOf(false) }
        val attempts = vm.lessonAttempts
        // Recomputed only when the bank or the attempts list changes; each lesson id maps to its
        // mastered count, and the hero shows the sum of all values.
        val progress = remember(bank, attempts) { bank.lessons.associate { it.id to LessonEngine.mastered(it, attempts) } }
        // Picks the most recently started attempt that is neither complete nor a retry and whose
        // lesson belongs to this bank, so attempts from other subjects are ignored.
        val active = attempts.filter { !it.complete && !it.retry && bank.lesson(it.lessonId) != null }.maxByOrNull { it.startedAt }
        // Keyed on practice, so switching tabs reopens the lesson of that latest unfinished
        // attempt, or closes every row when there is none.
        var expanded by rememberSaveable(practice) { mutableStateOf(active?.lessonId) }
        val list = rememberLazyListState()
        LazyColumn(Modifier.fillMaxSize().background(paper), state = list, contentPadding = PaddingValues(bottom = 24.dp)) {
            item("header") {
                // The trailing lambda opens the subject picker sheet.
                SubjectHero(bank, progress.values.sum(), onBack) { picker = true }
            }
            item("tabs") {
                Row(
                    Modifier.padding(start = 4.dp, top = 32.dp, end = 4.dp, bottom = 18.dp)
                        .fillMaxWidth()
                        .background(Color(0xFFE9EAF0), CircleShape)
                        .padding(horizontal = 3.dp)
                        .selectableGroup(),
                ) {
                    // Practice counts sets across all lessons, so 6 lessons with 3 sets each read
                    // "Lessons 6" and "Practice 18".
                    val tabs = listOf("Lessons ${bank.lessons.size}", "Practice ${bank.lessons.sumOf { it.sets.size }}")
                    tabs.forEachIndexed { index, label ->
                        val selected = practice == (index == 1)
                        // Shadow and white pill are applied before clip and selectable, so only
                        // the selected tab is raised and the touch ripple stays inside the circle;
                        // selected compares the tab index with the practice flag.
                        val tabModifier = Modifier.weight(1f).then(if (selected) Modifier.shadow(2.dp, CircleShape).background(Color.White, CircleShape) else Modifier).clip(CircleShape).selectable(selected, onClick = { practice = index == 1 }, role = Role.Tab)
                            .heightIn(min = Ds.touch).padding(horizontal = 4.dp)
                        Row(tabModifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                            Glyph(if (index == 0) "book" else "grid", Modifier.size(19.dp), if (selected) ink else secondary)
                            Spacer(Modifier.width(7.dp))
                            Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis, color = if (selected) ink else secondary, fontSize = 15.sp, modifier = Modifier.weight(1f, fill = false))
                        }
                    }
                }
            }
            // The empty message is added as its own item; the keyed items call below then adds
            // nothing.
            if (bank.lessons.isEmpty()) item { Text("No lessons for this subject", color = secondary, modifier = Modifier.padding(20.dp)) }
            // Lesson ids are the item keys, so they must be unique within the bank, since
            // LazyColumn rejects duplicate keys.
            items(bank.lessons, key = { it.id }) { lesson ->
                LessonRow(lesson, progress, attempts, expanded, { expanded = it }, onQuiz, onLesson, practice, vm)
            }
            item {
                Column(Modifier.padding(start = 4.dp, top = 9.dp, end = 4.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Box(
                        Modifier.clip(RoundedCornerShape(34.dp))
                            .border(1.dp, Color(0xFFE6E6E6), RoundedCornerShape(34.dp)),
                    ) { TopicPracticeEntry(vm) { onNavigate("topics") } }
                    Text(bank.sourceNote, color = secondary, fontSize = 12.sp, lineHeight = 16.sp, modifier = Modifier.padding(horizontal = 23.dp))
                }
            }
        }
    }
    if (picker) NmmsSheet({ picker = false }) {
        Column {
            Text("Choose a subject", Modifier.semantics { heading() }.padding(bottom = 4.dp), color = Ds.colors.text, style = DsType.headline.copy(fontWeight = FontWeight.Bold))
            // A null bank list is treated as empty; groupBy keeps each class's subjects in list
            // order, and toSortedMap orders the class headers by plain string comparison.
            val rows = (vm.lessonBanks ?: emptyList()).groupBy { it.className }.toSortedMap()
            rows.forEach { (className, options) ->
                Text(className, color = ink, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 8.dp))
                // The class is selected before the subject, then the sheet closes; the current
                // bank's option carries a check mark.
                options.forEach { option -> TextButton({ vm.selectLessonClass(className); vm.selectLessonSubject(option.subject); picker = false }, Modifier.fillMaxWidth().heightIn(min = Ds.touch)) { Text(option.subject, Modifier.weight(1f), color = ink); if (option.id == bank.id) Glyph("check", Modifier.size(18.dp), tint = violet) } }
            }
        }
    }
}

@Composable
private fun SubjectHero(bank: SubjectBank, mastered: Int, onBack: () -> Unit, onChoose: () -> Unit) {
    // EdgeColor is only called when the subject has artwork.
    val style = art[bank.subject]; if (style != null) EdgeColor(style.top)
    BoxWithConstraints(Modifier.fillMaxWidth().clip(RoundedCornerShape(bottomStart = 32.dp, bottomEnd = 32.dp)).background(Brush.verticalGradient(listOf(style?.top ?: paper, style?.bottom ?: paper)))) {
        // The hero height follows the width but is capped: 400.dp wide gives 292.dp, while 500.dp
        // wide would give 365.dp and is held at 340.dp.
        val height = minOf(maxWidth * 0.73f, 340.dp)
        // The picture fills the right half (51% of the width, 73% of the hero height), and the
        // text column takes the other 51%.
        if (style != null) Image(painterResource(style.image), null, Modifier.align(Alignment.BottomEnd).offset(x = 4.dp).width(maxWidth * .51f).height(height * .73f))
        Column(Modifier.fillMaxWidth(.51f).heightIn(min = height).padding(start = 17.dp, top = 12.dp, bottom = 14.dp), verticalArrangement = Arrangement.SpaceBetween) {
            // A touch-sized clickable circle wraps a 38.dp white disc; the -16.dp offset pulls it
            // back against the column's 17.dp start padding.
            Box(Modifier.offset(x = (-16).dp, y = 6.dp).size(Ds.touch).clip(CircleShape).clickable(role = Role.Button, onClick = onBack).semantics { contentDescription = "Back" }, contentAlignment = Alignment.Center) { Box(Modifier.size(38.dp).background(Color.White, CircleShape), contentAlignment = Alignment.Center) { Glyph("back", Modifier.size(23.dp), tint = ink) } }
            Text(bank.subject, Modifier.semantics { heading() }, color = ink, fontSize = 23.sp, lineHeight = 26.sp, fontWeight = FontWeight.Medium)
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) { Icon(painterResource(R.drawable.subject_trophy), null, Modifier.size(19.dp), tint = ink); Spacer(Modifier.width(5.dp)); Text("Mastery", color = ink, fontSize = 14.sp) }
                // Integer percentage with the divisor held at 1 or more: 37 of 120 gives 3700 /
                // 120 = 30%, and a bank with no questions shows 0% instead of dividing by zero.
                Text(buildAnnotatedString { pushStyle(SpanStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium)); append("${mastered * 100 / bank.questionCount.coerceAtLeast(1)}%"); pop(); append("  $mastered of ${bank.questionCount}") }, color = ink, fontSize = 14.sp, modifier = Modifier.padding(top = 2.dp))
            }
            Row(
                Modifier.clip(CircleShape).clickable(role = Role.Button, onClickLabel = "Choose subject", onClick = onChoose).heightIn(min = Ds.touch).padding(end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { Glyph("book", Modifier.size(20.dp), tint = ink); Spacer(Modifier.width(7.dp)); Text(bank.className, color = ink, fontSize = 15.sp); Glyph("next", Modifier.size(16.dp).rotate(90f), tint = ink) }
        }
    }
}

@Composable
internal fun DetailRow(title: String, detail: String, status: String?, accent: Boolean, onClick: () -> Unit) {
    // Each row draws its divider above itself, so consecutive rows are separated.
    HorizontalDivider(color = Color(0xFFECECEC))
    Row(Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onClick).heightIn(min = 56.dp).padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = ink, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Text(detail, color = secondary, fontSize = 13.sp)
        }
        if (status != null) Text(status, color = if (accent) violet else secondary, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(horizontal = 8.dp))
        Glyph("next", Modifier.size(16.dp), tint = secondary)
    }
}

/**
 * One lesson of the hub: its number, title and mastery; expanded, the lesson page and an unfinished
 * run (Lessons tab) or its practice sets (Practice tab).
 */
@Composable
internal fun LessonRow(lesson: Lesson, progress: Map<String, Int>, attempts: List<LessonAttempt>, expanded: String?, onExpand: (String?) -> Unit, onQuiz: (String) -> Unit, onLesson: (String) -> Unit, practice: Boolean, vm: StudentViewModel) {
    // Only one lesson is open at a time because the hub keeps a single expanded id.
    val open = expanded == lesson.id
    Column(Modifier.padding(horizontal = 4.dp, vertical = 5.dp).fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(Color.White).padding(horizontal = 16.dp)) {
        // Tapping the header of the open row collapses it with null; tapping a closed one makes it
        // the open lesson.
        Row(Modifier.fillMaxWidth().clickable(role = Role.Button, onClickLabel = if (open) "Collapse" else "Expand") { onExpand(if (open) null else lesson.id) }.heightIn(min = 64.dp).padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(40.dp).background(Color(0xFFE9EAF0), CircleShape), contentAlignment = Alignment.Center) { Text("${lesson.number}", color = ink, fontWeight = FontWeight.Bold) }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(lesson.title, color = ink, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                Text("${lesson.tag} · ${progress[lesson.id] ?: 0} of ${lesson.totalQuestionCount} mastered", color = secondary, fontSize = 13.sp)
            }
            Glyph("next", Modifier.size(16.dp).rotate(if (open) 270f else 90f), tint = secondary)
        }
        // A collapsed row ends here and shows only its header.
        if (!open) return@Column
        if (practice) lesson.sets.forEach { set ->
            // An unfinished run of the set is continued; otherwise a new Learn run starts. A set
            // without access gets no attempt, so its id leads to the set-access page.
            val active = vm.activeLesson(lesson.id, set.id)
            val best = LessonEngine.best(lesson, attempts, set.id)
            // Precedence is Locked, then Continue, then the best score, so a locked set shows
            // Locked even with an unfinished run or a past score.
            val status = when { !vm.canOpenLesson(lesson.id, set.id) -> "Locked"; active != null -> "Continue"; best != null -> "Best ${best.percent}%"; else -> null }
            // Only a continuable run is highlighted in violet.
            DetailRow(set.title, "${set.questionNumbers.size} questions", status, active != null) {
                onQuiz(active?.id ?: vm.startLesson(lesson.id, set.id, LessonMode.LEARN)?.id ?: set.id)
            }
        } else {
            // Unlike the hub's choice, this looks at any unfinished non-retry attempt of this
            // lesson, whatever set it was started from.
            val active = attempts.filter { it.lessonId == lesson.id && !it.complete && !it.retry }.maxByOrNull { it.startedAt }
            // currentIndex is zero-based, so index 4 of a 10-question run reads "Question 5 of
            // 10"; a missing or unknown set id falls back to the word lesson.
            if (active != null) DetailRow("Continue ${active.setId?.let(lesson::set)?.title ?: "lesson"}", "Question ${active.currentIndex + 1} of ${active.questionNumbers.size}", "Resume", true) { onQuiz(active.id) }
            // Always offered below any resume row, so the lesson page stays reachable.
            DetailRow("Open lesson", "${lesson.topics.size} topics · ${lesson.sets.size} practice sets", null, false) { onLesson(lesson.id) }
        }
    }
}
