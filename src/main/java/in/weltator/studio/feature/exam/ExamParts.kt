/*
 * Draws the parts of a question. PaperImage loads a picture once per asset path and falls back to
 * its description. QuestionBody walks the content list and sends each image through ContentImage.
 * OptionList turns each option into an AnswerOption, with OptionReview deciding the marks. Taps on
 * any image call the caller's onImage. ImageViewer keeps zoom and pan in state: the gesture
 * handler is given that state and the graphics layer reads it.
 */
package `in`.weltator.studio.feature.exam

import android.app.Activity
import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import `in`.weltator.studio.core.design.AnswerOption
import `in`.weltator.studio.core.design.Glyph
import `in`.weltator.studio.core.design.Space
import `in`.weltator.studio.core.design.extra
import `in`.weltator.studio.core.design.questionTextStyle
import `in`.weltator.studio.core.model.AnswerStatus
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.status
import java.io.File

// Question parts shared by the exam and the answer review: the question content, the options,
// the map legend, the review badge and the full-screen image viewer.

/**
 * A paper image: a downloaded paper's file, unpacked by Remote under filesDir/content (the same
 * relative path, e.g. remote/<id>/…), else the bundled asset. An unreadable image shows its
 * description.
 */
@Composable
internal fun PaperImage(image: QuestionContent.Image, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The decode is keyed on the asset path, so it runs once per path and again only when the path
    // changes. Any failure while opening or decoding the image yields null.
    val bitmap = remember(image.asset) {
        runCatching {
            // A file at this path wins over a bundled asset of the same name. use closes whichever
            // stream was opened.
            val file = File(context.filesDir, "content/${image.asset}")
            (if (file.isFile) file.inputStream() else context.assets.open(image.asset))
                .use(BitmapFactory::decodeStream).asImageBitmap()
        }.getOrNull()
    }
    // A null bitmap shows the description text instead, in the muted small body style.
    if (bitmap != null) Image(bitmap, image.description, modifier, contentScale = ContentScale.Fit)
    else Text(image.description, modifier, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** The question's content in order; each image opens the viewer through [onImage]. */
@Composable
internal fun QuestionBody(question: Question, largeText: Boolean, onImage: (QuestionContent.Image) -> Unit) {
    val style = questionTextStyle(largeText)
    Column(verticalArrangement = Arrangement.spacedBy(Space.m)) {
        for (part in question.content) when (part) {
            is QuestionContent.Text -> Text(part.text, style = style)
            // A fraction stacks the numerator over the denominator; the suffix follows on the line.
            is QuestionContent.Math -> Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.xs)) {
                // IntrinsicSize.Max makes the column as wide as its widest text, so the divider
                // spans the wider of numerator and denominator. With a null denominator only the
                // numerator is drawn, with no bar.
                Column(Modifier.width(IntrinsicSize.Max), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(part.numerator, style = style)
                    part.denominator?.let { HorizontalDivider(color = MaterialTheme.colorScheme.onSurface); Text(it, style = style) }
                }
                if (part.suffix.isNotEmpty()) Text(part.suffix, style = style)
            }
            is QuestionContent.Image -> ContentImage(part, onImage)
            is QuestionContent.Paper -> part.parts.forEach { ContentImage(it, onImage) }
        }
    }
}

@Composable
private fun ContentImage(image: QuestionContent.Image, onImage: (QuestionContent.Image) -> Unit) {
    // The white background sits under the padding, so a transparent image shows on white with a
    // margin. The whole padded area answers the tap that enlarges it.
    PaperImage(
        image,
        Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium).background(Color.White)
            .clickable(onClickLabel = "Enlarge image") { onImage(image) }.padding(Space.s),
    )
}

/**
 * The four options. While answering, the [selected] one is marked; with [readOnly] (review) the
 * key and a wrong pick are marked instead, as [OptionReview] decides.
 */
