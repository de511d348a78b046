/*
 * Builds the pieces of the result screen in Compose: an animated score header, a confetti overlay,
 * stat tiles, review filter chips, status pills, note cards and a bottom action bar. ScoreHero
 * holds the only state. That state is a saveable settled flag and a set of Animatables, all keyed
 * on playKey, which a LaunchedEffect drives in order: ring fill, haptic, confetti, staggered
 * stars, then settled. The drawing code reads those Animatable values, so the ring sweep, counted
 * score, percent, star scale and confetti frame all follow one timeline. Confetti is private and
 * receives only a progress value and a seed. The other composables keep no state and take their
 * values and callbacks from the caller.
 */
package `in`.weltator.studio.core.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Animates a confetti progress value from its current value to 1 over 1700 ms at constant speed.
 * The call suspends until the animation ends or is cancelled.
 */
internal suspend fun runConfettiAnimation(confetti: Animatable<Float, AnimationVector1D>) {
    confetti.animateTo(1f, tween(1700, easing = LinearEasing))
}

/**
 * Waits index × 120 ms before springing that star to full scale, so index 2 starts 240 ms after
 * index 0. index must be a valid position in starScale.
 */
internal suspend fun runStarAnimation(index: Int, starScale: List<Animatable<Float, AnimationVector1D>>) {
    delay(index * 120L)
    starScale[index].animateTo(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.45f, stiffness = 380f),
    )
}

/**
 * The signature result header: ring fill and score count-up (900ms), star pops,
 * optional confetti and Kiru's reaction, played once per [playKey]. The played
 * flag is kept with rememberSaveable, so recreating the screen never replays it;
 * with [reduceMotion] the result is shown settled from the start.
 */
