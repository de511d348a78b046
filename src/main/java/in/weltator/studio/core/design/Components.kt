/*
 * Shared Compose building blocks: icons looked up by name, full-width and raised buttons, text
 * styles, filter chips, tags and a decorative shape cluster. Colours come from the Material colour
 * scheme and from the extra semantic palette read through MaterialTheme.extra. Outside NmmsTheme
 * that palette falls back to its light default, so these pieces are meant to be shown under the
 * theme. Button3D follows press state through its own interaction source and shows it by moving
 * the face, not with a ripple.
 */
package `in`.weltator.studio.core.design

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** The named icons of the base glyph set. */
private val Glyphs: Map<String, ImageVector> = mapOf(
  "back" to Icons.AutoMirrored.Filled.ArrowBack,
  "next" to Icons.AutoMirrored.Filled.KeyboardArrowRight,
  "close" to Icons.Filled.Close,
  "check" to Icons.Filled.Check,
  "zoom" to Icons.Filled.ZoomIn,
  "star" to Icons.Filled.Star,
  "star-outline" to Icons.Filled.StarBorder,
  "minus" to Icons.Filled.Remove,
  "flag" to Icons.Filled.Flag,
  "book" to Icons.AutoMirrored.Filled.MenuBook,
  "grid" to Icons.Filled.GridView,
  "tests" to Icons.AutoMirrored.Filled.Assignment,
  "home" to Icons.Filled.Home,
  "profile" to Icons.Filled.Person,
)

