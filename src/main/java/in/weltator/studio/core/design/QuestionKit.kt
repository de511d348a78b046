package `in`.weltator.studio.core.design

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Ease
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.weltator.studio.core.design.ComposableSingletonsQuestionKitKt.closeIcon
import `in`.weltator.studio.core.design.ComposableSingletonsQuestionKitKt.enlargeIcon

/** A decaying sideways shake, in dp, played on a wrong answer. */
private val ShakeX = keyframes<Float> {
  // The duration must match the last keyframe time, 450. The swings decay from 9 dp down to 2 dp.
  durationMillis = 450
  0f at 0 using Ease
  -9f at 54 using Ease
  9f at 135 using Ease
  -7f at 216 using Ease
  5f at 293 using Ease
  -3f at 360 using Ease
  2f at 405 using Ease
  // Ending at 0 returns the row to its place once the shake finishes.
  0f at 450
}

/**
 * The body style for reading question text. It sets its own sizes instead of using the theme's
 * [MaterialTheme.typography] body sizes.
 */
@Composable
fun questionTextStyle(large: Boolean): TextStyle =
  MaterialTheme.typography.bodyLarge.copy(
    // Larger size and line height in the emphasized mode.
    fontSize = if (large) 21.sp else 18.sp,
    fontWeight = FontWeight.Normal,
    letterSpacing = 0.sp,
    lineHeight = if (large) 31.sp else 27.sp,
  )

/** The container, border, text, index tile and badge colours of an answer option for a [mark]. */
@Composable
fun optionInk(mark: OptionMark): OptionInk {
  val c = MaterialTheme.colorScheme
  val x = MaterialTheme.extra
  return when (mark) {
    // A Transparent badge is what hides the corner badge, so RIGHT and WRONG must never use
    // Transparent as their badge colour.
    OptionMark.NONE -> OptionInk(c.surface, c.outlineVariant, c.onSurface, c.surfaceContainer, c.onSurfaceVariant, Color.Transparent)
    OptionMark.SELECTED -> OptionInk(x.selectContainer, x.select, x.onSelectContainer, c.secondary, c.onSecondary, Color.Transparent)
    // Badge ink is black in dark mode and white otherwise.
    OptionMark.RIGHT -> OptionInk(x.successContainer, x.successEdge, x.onSuccessContainer, x.success, if (x.dark) Color.Black else Color.White, x.successEdge)
    OptionMark.WRONG -> OptionInk(x.mistakeContainer, x.mistakeEdge, x.onMistakeContainer, x.mistake, if (x.dark) Color.Black else Color.White, x.mistakeEdge)
  }
}

/**
 * One answer row: an index tile (A, B…), the choice text, an optional [note] and enlarge button,
 * and, for a right or wrong [mark], a badge on the top-end corner.
 *
 * An [image] is shown in a fixed-height white band above the row, inside the same container.
 *
 * A right answer pulses a ring of glow around the row; a wrong answer shakes it sideways.
 *
 * TalkBack reads the option's label, its text and its note as one description,
 * e.g. "Option B: Photosynthesis, your answer".
 *
 * The text is allowed to wrap.
 */
