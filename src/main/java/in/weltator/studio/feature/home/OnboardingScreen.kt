/*
 * Shows a full-screen onboarding page with a top image, a heading and subtitle, and a pill-shaped
 * button that calls onEnter. While the page is on screen it hides the system bars, and it restores
 * them when it leaves composition. The content is drawn under the safe-drawing insets. Every size
 * is scaled from a 564-unit-wide design, using the width the screen actually has. A custom
 * MeasurePolicy stacks the three children and pins the button to the bottom of the viewport. When
 * the content is taller than the viewport, the page scrolls instead.
 */
package `in`.weltator.studio.feature.home

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import `in`.weltator.studio.R
import kotlin.math.max

/**
 * onEnter runs only when the button is tapped, and emailTitle is used as the button's label.
 */
@Composable
fun WelcomeScreen(
    reducedMotion: Boolean = false,
    emailTitle: String = "Get started",
    onEnter: () -> Unit,
) {
    val surfaceView = LocalView.current
    // Keyed on the view, so the bars are hidden again only if the view changes. If the context is
    // not an Activity, the controller is null and every call on it does nothing.
    DisposableEffect(surfaceView) {
        val activity = surfaceView.context as? Activity
        val window = activity?.window
        val controller = window?.let { WindowCompat.getInsetsController(it, surfaceView) }
        val insets = ViewCompat.getRootWindowInsets(surfaceView)
        // Records which bars were visible before hiding them, so that onDispose re-shows only
        // those. When root insets are unavailable, both bars are treated as visible.
        val hadStatus = insets?.isVisible(WindowInsetsCompat.Type.statusBars()) ?: true
        val hadNavigation = insets?.isVisible(WindowInsetsCompat.Type.navigationBars()) ?: true
        val previousBehavior = controller?.systemBarsBehavior
        // With this behavior, a swipe shows the bars only briefly, and the screen stays in
        // immersive mode.
        controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        onDispose {
            // The old behavior is restored only when a controller existed and a behavior was read
            // from it.
            previousBehavior?.let { controller?.systemBarsBehavior = it }
            if (hadStatus) controller?.show(WindowInsetsCompat.Type.statusBars())
            if (hadNavigation) controller?.show(WindowInsetsCompat.Type.navigationBars())
        }
    }
    val density = LocalDensity.current
    val insets = WindowInsets.safeDrawing
    // Both inset values are in pixels, because the measure lambda below works in pixels.
    val insetTop = insets.getTop(density)
    val insetBottom = insets.getBottom(density)
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            // Stretches the content underneath the safe-drawing insets.
            .layout { measurable, constraints ->
                val h = constraints.maxHeight + insetTop + insetBottom
                // The child gets a fixed height equal to the parent's height plus both insets. For
                // example, with maxHeight 2000, a top inset of 80 and a bottom inset of 40, the
                // child is 2120 tall.
                val placeable = measurable.measure(constraints.copy(minHeight = h, maxHeight = h))
                layout(constraints.maxWidth, constraints.maxHeight) {
                    // The child is moved up by the top inset so it starts behind the status bar
                    // area. The size reported to the parent stays at the original constraints.
                    placeable.placeRelative(0, -insetTop)
                }
            }
            .background(Color.White),
    ) {
        // scale is Dp per design unit: a 360dp width gives 360/564, which is about 0.638dp per
        // unit.
        val scale = maxWidth / 564f
        // Because the stretching modifier sits earlier in this chain, maxHeight here already
        // includes both insets.
        val viewport = with(density) { maxHeight.roundToPx() }
        // The policy is rebuilt only when scale or the viewport height changes.
        val layoutPolicy = remember(scale, viewport) {
            // Image on top, text below, button pinned to the bottom of the viewport.
            MeasurePolicy { measurables, constraints ->
                val d = scale
                val w = constraints.maxWidth
                val h = viewport

                // The image is 729 design units tall, which is about 465dp at a scale of 0.638.
                val heroH = (729 * d).roundToPx()
                // The measurables follow the order of content: image, then text column, then
                // button.
                val hero = measurables[0].measure(Constraints.fixed(w, heroH))
                val copy = measurables[1].measure(Constraints(minWidth = w, maxWidth = w))
                val ctaInset = (14 * d).roundToPx()
                // The button leaves 14 design units on the left and 20 on the right, so its
                // margins are uneven.
                val ctaWidth = w - ctaInset - (20 * d).roundToPx()
                val cta = measurables[2].measure(
                    Constraints(
                        minWidth = ctaWidth,
                        maxWidth = ctaWidth,
                        minHeight = max((75 * d).roundToPx(), 48.dp.roundToPx()),
                    )
                )
                val ctaBottom = (14 * d).roundToPx()
                // min reserves at least 32dp of free space. When the viewport is shorter than
                // that, total grows beyond the viewport, and verticalScroll lets the extra part
                // scroll.
                val min = hero.height + copy.height + cta.height + ctaBottom + 32.dp.roundToPx()
                val total = max(h, min)

                val freeSpace = total - hero.height - copy.height - cta.height - ctaBottom
                // 94/164 of the free space goes above the text. The remaining 70/164 goes between
                // the text and the button. For example, 164px of free space splits into 94px above
                // the text and 70px below it.
                val copyGap = (freeSpace * 94f / 164f).toInt()

                layout(w, total) {
                    hero.placeRelative(0, 0)
                    copy.placeRelative(0, hero.height + copyGap)
                    // The button's bottom edge sits ctaBottom pixels above the bottom of the
                    // layout.
                    cta.placeRelative(ctaInset, total - ctaBottom - cta.height)
                }
            }
        }
        Layout(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            measurePolicy = layoutPolicy,
            content = {
                Image(
                    painter = painterResource(R.drawable.onboarding_education),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillBounds,
                )
                Column(
                    modifier = Modifier.fillMaxWidth().padding(start = 20 * scale, end = 26 * scale),
                    verticalArrangement = Arrangement.spacedBy(14 * scale),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The offset moves only where the text is drawn, not how it is measured, so
                    // spacedBy and the policy's heights do not change.
                    Text(
                        "Your NMMS\nPreparation Hub",
                        modifier = Modifier.fillMaxWidth().offset(y = 2 * -scale).semantics { heading() },
                        color = Color(0xFF1D1D1D),
                        textAlign = TextAlign.Center,
                        style = TextStyle(fontSize = (54 * scale.value).sp, lineHeight = (64 * scale.value).sp, fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold),
                    )
                    Text(
                        "Practice smarter, track your progress, and\nprepare for NMMS at your own pace.",
                        modifier = Modifier.fillMaxWidth().offset(y = 4 * scale),
                        color = Color(0xFF626262),
                        textAlign = TextAlign.Center,
                        style = TextStyle(fontSize = (25 * scale.value).sp, lineHeight = (34 * scale.value).sp, fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Light),
                    )
                }
                Surface(
                    onClick = onEnter,
                    modifier = Modifier.heightIn(min = 48.dp),
                    shape = CircleShape,
                    color = Color(0xFF202020),
                    border = BorderStroke(scale, Color(0xFF080808)),
                    contentColor = Color.White,
                ) {
                    Box(Modifier.padding(horizontal = 12 * scale, vertical = 8 * scale), contentAlignment = Alignment.Center) {
                        // A long title wraps inside the fixed button width, and the button's
                        // height then grows past its minimum.
                        Text(emailTitle, textAlign = TextAlign.Center, style = TextStyle(fontSize = (25 * scale.value).sp, lineHeight = (32 * scale.value).sp, fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Normal))
                    }
                }
            },
        )
    }
}