@Composable
fun ScoreHero(
    context: String,
    onClose: () -> Unit,
    score: Int,
    total: Int,
    percent: Int,
    title: String,
    message: String,
    calm: Boolean,
    kiru: KiruMood,
    reduceMotion: Boolean,
    playKey: String,
    stars: Int? = null,
    celebrate: Boolean = false,
    scoreLabel: String = "correct",
    closeLabel: String = "Close result",
    footer: @Composable ColumnScope.() -> Unit = {},
) {
    val extra = MaterialTheme.extra
    val scheme = MaterialTheme.colorScheme
    // In calm mode the header uses the calm field with surface text colours; otherwise it uses the
    // hero field with its own on-hero ink.
    val field = if (calm) extra.calm else extra.hero
    EdgeColor(field)

    val onField = if (calm) scheme.onSurface else extra.onHero
    val onFieldMuted = if (calm) scheme.onSurfaceVariant else extra.onHeroMuted
    // White ring on the light-theme hero field; primary otherwise.
    val ringColor = if (calm) scheme.primary else scheme.primary.let {
        if (extra.dark) it else Color.White
    }
    // The unfilled track is a faint copy of the ring colour on the hero field (22% alpha), or of
    // the outline colour in calm mode (45% alpha).
    val track = if (calm) scheme.outline.copy(alpha = 0.45f) else ringColor.copy(alpha = 0.22f)

    // Set once the reveal has played, so a restored screen shows the settled result.
    var settled by rememberSaveable(playKey) { mutableStateOf(reduceMotion) }

    // settled is read only when this Animatable is created, so a restored screen with settled
    // already true starts full and never jumps from 0.
    val ring = remember(playKey) {
        Animatable(if (settled) 1f else 0f)
    }
    val starAnims = remember(playKey) {
        // There are always three Animatables, one per star slot, whatever the value of stars.
        List(3) { Animatable(if (settled) 1f else 0f) }
    }
    val confettiT = remember(playKey) {
        Animatable(if (settled) 1f else 0f)
    }
    val haptics = LocalHapticFeedback.current

    // ring.animateTo suspends for the full 900 ms, so the haptic, confetti and stars start only
    // once the ring is full. The confetti and star coroutines are launched as children and run
    // alongside the final delay.
    LaunchedEffect(playKey) {
        if (settled) return@LaunchedEffect
        ring.animateTo(1f, tween(900, easing = FastOutSlowInEasing))
        // Gives the confirm haptic only for a score of 50 percent or more; 49 stays silent.
        if (percent >= 50) {
            haptics.performHapticFeedback(HapticFeedbackType.Confirm)
        }
        if (celebrate) {
            launch { confettiT.animateTo(1f, tween(1800, easing = LinearEasing)) }
        } else confettiT.snapTo(1f) // not celebrating: no burst in flight
        // Launches one coroutine per earned star, each started 120 ms after the previous one: 0,
        // 120 and 240 ms for three stars.
        repeat(stars ?: 0) { i ->
            launch {
                delay(120L * i)
                starAnims[i].animateTo(1f, spring(dampingRatio = Spring.DampingRatioMediumBouncy))
            }
        }
        // Waits for the last star to begin plus 400 ms: three stars give 3 × 120 + 400 = 760 ms
        // after the ring fills, and no stars give 400 ms. Confetti may still be running when
        // settled turns true. The flag does not restart or stop anything here; it is read only
        // when this state is next created for the same key.
        delay((stars ?: 0) * 120L + 400)
        settled = true
    }

    // Compact sizing on windows narrower than 380dp.
    val windowWidth = with(LocalDensity.current) { LocalWindowInfo.current.containerSize.width.toDp() }
    // Converts the window width to dp. Under 380 dp the ring box, Kiru, score text, spacing and
    // bottom padding all switch to their smaller values.
    val narrow = windowWidth < 380.dp

    // The displayed score counts up with the ring. A score of 7 with the ring at 0.4 shows 2.8,
    // rounded to 3, and reaches 7 only when the ring value is 1.
    val shownScore = (ring.value * score).roundToInt()

    Box {
        Column(
            Modifier
                .fillMaxWidth()
                .background(field, RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp))
                .padding(start = Space.s, end = Space.l + Space.xs,
                    bottom = if (narrow) Space.l else Space.xl),
            verticalArrangement = Arrangement.spacedBy(if (narrow) Space.s else Space.m),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose,
                    // 48dp touch target.
                    modifier = Modifier.size(48.dp)
                        .semantics { contentDescription = closeLabel }) {
                    Glyph("close",
                        tint = onField)
                }
                // weight(1f) gives the context line whatever width is left after the close button,
                // and it is cut to one line.
                Text(context, Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge, color = onFieldMuted, maxLines = 1)
            }

            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(if (narrow) Space.xs else Space.s)) {
                Box(Modifier.size(if (narrow) 136.dp else 184.dp)
                    .semantics(mergeDescendants = true) {
                        // The spoken description uses the final score and percent rather than the
                        // counting values, so the merged node never reports intermediate numbers.
                        contentDescription =
                            "$score out of $total $scoreLabel, $percent percent"
                    }, contentAlignment = Alignment.Center) {
                    val ringStroke = 16.dp
                    Canvas(Modifier.fillMaxSize().padding(Space.s)) {
                        val stroke = ringStroke.toPx()
                        // The stroke is centred on the arc's path, so insetting by half the stroke
                        // and shrinking the box by one full stroke keeps the whole ring inside the
                        // canvas.
                        val inset = stroke / 2
                        val arcSize = Size(size.width - stroke, size.height - stroke)
                        drawArc(
                            color = track,
                            startAngle = 0f, sweepAngle = 360f, useCenter = false,
                            topLeft = Offset(inset, inset), size = arcSize,
                            style = Stroke(stroke), // track
                        )
                        // Skips the fill when there is nothing to fill. This keeps the sweep
                        // finite when total is zero and avoids drawing a lone round cap at zero
                        // sweep.
                        if (score > 0 && total > 0) {
                            // The sweep grows clockwise from 12 o'clock (startAngle −90°). For 3
                            // of 4 it is 270° with the ring full and 135° halfway through the
                            // animation.
                            val sweep = score * 360f / total * ring.value
                            drawArc(
                                color = ringColor, startAngle = -90f, sweepAngle = sweep,
                                useCenter = false,
                                topLeft = Offset(inset, inset), size = arcSize,
                                style = Stroke(stroke, cap = StrokeCap.Round), // fill
                            )
                        }
                    }
                    Column(horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top) {
                        Row(verticalAlignment = Alignment.Bottom) {
                            Text("$shownScore", color = onField,
                                style = MaterialTheme.typography.displaySmall.copy(
                                    fontSize = if (narrow) 42.sp else 52.sp,
                                    lineHeight = if (narrow) 46.sp else 56.sp))
                            Text("/$total", color = onField,
                                modifier = Modifier.padding(bottom = Space.s),
                                style = MaterialTheme.typography.titleLarge)
                        }
                        // The percent counts up with the ring too: 80 percent at a ring value of
                        // 0.5 shows 40%.
                        Text("${(percent * ring.value).roundToInt()}% $scoreLabel",
                            style = if (narrow) MaterialTheme.typography.labelMedium
                            else MaterialTheme.typography.bodyMedium,
                            color = onFieldMuted)
                    }
                }
                // Kiru receives a react delay of 900 ms, the same length as the ring fill, and an
                // empty trailing lambda.
                Kiru(kiru, Modifier.size(if (narrow) 96.dp else 120.dp),
                    reduceMotion = reduceMotion, reactDelayMs = 900) {}
            }

            if (stars != null) {
                // One a11y node for the whole star row.
                Row(Modifier.clearAndSetSemantics { contentDescription = "$stars of 3 stars" },
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top) {
                    // There are always three slots. The first stars slots use the filled glyph in
                    // the reward tint; the rest use the outline glyph in the track colour at full
                    // alpha.
                    repeat(3) { i ->
                        Glyph(if (i < stars) "star" else "star-outline",
                            tint = if (i < stars) extra.reward
                            else track.copy(alpha = 1f),
                            modifier = Modifier.size(34.dp).graphicsLayer {
                                // Only earned stars take their animated scale, so they pop up from
                                // 0 while outline stars stay at full size throughout.
                                val s = if (i < stars) starAnims[i].value else 1f
                                scaleX = s; scaleY = s
                            })
                    }
                }
            }

            Text(title, color = onField, textAlign = TextAlign.Center,
                modifier = Modifier.semantics { heading() },
                style = MaterialTheme.typography.headlineMedium)
            Text(message, color = onFieldMuted, textAlign = TextAlign.Center,
                modifier = Modifier.padding(start = Space.m),
                style = MaterialTheme.typography.bodyLarge)

            // Footer content defaults to the field's ink color.
            CompositionLocalProvider(LocalContentColor provides onField) { footer() }
        }

        // Confetti overlays the whole hero while it is in flight.
        if (celebrate && confettiT.value in 0.001f..0.999f) {
            // Seeding with playKey's hash gives the same particle set for the same key across
            // recompositions. matchParentSize lets the overlay cover the Box without changing the
            // Box's size.
            Confetti(confettiT.value, playKey.hashCode(), Modifier.matchParentSize())
        }
    }
}

