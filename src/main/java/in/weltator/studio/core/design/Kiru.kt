/*
 * Draws an animated mascot on a Compose Canvas from vector paths, mixing a still pose for each
 * mood with motion driven by coroutines. Kiru keeps Animatables for blink, ear flick, squash, lift
 * and shake, plus a looping breath value; launched effects and poke clicks move them, and every
 * frame reads their current values and passes them to drawKiru. drawKiru paints the parts back to
 * front in a 240-unit art space and shifts each layer by the smoothed look offset, so nearer parts
 * travel further. squash plays the shared keyframes for both mood gestures and poke reactions, and
 * sparkle builds the star shapes used by festive moods.
 */
package `in`.weltator.studio.core.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Kiru, the blackbuck mascot, drawn in code: breathing, blinking, ear flicks
 * and a short gesture per mood. [headOnly] draws just the head.
 */
@Composable
fun Kiru(
    mood: KiruMood,
    modifier: Modifier = Modifier,
    look: Offset = Offset.Zero,
    reduceMotion: Boolean = false,
    headOnly: Boolean = false,
    reactDelayMs: Long = 0,
    onPoke: (() -> Unit)? = null,
) {
    // Smooths changes to look with a soft spring. With reduceMotion, snap jumps straight to the
    // target. The result is clamped to -1..1 only at draw time.
    val animatedLook by animateOffsetAsState(
        look,
        animationSpec = if (reduceMotion) snap() else spring(stiffness = 120f, dampingRatio = 0.8f),
        label = "kiru-look",
    )
    // While non-null, this overrides mood for drawing and for the accessibility label. A click
    // sets it, and the finally block of the newest poke job clears it.
    var poked: KiruMood? by remember { mutableStateOf(null) }
    // The newest poke's reaction; only it clears poked, so an older timer can't cut a newer face.
    var pokeJob: Job? by remember { mutableStateOf(null) }
    // Only the drawing and the label use shown; the gesture effect below is keyed on mood, so a
    // poke never starts a mood gesture.
    val shown = poked ?: mood

    // Rest values: blink 0 is open and 1 is closed, the squash scales rest at 1, and liftY and
    // shakeX are offsets in art units where a negative lift moves up.
    val blink = remember { Animatable(0f) }
    val earFlick = remember { Animatable(0f) }
    val squashX = remember { Animatable(1f) }
    val squashY = remember { Animatable(1f) }
    val liftY = remember { Animatable(0f) }
    val shakeX = remember { Animatable(0f) }

    // Runs from -1 to 1 and back, 1400 ms each way, and only feeds the vertical breathing scale.
    // Under reduceMotion it stays at 0.
    val breathe = if (reduceMotion) 0f else {
        val t = rememberInfiniteTransition(label = "kiru-breathe")
        t.animateFloat(
            -1f,
            1f,
            infiniteRepeatable(tween(1400, easing = FastOutSlowInEasing), RepeatMode.Reverse),
            label = "kiru-breath",
        ).value
    }

    // Tied to this composition, so poke jobs launched here are cancelled when Kiru leaves it.
    val scope = rememberCoroutineScope()

    // Squash-and-stretch keyframes (duration, scaleX, scaleY) with a lift per keyframe.
    suspend fun squash(keys: List<Triple<Int, Float, Float>>, lifts: List<Float>) =
        squash(liftY, squashX, squashY, keys, lifts)

    // Blink cycle + the occasional one-eared tilt — never while reduced-motion.
    LaunchedEffect(reduceMotion) {
        // reduceMotion is this effect's key, so turning it on cancels both idle loops, and turning
        // it off starts them again.
        if (reduceMotion) return@LaunchedEffect
        // The blink loop runs as a child so the ear-flick loop below can run at the same time in
        // the effect's own coroutine.
        launch {
            while (true) {
                // nextLong(2600) gives 0..2599, so the pause between blinks is 3200 to 5799 ms.
                delay(3200 + Random.nextLong(2600))
                // One blink closes in 70 ms and opens in 110 ms.
                blink.animateTo(1f, tween(70))
                blink.animateTo(0f, tween(110))
                // nextInt(5) == 0 is a one-in-five chance of two extra blinks, with a 160 ms pause
                // between them.
                if (Random.nextInt(5) == 0) {
                    blink.animateTo(1f, tween(70)); blink.animateTo(0f, tween(110))
                    delay(160); blink.animateTo(1f, tween(70)); blink.animateTo(0f, tween(110))
                }
            }
        }
        while (true) {
            // Waits 5000 to 8999 ms between flicks.
            delay(5000 + Random.nextLong(4000))
            // drawKiru applies this angle in full to the right ear and as -0.4 times it to the
            // left ear.
            earFlick.animateTo(-14f, tween(120))
            earFlick.animateTo(0f, tween(200))
        }
    }

    // Mood "gesture" — a short liquid bounce on entering the mood.
    LaunchedEffect(mood) {
        // reduceMotion is read once at the start and is not a key, so changing it later does not
        // replay or skip a gesture already under way.
        if (reduceMotion) return@LaunchedEffect
        // Lets the caller stagger the reaction. A new mood cancels this coroutine, including a
        // pending delay.
        delay(reactDelayMs)
        when (mood) {
            // Six keyframes totalling 980 ms. Lift targets 0, -44, -50 give a rise and hang, then
            // the fourth keyframe drops back to the ground.
            KiruMood.CELEBRATE -> squash(
                listOf(
                    Triple(160, 1.10f, .86f), Triple(200, .92f, 1.10f), Triple(160, .96f, 1.04f),
                    Triple(180, 1.12f, .88f), Triple(160, .98f, 1.02f), Triple(120, 1f, 1f),
                ),
                listOf(0f, -44f, -50f, 0f, 0f, 0f),
            )
            // Four keyframes totalling 600 ms with one hop to -22.
            KiruMood.HAPPY, KiruMood.PROUD -> squash(
                listOf(Triple(120, 1.06f, .92f), Triple(180, .97f, 1.04f), Triple(160, 1.05f, .95f), Triple(140, 1f, 1f)),
                listOf(0f, -22f, 0f, 0f),
            )
            // Five 70 ms steps, 350 ms in all, ending back at 0. Only shakeX moves.
            KiruMood.OOPS -> { for (s in listOf(6f, -6f, 4f, -3f, 0f)) shakeX.animateTo(s, tween(70)) }
            else -> Unit
        }
    }

    Canvas(
        modifier
            .aspectRatio(1f)
            .then(if (onPoke != null) {
                // The touch target, the label and the click handler are added only when onPoke is
                // given. The label reads shown, so during a poke it names the reaction mood.
                Modifier
                    .sizeIn(minWidth = 48.dp, minHeight = 48.dp) // a11y touch-target floor
                    .semantics { contentDescription = "Kiru the blackbuck, ${shown.label}" }
                    .clickable(onClickLabel = "Poke Kiru", role = Role.Button) {
                        // Runs the callback before the reaction face is picked.
                        onPoke()
                        // The pick is random, so it can match the mood already shown.
                        poked = listOf(KiruMood.HAPPY, KiruMood.SURPRISED, KiruMood.PROUD).random()
                        // The reaction face stays up for the squash (110+200+160 = 470 ms) plus
                        // 1500 ms. With reduced motion it stays for 1500 ms only. A mood bounce that
                        // interrupts the squash ends the reaction there.
                        pokeJob = scope.launch {
                            try {
                                if (!reduceMotion) {
                                    // Uses the same Animatables as the mood gesture. Its lift
                                    // peaks at -30 in the second keyframe.
                                    squash(
                                        listOf(Triple(110, 1.07f, .93f), Triple(200, .95f, 1.06f), Triple(160, 1f, 1f)),
                                        listOf(0f, -30f, 0f),
                                    )
                                }
                                // Under reduced motion this delay alone sets how long the reaction
                                // face stays.
                                delay(1500)
                            } finally {
                                // finally runs both on normal completion and on cancellation, so a
                                // cut-off reaction still clears its face unless a newer poke owns
                                // it.
                                if (pokeJob == coroutineContext[Job]) poked = null
                            }
                        }
                    }
            } else {
                // An empty clearAndSetSemantics block removes the canvas and its children from the
                // accessibility tree.
                Modifier.clearAndSetSemantics { } // purely decorative
            }),
    ) {
        // Maps art units to pixels. On a 480 px canvas one unit is 2 px, or about 2.26 px
        // head-only, so the cropped head fills more of the frame.
        val unit = size.minDimension / (if (headOnly) 212f else 240f)
        withTransform({
            // Scales about the origin so art coordinates land straight on pixels.
            scale(unit, unit, Offset.Zero)
            // Recentres the head in the head-only crop.
            if (headOnly) translate(-14f, 4f)
        }) {
            withTransform({
                // Shake and lift move the figure as a whole. The scale pivot (120, 236) sits at
                // the bottom centre, so squash keeps the base fixed.
                translate(shakeX.value, liftY.value)
                val bk = if (shown == KiruMood.SLEEPY) 0.025f else 0.012f
                // Breathing adds to the vertical scale only: ±2.5% when SLEEPY, ±1.2% otherwise.
                scale(squashX.value, squashY.value + bk * breathe, Offset(120f, 236f))
            }) {
                // Clamping keeps spring overshoot from pushing the parallax and the pupils past
                // their range.
                drawKiru(shown, animatedLook.x.coerceIn(-1f, 1f), animatedLook.y.coerceIn(-1f, 1f),
                    blink.value, earFlick.value, headOnly)
            }
        }
    }
}

