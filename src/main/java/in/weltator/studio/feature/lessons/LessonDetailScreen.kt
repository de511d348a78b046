/*
 * Shows one lesson, looked up by id, with its subject, mastery count, topics and practice sets,
 * plus a Learn/Test switch that sets how a set is started. Each set row's status comes from the
 * view model's access check, any active attempt, and LessonEngine's best score for that set.
 * Tapping a row starts the set in the chosen mode and passes an id to `onAttempt`. A refresh
 * action is offered while any set is locked.
 */
package `in`.weltator.studio.feature.lessons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.Glyph
import `in`.weltator.studio.core.design.Kiru
import `in`.weltator.studio.core.design.KiruMood
import `in`.weltator.studio.core.design.PillChip
import `in`.weltator.studio.core.designsystem.DsUnavailable
import `in`.weltator.studio.core.model.LessonMode

/**
 * One lesson: its topics and practice sets, started in the chosen mode. A set without access gets
 * no attempt, so [onAttempt] receives its set id and the quiz route shows the set-access page.
 */
@Composable
fun LessonDetailScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, onAttempt: (String) -> Unit) {
    // Both the lesson and its bank are needed; if either is missing the unavailable page with a
    // back action is shown and nothing else is composed.
    val lesson = vm.lesson(id)
    val bank = vm.bankFor(id)
    if (lesson == null || bank == null) { DsUnavailable("Lesson not found", onBack); return }
    val attempts = vm.lessonAttempts
    // Saveable and starting at LEARN, so the chosen mode survives rotation but resets on a fresh
    // visit.
    var mode by rememberSaveable { mutableStateOf(LessonMode.LEARN) }
    // Remembered against `vm`, so recomposition reuses one refresh action instead of building a
    // new one.
    val refresh = remember(vm) { LessonDetailRefresh(vm) }
    Column(Modifier.fillMaxSize().background(paper).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // A 48 dp circular tap target with a "Back" description, so screen readers announce the
        // icon-only button.
        Box(Modifier.size(48.dp).clip(CircleShape).clickable(role = Role.Button, onClick = onBack).semantics { contentDescription = "Back" }, contentAlignment = Alignment.Center) { Glyph("back", Modifier.size(23.dp), tint = ink) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${bank.subject} · Lesson ${lesson.number} · ${lesson.tag}", color = secondary, fontSize = 13.sp)
                Text(lesson.title, Modifier.semantics { heading() }, color = ink, fontSize = 23.sp, lineHeight = 28.sp, fontWeight = FontWeight.Medium)
                // The count comes from LessonEngine over all lesson attempts and is shown against
                // the lesson's total question count.
                Text("${LessonEngine.mastered(lesson, attempts)} of ${lesson.totalQuestionCount} mastered", color = ink, fontSize = 14.sp)
            }
            Kiru(KiruMood.READY, Modifier.size(72.dp), reduceMotion = vm.reducedMotion)
        }
        Text("Topics: ${lesson.topics.joinToString(" · ")}", color = secondary, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            PillChip(selected = mode == LessonMode.LEARN, onClick = { mode = LessonMode.LEARN }, label = "Learn")
            PillChip(selected = mode == LessonMode.TEST, onClick = { mode = LessonMode.TEST }, label = "Test")
        }
        // The hint text changes with the selected mode.
        Text(if (mode == LessonMode.LEARN) "Check each answer as you go." else "See how you did at the end.", color = secondary, fontSize = 13.sp)
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(Color.White).padding(horizontal = 16.dp)) {
            Text("Practice sets", color = ink, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 12.dp))
            // Each set is checked on its own for access, an active attempt and a best score.
            lesson.sets.forEach { set ->
                val best = LessonEngine.best(lesson, attempts, set.id)
                val active = vm.activeLesson(lesson.id, set.id)
                // The order sets priority: Locked beats Continue, which beats Best. A set with an
                // attempt in progress and an earlier 80% shows "Continue"; a set with neither
                // shows no status.
                val status = when { !vm.canOpenLesson(lesson.id, set.id) -> "Locked"; active != null -> "Continue"; best != null -> "Best ${best.percent}%"; else -> null }
                DetailRow(set.title, "${set.questionNumbers.size} questions", status, active != null) {
                    // `startLesson` is called on every tap with the current mode. If it returns an
                    // attempt, that attempt's id goes to `onAttempt`; if it returns null, the set
                    // id goes instead.
                    onAttempt(vm.startLesson(lesson.id, set.id, mode)?.id ?: set.id)
                }
            }
        }
        // Access bought elsewhere shows up after a refresh.
        if (lesson.sets.any { !vm.canOpenLesson(lesson.id, it.id) }) Row(verticalAlignment = Alignment.CenterVertically) {
            // Shown only when at least one set fails `canOpenLesson`.
            Text("Later sets open with full access.", Modifier.weight(1f), color = secondary, fontSize = 13.sp)
            TextButton(onClick = refresh) { Text("Refresh", color = violet) }
        }
        // The bank's source note closes the page.
        Text(bank.sourceNote, color = secondary, fontSize = 12.sp, lineHeight = 16.sp)
    }
}