/** A decorative icon by [name]; an unknown name draws a dot. */
@Composable
fun Glyph(name: String, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
  Icon(Glyphs[name] ?: Icons.Filled.Circle, contentDescription = null, modifier = modifier, tint = tint)

/** An icon from a vector, described by [contentDescription]. */
@Composable
fun Mark(icon: ImageVector, contentDescription: String?, modifier: Modifier = Modifier) =
  Icon(icon, contentDescription, modifier)

/** The filled main action, full width, with an optional trailing [icon]. */
@Composable
fun PrimaryButton(
  label: String,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: ImageVector? = null,
) {
  // The caller's modifier comes first and fillMaxWidth after it, so the button spans whatever
  // width the caller leaves it. The 56dp minimum height holds even for a one-word label.
  Button(onClick, modifier.fillMaxWidth().heightIn(min = 56.dp), enabled, shape = CircleShape) {
    Text(label, style = MaterialTheme.typography.titleMedium)
    // The icon has no description because the label already names the action. The spacer is only
    // added with the icon, so a label-only button has no trailing gap.
    if (icon != null) {
      Spacer(Modifier.width(Space.s))
      Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
    }
  }
}

/** Muted supporting text. */
@Composable
fun QuietText(text: String, modifier: Modifier = Modifier) =
  Text(text, modifier, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)

/** A page heading. */
@Composable
fun PageTitle(text: String, modifier: Modifier = Modifier) =
  Text(text, modifier.semantics { heading() }, style = MaterialTheme.typography.headlineMedium)

/** A 48dp back arrow. */
@Composable
fun BackButton(onBack: () -> Unit) =
  IconButton(
    onClick = onBack,
    modifier = Modifier.size(48.dp).semantics { contentDescription = "Back" },
    content = ComposableSingletonsComponentsKt.backIcon,
  )

/** A rounded filter chip; the selected one takes the selection colours. */
@Composable
fun PillChip(selected: Boolean, onClick: () -> Unit, label: String, modifier: Modifier = Modifier) {
  // Only the selected colours are overridden; the unselected chip keeps the FilterChipDefaults
  // colours.
  val x = MaterialTheme.extra
  // The 48dp minimum height keeps the chip a full touch target even though chip text is small.
  FilterChip(
    selected = selected,
    onClick = onClick,
    label = { Text(label) },
    modifier = modifier.heightIn(min = 48.dp),
    shape = CircleShape,
    colors = FilterChipDefaults.filterChipColors(
      selectedContainerColor = x.selectContainer,
      selectedLabelColor = x.onSelectContainer,
    ),
  )
}

/** The looks of a [Tag]. */
enum class TagKind { Subtle, SubtleBorderless, Brand, Attention, Success }

/** A small read-only label, optionally with a leading drawable [iconResId]. */
@Composable
fun Tag(text: String, modifier: Modifier = Modifier, kind: TagKind = TagKind.Subtle, iconResId: Int? = null) {
  // Background and ink are picked as a pair, so every kind keeps its text readable on its own
  // container.
  val c = MaterialTheme.colorScheme
  val x = MaterialTheme.extra
  val (bg, ink) = when (kind) {
    // Both subtle kinds share these colours and differ only in the edge chosen below.
    TagKind.Subtle, TagKind.SubtleBorderless -> c.surfaceContainer to c.onSurfaceVariant
    TagKind.Brand -> c.primaryContainer to c.onPrimaryContainer
    TagKind.Attention -> x.reviewContainer to x.onReviewContainer
    TagKind.Success -> x.successContainer to x.success
  }
  // Only Subtle gets a visible outline. Every other kind, SubtleBorderless included, still gets a
  // 1dp border, but a transparent one draws nothing.
  val edge = if (kind == TagKind.Subtle) c.outlineVariant else Color.Transparent
  // Background and border come before padding, so the pill covers the padded area. The horizontal
  // inset is Space.s plus Space.xxs.
  Row(
    modifier.background(bg, CircleShape).border(1.dp, edge, CircleShape)
      .padding(horizontal = Space.s + Space.xxs, vertical = Space.xs),
    horizontalArrangement = Arrangement.spacedBy(Space.xs),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icon takes the same ink as the text, so it changes colour along with the kind.
    if (iconResId != null) Icon(painterResource(iconResId), null, Modifier.size(14.dp), tint = ink)
    Text(text, color = ink, style = MaterialTheme.typography.labelMedium)
  }
}

/** A decorative cluster of shapes: circle, square and triangle. */
@Composable
fun GeometryMark(modifier: Modifier = Modifier) {
  val c = MaterialTheme.colorScheme
  val x = MaterialTheme.extra
  // The empty clearAndSetSemantics block drops the drawing from the accessibility tree, so screen
  // readers skip it.
  Canvas(modifier.clearAndSetSemantics { }) {
    // Every shape is sized in u, a quarter of the shorter side. For example, a 100×80 canvas gives
    // u = 20, so the circle below has radius 30 around the centre and the square is 28 on a side.
    val u = size.minDimension / 4f
    val mid = Offset(size.width / 2f, size.height / 2f)
    drawCircle(c.primaryContainer, u * 1.5f, mid)
    // The square runs from 0.2u above the centre to 1.2u below it (−0.2u + 1.4u), so its bottom
    // edge lines up with the triangle's base.
    drawRect(x.reviewContainer, Offset(mid.x - u * 2.6f, mid.y - u * 0.2f), Size(u * 1.4f, u * 1.4f))
    // The triangle's base lies along mid.y + 1.2u, from 1.4u to 2.8u right of centre. Its apex
    // sits 1.4u higher, at 2.1u, the base's midpoint.
    drawPath(Path().apply {
      moveTo(mid.x + u * 1.4f, mid.y + u * 1.2f)
      lineTo(mid.x + u * 2.8f, mid.y + u * 1.2f)
      lineTo(mid.x + u * 2.1f, mid.y - u * 0.2f)
      close()
    }, x.success)
  }
}

/**
 * A raised press button: a face over a 4dp ledge in the [raise] colours; the face sinks onto the
 * ledge while pressed. Disabled buttons take the "off" colours.
 */
@Composable
fun Button3D(
  label: String,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  raise: Raise = Raise.INK,
) {
  val x = MaterialTheme.extra
  // A disabled button ignores raise and always takes the off colours.
  val colors = if (!enabled) x.raisedOff else when (raise) {
    Raise.INK -> x.raisedInk
    Raise.GO -> x.raisedGo
    Raise.PLAIN -> x.raisedPlain
    Raise.WHITE -> x.raisedWhite
    Raise.DANGER -> x.raisedDanger
  }
  // remember keeps one interaction source across recompositions. clickable reports presses into
  // it, and collectIsPressedAsState turns them into the pressed flag.
  val source = remember { MutableInteractionSource() }
  val pressed by source.collectIsPressedAsState()
  // The 4dp sink matches the ledge's bottom padding, so a pressed face drops by exactly the ledge
  // strip it sits on.
  val sink = if (pressed) 4.dp else 0.dp
  val shape = RoundedCornerShape(16.dp)
  // clickable is on the outer box, so the ledge is tappable too. The null indication removes the
  // ripple, and the sink shows the press instead. propagateMinConstraints passes the caller's
  // minimum size on to the face, so a width set by the caller stretches the face as well.
  Box(
    modifier
      .clickable(source, null, enabled = enabled, role = Role.Button, onClick = onClick)
      .background(colors.ledge, shape)
      .padding(bottom = 4.dp),
    propagateMinConstraints = true,
  ) {
    // offset moves the face without changing layout, so surrounding content does not shift while
    // the button is held. The face's 52dp minimum height plus the 4dp ledge makes the whole button
    // at least 56dp tall.
    Box(
      Modifier.offset(y = sink).heightIn(min = 52.dp).background(colors.face, shape).border(1.dp, colors.edge, shape)
        .padding(horizontal = Space.xl, vertical = Space.m),
      contentAlignment = Alignment.Center,
    ) {
      // The label's ink comes from the same colour set as the face, so disabled text takes the off
      // ink.
      Text(label, color = colors.ink, style = MaterialTheme.typography.titleMedium)
    }
  }
}