@Composable
fun AnswerOption(
  label: String,
  text: String?,
  mark: OptionMark,
  selected: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  note: String? = null,
  enabled: Boolean = true,
  largeText: Boolean = false,
  /**
   * When false, colour changes are instant and the right/wrong feedback animations are skipped.
   */
  animate: Boolean = true,
  /** When non-null, rendered **above** the index/text row in a fixed-height band. */
  image: (@Composable () -> Unit)? = null,
  onEnlarge: (() -> Unit)? = null,
  enlargeLabel: String = "Enlarge answer figure",
) {
  val ink = optionInk(mark)
  // A zero-length tween makes the colour change land immediately.
  val bg by animateColorAsState(ink.container, tween(if (animate) 150 else 0), label = "option-bg")
  val edge by animateColorAsState(ink.edge, tween(if (animate) 150 else 0), label = "option-edge")

  // Sideways offset in dp, driven by ShakeX when the option is marked wrong.
  val shake = remember { Animatable(0f) }
  // Glow progress for a right answer: 0 is the start of the pulse, 1 is settled (no glow).
  val glow = remember { Animatable(1f) }
  // The effect is keyed only on mark. Changing animate alone neither starts nor stops a run.
  LaunchedEffect(mark) {
    // With animation off, glow stays at 1, so no rings are drawn, and shake stays at 0.
    if (!animate) return@LaunchedEffect
    when (mark) {
      OptionMark.RIGHT -> {
        // Restarting from 0 replays the whole pulse. Glow starts at 1, so nothing is drawn before
        // the first right mark.
        glow.snapTo(0f)
        glow.animateTo(1f, tween(durationMillis = 1000, easing = EaseOut))
      }
      OptionMark.WRONG -> {
        // A cancelled earlier shake can leave the offset mid-swing. Snapping to 0 first starts the
        // new shake from centre.
        shake.snapTo(0f)
        // The start and target are both 0. The ShakeX keyframes carry the whole motion, and it
        // ends back at rest.
        shake.animateTo(0f, ShakeX)
      }
      else -> Unit
    }
  }
  // A graphicsLayer translation moves only the drawing, so neighbouring rows do not reflow during
  // the shake. The corner badge shakes along with the row.
  Box(
    modifier.fillMaxWidth().graphicsLayer { translationX = shake.value.dp.toPx() },
    contentAlignment = Alignment.TopStart,
  ) {
    Surface(
      modifier = Modifier.fillMaxWidth().drawBehind {
        // Concentric rings around a right answer while the glow runs: they grow out to the
        // middle of the pulse and shrink back, and the outer rings are fainter.
        val t = glow.value
        // When the mark changes, the running pulse is cancelled and glow can stay below 1.
        // Checking the mark keeps those frozen rings from staying on screen.
        if (t < 1f && mark == OptionMark.RIGHT) {
          // k rises linearly from 0 to 1 over the first half of the pulse and falls back to 0 over
          // the second. For example, t = 0.25 gives k = 0.5, and t = 0.75 also gives k = 0.5.
          val k = if (t < 0.5f) t / 0.5f else (1f - t) / 0.5f
          // Alpha falls from 0.4 to 0.3 while the rings grow, then from 0.3 to 0 while they
          // shrink. Both branches give 0.3 at t = 0.5, so the fade has no jump.
          val alpha = if (t < 0.5f) 0.4f - 0.1f * k else k * 0.3f
          // The rings reach at most 18 dp beyond the row, at t = 0.5. At t = 0.25 they reach 9 dp.
          val reach = (8.dp.toPx() + 10.dp.toPx()) * k
          val r = 16.dp.toPx()
          val w = size.width
          val h = size.height
          // The stroke thickens with the reach, from 1 px up to 18 dp / 5 + 1 px at the peak.
          val ringStroke = Stroke(width = reach / 5f + 1f)
          var i = 1
          // There are six rings, with ring i at i/6 of the reach, so the outermost sits exactly at
          // the reach.
          while (i < 7) {
            val grow = i * reach / 6f
            // Ring 1 gets the full alpha and ring 6 gets 1/6 of it, so the glow fades outward.
            val a = alpha * (1f - (i - 1) / 6f)
            drawRoundRect(
              color = ink.edge.copy(alpha = 0.55f * a),
              topLeft = Offset(-grow, -grow),
              size = Size(w + 2f * grow, h + 2f * grow),
              cornerRadius = CornerRadius(r + grow, r + grow),
              style = ringStroke,
            )
            i++
          }
        }
      }.selectable(
        selected,
        onClick = onClick,
        enabled = enabled,
        role = Role.RadioButton,
      ).semantics(mergeDescendants = false) {
        // With a null text and a null note, this reads just "Option B". Each missing part drops
        // its separator too.
        contentDescription = "Option $label${text?.let { ": $it" } ?: ""}${note?.let { ", $it" } ?: ""}"
      },
      shape = MaterialTheme.shapes.large,
      color = bg,
      border = BorderStroke(if (mark == OptionMark.NONE) 1.5.dp else 2.dp, edge),
    ) {
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // The answer figure: a fixed 116 dp white band above the index/text row.
        if (image != null) {
          Box(
            Modifier.fillMaxWidth().height(116.dp).background(Color.White).padding(Space.m),
            contentAlignment = Alignment.Center,
          ) {
            image()
          }
        }
        Row(
          modifier = Modifier.heightIn(min = 56.dp).padding(
            horizontal = Space.m + 2.dp,
            vertical = Space.s + 2.dp,
          ),
          horizontalArrangement = Arrangement.spacedBy(Space.m),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Surface(
            modifier = Modifier.size(28.dp),
            shape = CircleShape,
            color = ink.tile,
          ) {
            Box(contentAlignment = Alignment.Center) {
              Text(
                label,
                color = ink.onTile,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
              )
            }
          }
          if (text != null) {
            Text(
              text,
              modifier = Modifier.weight(1f),
              color = ink.ink,
              style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = if (largeText) 19.sp else 16.sp,
                letterSpacing = 0.sp,
                lineHeight = if (largeText) 27.sp else 23.sp,
              ),
            )
          } else {
            // The spacer keeps the note and the enlarge button pushed to the end when there is no
            // text.
            Spacer(Modifier.weight(1f))
          }
          if (note != null) {
            Text(
              note,
              color = if (mark == OptionMark.NONE) MaterialTheme.colorScheme.onSurfaceVariant else ink.tile,
              fontWeight = FontWeight.Bold,
              style = MaterialTheme.typography.labelMedium,
            )
          }
          // A 48 dp enlarge button at the end of the row.
          if (onEnlarge != null) {
            IconButton(
              onClick = onEnlarge,
              modifier = Modifier.size(48.dp)
                .semantics(mergeDescendants = false) { contentDescription = enlargeLabel },
            ) { enlargeIcon() }
          }
        }
      }
    }
    // State badge: right -> check, wrong -> close, overhanging the top-end corner.
    // Only rendered when the mark has a badge colour (RIGHT/WRONG).
    if (ink.badge != Color.Transparent) {
      // The badge is declared after the Surface, so it draws on top of it. Its background-coloured
      // border separates it from the row's edge.
      Surface(
        modifier = Modifier.align(Alignment.TopEnd).offset(x = Space.s, y = -Space.s).size(24.dp),
        shape = CircleShape,
        color = ink.badge,
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.background),
      ) {
        Box(contentAlignment = Alignment.Center) {
          Glyph(
            if (mark == OptionMark.WRONG) "close" else "check",
            Modifier.size(16.dp),
            Color.White,
          )
        }
      }
    }
  }
}