/** Deterministic gravity burst: particles are born over the first ~15% of [t]
 *  and fade out over its last 30%. */
@Composable
private fun Confetti(t: Float, seed: Int, modifier: Modifier) {
    // x drift, y pop, angle, spin, color index, birth — seeded by [seed].
    val particles = remember(seed) {
        // A seeded Random makes the burst repeat identically for a given seed. remember(seed)
        // builds the 56 particle arrays once per seed rather than on every frame.
        val rng = Random(seed)
        List(56) {
            floatArrayOf(
                rng.nextFloat() * 2f - 1f, // horizontal drift, ±0.55·width
                -(0.45f + rng.nextFloat() * 0.9f), // upward pop, ×0.55·height
                rng.nextFloat() * 360f, rng.nextFloat() * 2f - 1f,
                rng.nextInt(3).toFloat(), // white | leaf | reward
                0.15f * rng.nextFloat(), // staggered birth
            )
        }
    }
    // The colour index 0, 1 or 2 from nextInt(3) picks from these three entries.
    val colors = listOf(Color.White, leaf, MaterialTheme.extra.reward)
    // The empty clearAndSetSemantics hides the decorative burst from accessibility services.
    Canvas(modifier.clearAndSetSemantics { }) {
        val originX = size.width / 2
        // Every particle starts at the horizontal centre, 32% of the way down the canvas.
        val originY = size.height * 0.32f
        particles.forEach { p ->
            val local = ((t - p[5]) / (1f - p[5])).coerceIn(0f, 1f)
            // Particles that are not yet born are skipped.
            if (local <= 0f) return@forEach
            val x = originX + p[0] * size.width * 0.55f * local
            // The negative pop term lifts the particle and the 1.5·local² term pulls it back down.
            // The particle peaks at local = −pop / 3 and returns to the origin's height at −pop /
            // 1.5, which is 0.3 and 0.6 for a pop of −0.9.
            val y = originY + (p[1] * local + 1.5f * local * local) * size.height * 0.55f
            // The particle stays fully opaque until local 0.7, then fades linearly: local 0.85
            // gives alpha 0.5.
            val alpha = if (local > 0.7f) (1f - local) / 0.3f else 1f
            // The rotation is the random start angle plus up to ±540° of spin over the particle's
            // life, turned about the particle's own centre.
            withTransform({ rotate(p[2] + p[3] * 540f * local, Offset(x, y)) }) {
                // Draws an 8 × 14 dp rounded rectangle centred on (x, y).
                drawRoundRect(colors[p[4].toInt()].copy(alpha = alpha),
                    topLeft = Offset(x - 4.dp.toPx(), y - 7.dp.toPx()),
                    size = Size(8.dp.toPx(), 14.dp.toPx()),
                    cornerRadius = CornerRadius(2.dp.toPx()))
            }
        }
    }
}

