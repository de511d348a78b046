package `in`.weltator.studio.feature.exam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.QuestionTopBar
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.TestAttempt

@Composable
internal fun examTopBarContent(
    vm: StudentViewModel,
    attempt: TestAttempt,
    sectionQuestions: List<Question>,
    question: Question,
    leaving: MutableState<Boolean>,
    palette: MutableState<Boolean>,
    seconds: Int?,
    totalSeconds: Int?,
    progress: State<Float>,
    sum: ResultSummary)
{
    // currentIndex is zero-based, so the first question reads "1 of N". The back and map handlers
    // are remembered per state object, so they only set a flag and never navigate directly.
    QuestionTopBar(
        title = vm.test.title + " · " + attempt.section.name + " · " + (attempt.currentIndex + 1) + " of " + sectionQuestions.size,
        subtitle = "Question ${question.number}",
        onBack = remember(leaving) { { writeLeavingFlag(leaving, true) } },
        backLabel = "Save and leave test",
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
                    // The text colour follows the same urgent switch as the surface, so it always
                    // contrasts with its container.
                    val container = if (urgent) MaterialTheme.colorScheme.onErrorContainer
                                    else MaterialTheme.colorScheme.onSecondaryContainer
                        // Total time is shown as hours:minutes:seconds; for example, 3725 seconds
                        // reads "Total 1:02:05". The polite live region lets screen readers
                        // announce changes without interrupting.
                        Text(
                            text = if (totalSeconds != null) {
                                "Total %d:%02d:%02d".format(totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60)
                            } else "Untimed",
                            style = MaterialTheme.typography.labelLarge,
                            color = container,
                            modifier = Modifier.semantics { liveRegion = androidx.compose.ui.semantics.LiveRegionMode.Polite },
                        )
                        // The per-section line appears only for a timed section; otherwise just
                        // the total line shows.
                        if (seconds != null) {
                            // Minutes are not capped at two digits, so 125 seconds reads
                            // "<section> 02:05" and 6000 reads "<section> 100:00".
                            Text(
                                text = (attempt.section.name + " %02d:%02d").format(seconds / 60, seconds % 60),
                                style = MaterialTheme.typography.labelMedium,
                                color = container,
                            )
                        }
                    }
                }
            },
        secondaryTrailing = {
            examScreenProgressBar(progress, sum)
        }
    )
}

/**
 * Each call makes a new state starting false, so callers must remember it to keep it across
 * recompositions.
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
 * Null means no image is enlarged.
 */
internal fun readEnlarged(state: MutableState<QuestionContent.Image?>): QuestionContent.Image? = state.value

internal fun writeEnlarged(state: MutableState<QuestionContent.Image?>, image: QuestionContent.Image?) {
    state.value = image
}

internal fun dismissLeaving(leaving: MutableState<Boolean>) {
    writeLeavingFlag(leaving, true)
}

/**
 * Reading the value during composition makes the caller recompose when progress changes.
 */
internal fun progressValue(progress: State<Float>): Float = progress.value