@Composable
internal fun OptionList(
    question: Question,
    selected: Int?,
    onChoose: (Int?) -> Unit,
    onImage: (QuestionContent.Image) -> Unit,
    largeText: Boolean,
    animate: Boolean,
    readOnly: Boolean = false,
) {
    Column(Modifier.selectableGroup(), verticalArrangement = Arrangement.spacedBy(Space.m)) {
        for (option in question.options) {
            val yours = option.id == selected
            // key marks every accepted answer whatever was picked. wrong needs this option to be
            // the pick and the whole answer to grade INCORRECT, so only the picked option can be
            // marked wrong.
            val review = OptionReview(
                key = option.id in question.acceptedAnswers,
                wrong = yours && question.status(StudentAnswer(question.number, selected)) == AnswerStatus.INCORRECT,
                yours = yours,
                readOnly = readOnly,
            )
            // Each option gets enabled = !readOnly. The image slot and the enlarge action are null
            // unless the option has an image. Enlarging goes through the same onImage as the
            // question's own images.
            AnswerOption(
                label = option.label,
                text = option.text,
                mark = review.mark,
                selected = yours,
                onClick = { onChoose(option.id) },
                note = review.note,
                enabled = !readOnly,
                largeText = largeText,
                animate = animate,
                image = option.image?.let { img -> { PaperImage(img, Modifier.fillMaxSize()) } },
                onEnlarge = option.image?.let { img -> { onImage(img) } },
            )
        }
    }
}

/** One key of the question map's legend: a dot in the cell colours and its label. */
@Composable
internal fun LegendDot(container: Color, content: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.xs)) {
        // The dot is a 12 dp circle filled with the container colour and ringed with the content
        // colour, so the key matches the colours it names.
        Box(Modifier.size(12.dp).background(container, CircleShape).border(1.dp, content, CircleShape))
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Shows a flag glyph and the "Marked for review" label, both in the review container's content
 * colour.
 */
@Composable
internal fun ReviewBadge(modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.xs)) {
        Glyph("flag", Modifier.size(14.dp), MaterialTheme.extra.onReviewContainer)
        Text("Marked for review", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.extra.onReviewContainer)
    }
}

/**
 * Full-screen viewer drawn over the screen: pinch to zoom and drag to pan. The bars get light
 * icons on its black field while it shows, and their appearance is restored when it closes.
 */
@Composable
internal fun ImageViewer(image: QuestionContent.Image, onClose: () -> Unit) {
    // Zoom starts at 1 and pan at zero. Because this is plain remember, both reset each time the
    // viewer leaves composition and opens again.
    val zoom = remember { mutableFloatStateOf(1f) }
    val pan = remember { mutableStateOf(Offset.Zero) }
    val view = LocalView.current
    DisposableEffect(view) {
        // Outside an Activity there is no window to change, so the effect changes nothing and its
        // disposal is empty.
        val window = (view.context as? Activity)?.window ?: return@DisposableEffect onDispose { }
        val ctrl = WindowCompat.getInsetsController(window, view)
        // The current light-bar flags are read before they are overridden. They go into the
        // effect's result, which holds them for disposal.
        val restore = ImageViewerStatusBarRestore(ctrl.isAppearanceLightStatusBars, ctrl, ctrl.isAppearanceLightNavigationBars)
        // false asks for light icons, which show on the black background.
        ctrl.isAppearanceLightStatusBars = false
        ctrl.isAppearanceLightNavigationBars = false
        restore
    }
    // Back closes the viewer instead of leaving the screen beneath it.
    BackHandler(onBack = onClose)
    // Keyed on Unit, the gesture handler is set up once for the viewer's life. It is handed the
    // zoom and pan holders that the layer below reads.
    Box(
        Modifier.fillMaxSize().background(Color.Black).pointerInput(Unit, ImageViewerGestureHandler(zoom, pan)),
        contentAlignment = Alignment.Center,
    ) {
        PaperImage(
            image,
            Modifier.fillMaxWidth().graphicsLayer {
                scaleX = zoom.floatValue; scaleY = zoom.floatValue
                translationX = pan.value.x; translationY = pan.value.y
            },
        )
        // statusBarsPadding keeps the close button below the status bar. The 48 dp size gives it a
        // full touch target around the 24 dp glyph.
        IconButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(Space.s).size(48.dp)
                .semantics { contentDescription = "Close image" },
        ) { Glyph("close", Modifier.size(24.dp), Color.White) }
    }
}