/**
 * Paints back to front: neck and body, scarf, then horns, ears, head, face and mood particles, all
 * of which share one head rotation.
 */
private fun DrawScope.drawKiru(
    mood: KiruMood,
    lx: Float,
    ly: Float,
    blink: Float,
    earFlick: Float,
    headOnly: Boolean,
) {
    val a = KiruArt
    // These moods get arc eyes and the stronger blush.
    val closed = mood == KiruMood.HAPPY || mood == KiruMood.CELEBRATE || mood == KiruMood.SLEEPY
    // Degrees added to each ear's rotation. Negative values swing the tips up, and positive values
    // let them droop.
    val earUp = when (mood) {
        KiruMood.CELEBRATE -> -14f; KiruMood.HAPPY -> -8f; KiruMood.SURPRISED -> -16f
        KiruMood.SLEEPY -> 16f; KiruMood.OOPS -> 8f; else -> 0f
    }
    // Degrees of head rotation about (120, 170), joined by the look tilt below.
    val tilt = when (mood) {
        KiruMood.SLEEPY -> -4f; KiruMood.OOPS -> -7f; KiruMood.THINKING -> 5f; else -> 0f
    }

    // local helper: parallax layer (foreground travels more than background)
    fun DrawScope.layer(k: Float, block: DrawScope.() -> Unit) {
        // Shifts the canvas by look times k, with vertical travel at 70% of horizontal. For
        // example, lx = 1 moves the face (k = 9) right by 9 units and the horns (k = -4) left by
        // 4, which gives depth.
        drawContext.transform.translate(lx * k, ly * k * 0.7f)
        // Undoing the shift in finally keeps later layers from inheriting this offset even if
        // block throws.
        try { block() } finally { drawContext.transform.translate(-lx * k, -ly * k * 0.7f) }
    }

    // Head-only drawing skips the neck, body and scarf.
    if (!headOnly) {
        // neck + body
        layer(1.5f) {
            // The neck is drawn before the body so the body covers its lower end.
            drawPath(a.p("M98 140 L142 140 L146 190 L94 190Z"), a.tanS)
            drawPath(a.p(a.BODY), a.tan)
            // Clipping keeps the shading and the belly patch inside the body outline.
            clipPath(a.p(a.BODY)) {
                drawOval(a.tanS, Offset(126f, 178f), Size(80f, 100f))
                drawPath(a.p("M96 240 C96 214 106 200 120 200 C134 200 144 214 144 240Z"), a.cream)
            }
        }
        // scarf (+ trailing tip with its back stripe)
        layer(1.5f) {
            drawPath(a.p("M74 186 C92 198 148 198 166 186 C170 196 168 206 162 210 C142 220 98 220 78 210 C72 206 70 196 74 186Z"), a.scarf)
            drawPath(a.p("M78 202 C98 212 142 212 162 202"), a.stripe, style = Stroke(4f, cap = StrokeCap.Round))
            // The trailing tip goes after the band so it overlaps it, and drawLine adds the tip's
            // own stripe.
            drawPath(a.p("M146 206 C152 220 150 234 142 240 L128 240 C134 230 136 220 134 210Z"), a.scarfS)
            drawLine(a.stripe, Offset(140f, 214f), Offset(138f, 238f), 3f, cap = StrokeCap.Round)
        }
    }

    // A full sideways look adds 4 degrees to the mood tilt.
    withTransform({ rotate(tilt + 4f * lx, Offset(120f, 170f)) }) {
        // horns
        layer(-4f) {
            // s = -1 mirrors with scale(-1, 1), so one set of paths draws both horns, each tilted
            // -16 degrees.
            for (s in listOf(-1f, 1f)) withTransform({
                translate(120f + 24f * s, 60f); scale(s, 1f, Offset.Zero); rotate(-16f, Offset.Zero)
            }) {
                drawPath(a.p("M-11 8 C-15 -8 -6 -18 -11 -32 C-14 -42 -8 -50 -2 -55 Q2 -58 5 -54 C8 -46 7 -40 4 -32 C1 -18 11 -8 11 8Z"), a.horn)
                drawPath(a.p("M2 8 C3 -6 -1 -18 3 -32 C5 -42 6 -48 5 -54 C8 -46 7 -40 4 -32 C1 -18 11 -8 11 8Z"), a.hornS)
                // Four ridges 11 units apart. Each step narrows the ridge by moving its left end
                // 1.2 units and its right end 2 units inward.
                listOf(0f, -11f, -22f, -33f).forEachIndexed { i, y ->
                    drawPath(Path().apply {
                        moveTo(-12f + i * 1.2f, y); quadraticTo(0f, y - 6f, 11f - i * 2f, y - 1f)
                        lineTo(10f - i * 2f, y - 5f); quadraticTo(0f, y - 10f, -11f + i * 1.2f, y - 4f); close()
                    }, a.hornH)
                }
            }
        }
        // ears
        layer(-2.5f) {
            for (s in listOf(-1f, 1f)) withTransform({
                translate(120f + 56f * s, 96f)
                scale(s, 1f, Offset.Zero)
                // Base angle -18 plus the mood offset. The flick is applied in full to the right
                // ear and as -0.4 times it to the left, so the two ears do not move in mirror
                // step.
                rotate(earUp - 18f + if (s > 0) earFlick else -earFlick * .4f, Offset.Zero)
            }) {
                drawPath(a.p("M0 -12 C22 -22 50 -14 58 2 C50 12 22 18 0 10Z"), a.tan)
                drawPath(a.p("M8 -6 C24 -12 42 -8 48 2 C40 8 24 10 8 4Z"), a.ear)
                drawPath(a.p("M0 4 C20 14 44 12 58 2 C50 12 22 18 0 10Z"), a.tanS)
            }
        }
        // head
        layer(3f) {
            drawPath(a.p(a.HEAD), a.tan)
            clipPath(a.p(a.HEAD)) {
                // The shadow slides against the look (-10 lx) while the cheek highlight slides
                // with -6 lx. The clip keeps both inside the head.
                drawOval(a.tanS, Offset(116f - 10f * lx, 80f), Size(120f, 140f), alpha = .9f)
                drawOval(a.tanH, Offset(44f - 6f * lx, 44f), Size(88f, 52f), alpha = .55f)
                // This patch follows the look by 3 lx, unlike the shading above.
                withTransform({ translate(3f * lx, 0f) }) {
                    drawPath(a.p("M120 48 C134 48 140 58 138 72 C132 84 108 84 102 72 C100 58 106 48 120 48Z"), a.tanS)
                }
            }
        }
        // face — eyes, brows, nose, mouth, blush
        layer(9f) {
            // The eye centres match the ring and brow positions used below.
            val eyeY = 110f; val eyeX = listOf(96f, 144f)

            // open eye, squashed vertically while blinking; pupils follow the look offset
            fun openEye(x: Float) {
                val big = mood == KiruMood.SURPRISED
                val rx = if (big) 12.5f else 11.5f
                val ry = if (big) 14f else 13.5f
                // The pupil shift reaches at most 3.5 units sideways and 3 vertically, because lx
                // and ly are clamped.
                val gx = lx * 3.5f; val gy = 3f * ly
                // Vertical scale 1 - 0.92 × blink, so a fully closed blink leaves 8% of the eye
                // height rather than none.
                withTransform({ translate(x, eyeY); scale(1f, 1f - .92f * blink, Offset.Zero) }) {
                    drawOval(a.eye, Offset(gx - rx, gy - ry), Size(rx * 2, 2 * ry))
                    drawCircle(Color.White, 4.6f, Offset(4f + gx, gy - 5f))
                    drawCircle(Color.White, 2f, Offset(gx - 3.5f, gy + 5f), alpha = .85f)
                }
            }

            // closed eye as a stroked arc; down = sagging (sleepy) arc
            fun arcEye(x: Float, down: Boolean = false) {
                val arc = Path().apply {
                    moveTo(x - 12f, eyeY + if (down) -2f else 3f)
                    // With down, the control point sits 10 below the ends and the arc sags.
                    // Otherwise it sits 11 above and the arc bows upward.
                    quadraticTo(x, eyeY + if (down) 10f else -11f, x + 12f, eyeY + if (!down) 3f else -2f)
                }
                drawPath(arc, a.eye, style = Stroke(5.5f, cap = StrokeCap.Round))
            }

            // eye rings
            eyeX.forEach { drawOval(a.ring, Offset(it - 23f, eyeY - 21f), Size(46f, 42f)) }
            // The muzzle is drawn after the rings and before the eyes, nose and mouth so those
            // stay on top.
            drawPath(a.p("M86 136 C86 122 100 116 120 116 C140 116 154 122 154 136 C154 156 140 166 120 166 C100 166 86 156 86 136Z"), a.cream)
            drawPath(a.p("M120 166 C140 166 154 156 154 136 C150 152 138 160 120 160 C108 160 98 157 92 150 C98 160 108 166 120 166Z"), a.creamS)
            // SLEEPY is also in closed, so it must be checked first to get the sagging arcs. PROUD
            // shows an open left eye and an arc on the right.
            if (mood == KiruMood.SLEEPY) {
                eyeX.forEach { arcEye(it, down = true) }
            } else if (mood == KiruMood.PROUD) {
                // wink
                openEye(eyeX[0])
                arcEye(eyeX[1])
            } else if (closed) {
                eyeX.forEach { arcEye(it) }
            } else {
                eyeX.forEach { openEye(it) }
            }
            // brows
            KiruArt.brows[mood]?.forEachIndexed { i, (ang, lift) ->
                val bx = eyeX[i]; val side = if (i == 1) -1f else 1f
                // The right brow mirrors the angle through side. A mood missing from brows draws
                // no brows.
                withTransform({ rotate(ang * side, Offset(bx, eyeY - 30f)) }) {
                    // A lift of 0 or less raises the brow a further 3 units.
                    drawRoundRect(a.horn, Offset(bx - 9f, eyeY - 33f + if (lift > 0) 0f else -3f), Size(18f, 6f), CornerRadius(3f))
                }
            }
            // nose + snout
            drawPath(a.p("M108 126 C108 120 132 120 132 126 C132 133 124 138 120 138 C116 138 108 133 108 126Z"), a.horn)
            // A faint highlight on the nose.
            drawOval(Color.White, Offset(110f, 122.8f), Size(8f, 4.4f), alpha = .35f)
            // mouths
            KiruArt.mouths[mood]?.forEach { (d, c) -> drawPath(a.p(d), c) }
            // Strokes go over the filled mouth shapes, 4.5 wide for PROUD and ENCOURAGE and 4
            // otherwise.
            KiruArt.strokes[mood]?.let { d ->
                val w = if (mood == KiruMood.PROUD || mood == KiruMood.ENCOURAGE) 4.5f else 4f
                drawPath(a.p(d), a.mouth, style = Stroke(w, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
            // SLEEPY and SURPRISED add an oval mouth on top of any mapped mouth shapes.
            if (mood == KiruMood.SLEEPY) drawOval(a.mouth, Offset(117.5f, 145.5f), Size(9f, 7f))
            if (mood == KiruMood.SURPRISED) drawOval(a.mouth, Offset(115f, 143.5f), Size(12f, 15f))
            // blush
            val b = if (closed || mood == KiruMood.ENCOURAGE) .8f else .55f
            // Alpha is 0.8 for the closed-eye moods and ENCOURAGE, and 0.55 otherwise.
            drawOval(a.blush, Offset(73f, 129f), Size(18f, 10f), alpha = b)
            drawOval(a.blush, Offset(149f, 129f), Size(18f, 10f), alpha = b)
        }
        // mood particles
        when (mood) {
            // Particles sit outside any layer, so they skip parallax but still turn with the head
            // rotation.
            KiruMood.CELEBRATE, KiruMood.PROUD -> listOf(
                Triple(38f, 50f, 10f), Triple(202f, 40f, 13f), Triple(212f, 104f, 8f), Triple(30f, 112f, 7f),
            ).forEach { (sx, sy, s) -> drawPath(sparkle(sx, sy, s), a.stripe) }
            KiruMood.SLEEPY -> {
                // Two strokes of decreasing size rise up and to the right.
                drawPath(a.p("M168 52 L182 52 L168 66 L182 66"), a.zzz, style = Stroke(3.5f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                drawPath(a.p("M188 34 L197 34 L188 43 L197 43"), a.zzz, style = Stroke(3f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
            KiruMood.OOPS -> {
                drawPath(a.p("M176 68 C186 82 186 92 176 94 C166 92 166 82 176 68Z"), a.sweat)
                drawOval(Color.White, Offset(170.5f, 82f), Size(5f, 8f), alpha = .7f)
            }
            KiruMood.THINKING -> {
                val dot = Color(0xFFC9B79C)
                // Three dots grow from 5 to 11 in radius as they rise up and to the right.
                drawCircle(dot, 5f, Offset(178f, 62f))
                drawCircle(dot, 7.5f, Offset(190f, 46f))
                drawCircle(dot, 11f, Offset(206f, 26f))
            }
            // Filled in the scarf colour.
            KiruMood.ENCOURAGE -> drawPath(
                a.p("M190 70 C190 62 200 60 202 68 C204 60 214 62 214 70 C214 80 202 86 202 86 C202 86 190 80 190 70Z"),
                a.scarf,
            )
            else -> Unit
        }
    }
}

/** Squash-and-stretch keyframes (duration, scaleX, scaleY) with a lift per keyframe. */
internal suspend fun squash(
    lift: Animatable<Float, AnimationVector1D>,
    sx: Animatable<Float, AnimationVector1D>,
    sy: Animatable<Float, AnimationVector1D>,
    keys: List<Triple<Int, Float, Float>>,
    lifts: List<Float>,
) = coroutineScope {
    // Scale X and Y run as child coroutines, but each keyframe waits on lift, so the lift
    // duration paces the sequence. lifts needs at least as many entries as keys.
    // coroutineScope returns only after all children finish.
    keys.forEachIndexed { i, (ms, x, y) ->
        launch { sx.animateTo(x, tween(ms)) }
        launch { sy.animateTo(y, tween(ms)) }
        // The lift uses FastOutSlowIn while the scales use the default tween easing. lifts[i]
        // throws for an index past the end of lifts.
        lift.animateTo(lifts[i], tween(ms, easing = FastOutSlowInEasing))
    }
}

/** 4-point sparkle particle. */
private fun sparkle(cx: Float, cy: Float, r: Float): Path = Path().apply {
    // Four quadratic curves with control points 2 units off the centre give concave sides. For r =
    // 10 at (38, 50), the tips land at (38, 40), (48, 50), (38, 60) and (28, 50).
    moveTo(cx, cy - r)
    quadraticTo(cx + 2f, cy - 2f, cx + r, cy)
    quadraticTo(cx + 2f, cy + 2f, cx, cy + r)
    quadraticTo(cx - 2f, cy + 2f, cx - r, cy)
    quadraticTo(cx - 2f, cy - 2f, cx, cy - r)
    close()
}
