/*
 * Runs a topic quiz attempt one question at a time, reading all of its state from the view model
 * on each composition. If the attempt, its topic or the topic's bank is missing, nothing is drawn.
 * A complete attempt triggers onFinished instead. The current question number comes from
 * TopicEngine, and the stored answer is a 1-based option number. Every action writes back through
 * the view model, including choose, clear, mark, move and finish, and the screen then redraws from
 * the updated attempt.
 */
package `in`.weltator.studio.feature.topics

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.AnswerOption
import `in`.weltator.studio.core.design.Glyph
import `in`.weltator.studio.core.design.LessonQuizProgress
import `in`.weltator.studio.core.design.NoteCard
import `in`.weltator.studio.core.design.OptionMark
import `in`.weltator.studio.core.design.QuestionActionBar
import `in`.weltator.studio.core.design.QuestionTopBar
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.extra
import `in`.weltator.studio.core.design.questionTextStyle
import `in`.weltator.studio.core.model.TopicBank
import `in`.weltator.studio.core.model.TopicQuestion
import java.io.File

/**
 * One question at a time: choose or clear an option, mark it for review, move on or back, and
 * finish. Closing keeps the attempt; a finished attempt moves on to its saved page.
 */
@Composable
fun TopicQuizScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, onFinished: () -> Unit) {
    // Each lookup returns early with an empty screen when its result is null.
    val attempt = vm.topicAttempt(id) ?: return
    val topic = vm.topic(attempt.topicId) ?: return
    val bank = vm.topicBank(topic.id) ?: return
    // The effect is keyed by id, so onFinished fires once for this attempt rather than on every
    // recomposition.
    if (attempt.complete) { LaunchedEffect(id) { onFinished() }; return }
    val number = TopicEngine.current(attempt)
    val q = topic.question(number)
    // chosen is null when the current question has no answer yet.
    val chosen = attempt.answers[number]
    val marked = number in attempt.marked
    // last is true on the final position of the attempt's question list, which turns Next into
    // Finish.
    val last = attempt.index == attempt.numbers.lastIndex
    // The same text, for example "Question 3 of 10", serves as the top bar subtitle and as the
    // progress bar's spoken label.
    val spoken = "Question ${attempt.index + 1} of ${attempt.numbers.size}"
    val scroll = rememberScrollState()
    // Keying on the question number returns the scroll to the top whenever the current question
    // changes.
    LaunchedEffect(number) { scroll.scrollTo(0) }
    // Marked steps take the review colour, answered ones the primary colour.
    val steps = attempt.numbers.map { n -> if (n in attempt.marked) MaterialTheme.extra.review else if (n in attempt.answers) MaterialTheme.colorScheme.primary else null }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        QuestionTopBar(topic.title, spoken, onBack, "Save and leave", progress = { LessonQuizProgress(steps, attempt.index, spoken) })
        Column(Modifier.weight(1f).verticalScroll(scroll).padding(Space.l), verticalArrangement = Arrangement.spacedBy(Space.m)) {
            TopicQuestionBody(bank, q, vm.largeText)
            // selectableGroup marks the options as one group of choices for accessibility.
            Column(Modifier.selectableGroup(), verticalArrangement = Arrangement.spacedBy(Space.m)) {
                // Options are numbered from 1, as the engine stores them.
                q.options.forEachIndexed { i, option ->
                    AnswerOption(
                        label = "ABCDE"[i].toString(), text = option, mark = if (chosen == i + 1) OptionMark.SELECTED else OptionMark.NONE,
                        selected = chosen == i + 1, onClick = { vm.topicChoose(id, i + 1) },
                        largeText = vm.largeText, animate = !vm.reducedMotion,
                    )
                }
            }
        }
        // On the last question the primary button finishes the attempt; otherwise it moves to the
        // next index. Previous is disabled at index 0, so the view model is never asked for index
        // -1 from here.
        QuestionActionBar(
            primaryLabel = if (last) "Finish" else "Next",
            onPrimary = { if (last) vm.topicFinish(id) else vm.topicMove(id, attempt.index + 1) },
            secondaryLabel = "Previous", onSecondary = { vm.topicMove(id, attempt.index - 1) }, secondaryEnabled = attempt.index > 0,
        ) {
            // The flag and the label change with the marked state, and both text buttons keep a
            // minimum height of 48dp.
            TextButton(onClick = { vm.topicMark(id) }, modifier = Modifier.heightIn(min = 48.dp)) {
                Glyph("flag", Modifier.size(18.dp), if (marked) MaterialTheme.extra.review else MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(Space.s)); Text(if (marked) "Review marked" else "Mark for review", color = MaterialTheme.colorScheme.primary)
            }
            // Clearing passes null as the choice, and the button is disabled when nothing is
            // chosen.
            TextButton(onClick = { vm.topicChoose(id, null) }, enabled = chosen != null, modifier = Modifier.heightIn(min = 48.dp)) { Text("Clear answer") }
        }
    }
}

/** The question's directions (text and figures), its source page, text and figures. */
@Composable
internal fun TopicQuestionBody(bank: TopicBank, q: TopicQuestion, largeText: Boolean) {
    // Directions are looked up in the bank by the question's contextId. The card is drawn only
    // when a matching entry exists.
    bank.directions[q.contextId]?.let { d ->
        NoteCard(MaterialTheme.colorScheme.primary) {
            Text(d.text, style = MaterialTheme.typography.bodyMedium)
            d.images.forEach { TopicImage(it, "Directions figure") }
        }
    }
    // The source and page line reads like "source · page 12", drawn from the question's own
    // fields.
    Text("${q.source} · page ${q.page}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
    Text(q.text, style = questionTextStyle(largeText))
    q.images.forEach { TopicImage(it, "Question figure") }
}

/**
 * A bank image: the downloaded full bank's file under filesDir/content/practice, else the bundled
 * asset. An unreadable image shows its description.
 */
@Composable
internal fun TopicImage(path: String, description: String) {
    val context = LocalContext.current
    // The bitmap is decoded once per path and kept across recompositions. Any failure to open or
    // decode the image, which runCatching catches, ends as null.
    val bitmap = remember(path) {
        runCatching {
            // A downloaded file under filesDir/content/practice takes precedence, and the bundled
            // asset at the same path is used only when no such file exists.
            val file = File(context.filesDir, "content/practice/$path")
            (if (file.isFile) file.inputStream() else context.assets.open(path)).use(BitmapFactory::decodeStream).asImageBitmap()
        }.getOrNull()
    }
    // The image fills the width, is capped at 240dp in height and scaled to fit on a white padded
    // background. When there is no bitmap, only the description text is shown.
    if (bitmap != null) Image(bitmap, description, Modifier.fillMaxWidth().heightIn(max = 240.dp).clip(MaterialTheme.shapes.medium).background(Color.White).padding(Space.s), contentScale = ContentScale.Fit)
    else Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}
