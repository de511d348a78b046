/*
 * Compose pieces for a quiz screen: a top bar, a progress indicator and a bottom action bar with a
 * feedback panel that slides up. The top bar draws no progress of its own. It calls its progress
 * slot with a Modifier that already carries the row weight and heading semantics, so whatever the
 * caller draws there must apply that modifier to appear and be announced correctly. The action bar
 * measures its own bottom row and feeds that height back into the feedback panel. This lets the
 * panel's content stay visible above the row that overlaps it.
 */
package `in`.weltator.studio.core.design

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Shared quiz chrome: answer bar, adaptive progress, and labelled top bar.
 * Colours come from the M3 colour scheme.
 */
@Composable
internal fun LessonQuizTopBar(
    spoken: String,
    onClose: () -> Unit,
    hasRight: Boolean = true,
    progress: @Composable (Modifier) -> Unit,
    right: @Composable RowScope.() -> Unit = {},
) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .heightIn(min = 56.dp)
            .padding(
                start = Space.xs,
                end = if (hasRight) Space.s else Space.l,
            ),
        horizontalArrangement = Arrangement.spacedBy(Space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Fixed 48dp touch target, with its own content description set on the button itself; Mark
        // also receives a separate "Close" label for the icon.
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .size(48.dp)
                .semantics(mergeDescendants = false) { contentDescription = "Close and save progress" },
            content = { Mark(Icons.Filled.Close, "Close", Modifier.size(24.dp)) },
        )
        // weight(1f) lets the progress content take all width left between the close button and
        // the trailing row. Putting the heading and spoken description on this modifier means the
        // caller's progress composable only gets them if it applies the modifier it receives.
        progress(
            Modifier
                .weight(1f)
                .semantics(mergeDescendants = false) {
                    heading()
                    contentDescription = spoken
                },
        )
        // With hasRight false the trailing row is never composed, so any right content passed in
        // is ignored and the wider end padding takes its place.
        if (hasRight) {
            Row(
                Modifier.widthIn(min = 48.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
                content = right,
            )
        }
    }
}

/** Step segments for up to 30 questions; a smooth labelled bar beyond that. */
@Composable
internal fun LessonQuizProgress(
    steps: List<Color?>,
    current: Int,
    spoken: String,
    modifier: Modifier = Modifier,
    longSetColor: Color = MaterialTheme.colorScheme.primary,
) {
    // current is zero-based, so the bar shows questions reached rather than completed. For
    // example, with 40 steps and current 9 it fills (9 + 1) / 40 = 0.25. Only the size of steps
    // matters here; the per-step colours are not drawn.
    if (steps.size > 30) {
        LinearProgressIndicator(
            progress = { (current + 1f) / steps.size },
            modifier = modifier
                .fillMaxWidth()
                .height(8.dp)
                .clearAndSetSemantics { contentDescription = spoken },
            color = longSetColor,
            trackColor = MaterialTheme.colorScheme.outlineVariant,
            strokeCap = StrokeCap.Round,
            gapSize = 0.dp, drawStopIndicator = {},
        )
    } else {
        // Every step gets an equal weighted share of the width with 4dp gaps, so 30 steps on a
        // narrow screen give very thin segments.
        Row(
            modifier
                .fillMaxWidth()
                .height(8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Every index gets a fixed slot. A filled pill and a dot occupy the same width, so the
            // layout does not shift as steps gain colours.
            steps.forEachIndexed { index, step ->
                Box(Modifier
                    .weight(1f)
                    .fillMaxHeight(), contentAlignment = Alignment.Center,
        content = {
                    if (step != null) {
                        Box(
                            Modifier
                                .fillMaxSize()
                                .background(step, CircleShape),
                        )
                    } else {
                        // A null step is drawn as a dot, 8dp in onSurface at the current index and
                        // 6dp in outlineVariant elsewhere. If current is outside the list, no dot
                        // is enlarged.
                        Box(
                            Modifier
                                .size(if (index == current) 8.dp else 6.dp)
                                .background(
                                    if (index == current) MaterialTheme.colorScheme.onSurface
                                    else MaterialTheme.colorScheme.outlineVariant,
                                    CircleShape,
                                ),
                        )
                    }
                }, )
            }
        }
    }
}

/**
 * Bottom bar with a character and a main button, plus a feedback panel that slides in behind the
 * row when feedbackVisible is true.
 */
@Composable
internal fun LessonQuizActionBar(
    label: String,
    onAction: () -> Unit,
    enabled: Boolean = true,
    tone: Raise = Raise.INK,
    mood: KiruMood = KiruMood.THINKING,
    lookAtAction: Boolean = false,
    reducedMotion: Boolean = false,
    feedbackVisible: Boolean = false,
    feedbackColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    feedback: @Composable ColumnScope.() -> Unit = {},
) {
    // Starts at 0dp, so on the first frame the spacer is empty. It grows after the row reports its
    // size through onSizeChanged, which triggers a recomposition.
    var rowHeight by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // EdgeColor receives feedbackColor as navigationBar only while the panel is shown. When
    // hidden, EdgeColor is not composed at all.
    if (feedbackVisible) {
        EdgeColor(navigationBar = feedbackColor)
    }
    // Clipping keeps the panel from drawing outside the box while it starts one full height below
    // its resting place.
    Box(
        Modifier.fillMaxWidth().clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        // initialOffsetY = { it } starts the panel offset by its own height, then it eases up over
        // 230ms. reducedMotion makes it appear at once, and exit is always instant.
        AnimatedVisibility(
            visible = feedbackVisible,
            enter = if (reducedMotion) EnterTransition.None else slideInVertically(
                animationSpec = tween(durationMillis = 230, easing = EaseOut), initialOffsetY = { it },
            ),
            exit = ExitTransition.None,
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(
                        feedbackColor,
                        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),

                    )
                    .padding(horizontal = Space.l)
                    .padding(top = Space.l),
                verticalArrangement = Arrangement.spacedBy(Space.s),
            ) {
                feedback()
                // Keeps the feedback content clear of the action row drawn on top of it.
                Spacer(Modifier.height(rowHeight))
            }
        }

        // The row is declared after the panel, so it draws on top of it, pinned to the bottom.
        // onSizeChanged sits before padding in the chain, so the measured height includes the
        // vertical Space.s padding.
        Row(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .onSizeChanged { rowHeight = with(density) { it.height.toDp() } }
                .padding(horizontal = Space.l, vertical = Space.s),
            horizontalArrangement = Arrangement.spacedBy(Space.m),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The Offset handed to Kiru depends on lookAtAction: (0.80, 0.10) when true and (0.3,
            // -0.7) otherwise. reducedMotion is passed through unchanged.
            Kiru(mood, Modifier.size(48.dp), if (lookAtAction) Offset(0.80f, 0.10f) else Offset(0.3f, -0.7f), reducedMotion, true, 450L) {}
            // The button takes all width left after the fixed 48dp Kiru and the Space.m gap.
            Button3D(label, onAction, Modifier.weight(1f), enabled, tone)
        }
    }
}