/** Tappable stat tile: a value over a glyph and label; tapping reviews [label]. */
@Composable
fun StatTile(
    value: String,
    label: String,
    glyph: String,
    tint: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clipping before clickable keeps the ripple inside the rounded shape. onClickLabel announces
    // the action as "Review" followed by the label.
    Surface(
        modifier = modifier.clip(MaterialTheme.shapes.medium)
            .clickable(role = Role.Button, onClickLabel = "Review $label", onClick = onClick),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceContainerLow,
    ) {
        // The 48 dp minimum height keeps the tile a full touch target even with short text.
        Column(Modifier.padding(Space.m).heightIn(min = 48.dp),
            verticalArrangement = Arrangement.spacedBy(Space.xxs)) {
            Text(value, style = MaterialTheme.typography.headlineSmall)
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Space.xs)) {
                Glyph(glyph, tint = tint, modifier = Modifier.size(16.dp))
                Text(label, style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            }
        }
    }
}

/** Horizontally scrolling filter chips for the review list ("Wrong 2"). */
@Composable
fun ReviewFilterRow(
    options: List<Pair<String, Int>>,
    selected: String,
    onSelect: (String) -> Unit,
) {
    // Horizontal scroll keeps any number of chips on one line. The end padding leaves room after
    // the last chip.
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
            .padding(end = Space.l),
        horizontalArrangement = Arrangement.spacedBy(Space.s),
    ) {
        // A chip is selected when its name equals selected. Two options with the same name would
        // both show as selected and would report the same name when tapped.
        options.forEach { (name, count) ->
            PillChip(selected = selected == name, onClick = { onSelect(name) },
                label = "$name $count")
        }
    }
}

/** Read-only state pill; the glyph carries the meaning, not only the color.
 *  [label] comes from the caller. */
@Composable
fun StatusChip(status: ReviewStatus, label: String) {
    val extra = MaterialTheme.extra
    val scheme = MaterialTheme.colorScheme
    // The when is exhaustive over ReviewStatus, so a new status fails to compile until it has a
    // glyph and colours here. SKIPPED and NEUTRAL share the neutral colours and differ only by
    // glyph.
    val (glyph, fg, bg) = when (status) {
        ReviewStatus.RIGHT -> Triple("check", extra.success, extra.successContainer)
        ReviewStatus.WRONG -> Triple("close", extra.mistake, extra.mistakeContainer)
        ReviewStatus.SKIPPED -> Triple("minus", scheme.onSurfaceVariant, scheme.surfaceVariant)
        ReviewStatus.NEUTRAL -> Triple("flag", scheme.onSurfaceVariant, scheme.surfaceVariant)
    }
    Surface(shape = MaterialTheme.shapes.large, color = bg) {
        Row(
            Modifier.padding(horizontal = Space.m, vertical = Space.xs + 2.dp),
            horizontalArrangement = Arrangement.spacedBy(Space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Glyph(glyph, tint = fg, modifier = Modifier.size(16.dp))
            Text(label, style = MaterialTheme.typography.labelLarge, color = fg)
        }
    }
}

/** Review-card note: a leading accent rail beside stacked content. */
@Composable
fun NoteCard(
    accent: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Row(
        modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceContainerLow, MaterialTheme.shapes.medium)
            .height(IntrinsicSize.Min),
    ) {
        // The rail is inset vertically by Space.s, so it stops 8 dp short of the card's top and
        // bottom.
        Box(Modifier.padding(vertical = Space.s).width(4.dp).fillMaxHeight()
            .background(accent, RoundedCornerShape(2.dp)))
        Column(
            Modifier.padding(horizontal = Space.l, vertical = Space.m + 2.dp),
            verticalArrangement = Arrangement.spacedBy(Space.xs),
        ) { content() }
    }
}

/**
 * The result action bar: a primary button, an optional secondary text button
 * and an optional caption. [secondaryLabel]/[caption] are `null` when there is
 * nothing to show.
 */
@Composable
fun ResultActionBar(
    primaryLabel: String,
    onPrimary: () -> Unit,
    secondaryLabel: String? = null,
    caption: String? = null,
    onSecondary: () -> Unit = {},
) {
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxWidth()
                .padding(horizontal = Space.l, vertical = Space.s),
            verticalArrangement = Arrangement.spacedBy(Space.xxs),
        ) {
            // The primary button always shows; the rows below appear only for non-null arguments,
            // with a 2 dp gap between rows.
            PrimaryButton(primaryLabel, onPrimary)
            if (secondaryLabel != null) {
                // onSecondary is reachable only when secondaryLabel is non-null. The button gets
                // full width and a 48 dp minimum height.
                TextButton(onClick = onSecondary,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                    Text(secondaryLabel)
                }
            }
            if (caption != null) {
                // The caption is centred across the full width in the muted variant colour.
                Text(caption,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(vertical = Space.xs))
            }
        }
    }
}