// — Question top bar —

/**
 * The header of a question screen: a close button, an upper-case overline and a one-line title,
 * the per-screen [actions] at the end of the row, and the [progress] slot on its own line below.
 *
 * The close button is described by [closeLabel], and the title is marked as a heading.
 */
@Composable
fun QuestionTopBar(
  overline: String,
  title: String,
  onClose: () -> Unit,
  closeLabel: String,
  actions: @Composable RowScope.() -> Unit = {},
  progress: @Composable () -> Unit = {},
) {
  Column(
    Modifier.background(MaterialTheme.colorScheme.background),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      Modifier.fillMaxWidth().heightIn(min = 64.dp)
        .padding(end = Space.m),
      horizontalArrangement = Arrangement.spacedBy(Space.xs),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The row has padding only at the end, so the 48 dp close button sits against the start
      // edge.
      IconButton(
        onClick = onClose,
        modifier = Modifier.size(48.dp).semantics(mergeDescendants = false) {
          contentDescription = closeLabel
        },
      ) { closeIcon() }
      // The overline and the title take the remaining width, each on one line and ellipsized.
      Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // uppercase() uses an invariant locale, so casing does not change with the device
        // language.
        Text(
          overline.uppercase(),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.labelSmall,
          letterSpacing = 0.8.sp,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
        Text(
          title,
          style = MaterialTheme.typography.titleMedium,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
          modifier = Modifier.semantics { heading() },
        )
      }

      // The actions come after the weighted column, so they stay at the end of the row.
      actions()
    }
    // Per-screen progress sits on its own line below the title.
    Box(
      Modifier.padding(horizontal = Space.l).padding(bottom = Space.s),
      contentAlignment = Alignment.TopStart,
    ) { progress() }
  }
}

/**
 * The action bar at the bottom of a question screen: an optional row of [tools] above an optional
 * secondary button and the primary button, which takes the remaining width.
 */
@Composable
fun QuestionActionBar(
  primaryLabel: String,
  onPrimary: () -> Unit,
  primaryEnabled: Boolean = true,
  secondaryLabel: String? = null,
  onSecondary: () -> Unit = {},
  secondaryEnabled: Boolean = true,
  tools: (@Composable RowScope.() -> Unit)? = null,
) {
  Surface(color = MaterialTheme.colorScheme.background) {
    Column(
      Modifier.fillMaxWidth()
        .padding(horizontal = Space.l, vertical = Space.s),
      verticalArrangement = Arrangement.spacedBy(Space.xs),
      horizontalAlignment = Alignment.Start,
    ) {
      if (tools != null) {
        Row(
          Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically,
        ) { tools() }
      }
      Row(
        Modifier.padding(vertical = Space.xs),
        horizontalArrangement = Arrangement.spacedBy(Space.m),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        if (secondaryLabel != null) Button3D(secondaryLabel, onSecondary, enabled = secondaryEnabled, raise = Raise.PLAIN)
        // Only the primary button is weighted. The secondary button keeps its own width, and the
        // primary fills whatever width is left.
        PrimaryButton(primaryLabel, onPrimary, modifier = Modifier.weight(1f), enabled = primaryEnabled)
      }
    }
  }
}
