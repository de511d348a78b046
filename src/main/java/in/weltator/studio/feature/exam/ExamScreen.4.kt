package `in`.weltator.studio.feature.exam

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.Tag
import `in`.weltator.studio.core.design.QuietText
import `in`.weltator.studio.core.design.extra
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.ResultSummary
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode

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
    // The scaffold padding is applied before verticalScroll so insets stay fixed outside the
    // scrolling area. The second padding comes after the scroll, so it scrolls with the content.
    // Swapping the order would change which spacing moves.
    Column(
        Modifier
            .padding(pad)
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = Space.L, vertical = Space.L),
        verticalArrangement = Arrangement.spacedBy(Space.L),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Space.S)) {
            Tag(question.format)
            // The answer is null for an untouched question, so comparing to true shows no badge in
            // that case.
            if (answer?.markedForReview == true) {
                Surface(color = MaterialTheme.extra.reviewContainer, shape = MaterialTheme.shapes.small) { ReviewBadge(Modifier.padding(horizontal = Space.S, vertical = Space.XS)) }
            }
        }
        QuestionBody(question, viewModel.largeText, onImage = { onEnlarged(it) })
        // Option animation is turned off when reduced motion is on. A null optionId means nothing
        // is selected.
        OptionList(question, answer?.optionId, viewModel::chooseOption, onImage = { onEnlarged(it) }, largeText = viewModel.largeText, transform = !viewModel.reducedMotion)
        QuietText("${summary.attempted} of ${summary.total} answered in ${attempt.section.name} · original paper page ${question.sourcePage}")
        // The minimum height keeps a 48dp touch target.
        TextButton(onClick = onSubmit, modifier = Modifier.align(Alignment.Start).heightIn(min = 48.dp)) {
            // Only EXAM mode submits the current section alone. Every other mode submits the whole
            // test.
            Text(if (attempt.mode == TestMode.EXAM) "Submit ${attempt.section.name} section" else "Submit entire test")
        }
    }

}
