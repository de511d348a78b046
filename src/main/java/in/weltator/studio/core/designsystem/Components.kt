/*
 * Compose building blocks for one design system: icons, buttons, text actions, a wrapping meta
 * line, list rows, section headers, progress bars and cards, tags, chips and an empty state. Each
 * component takes its colours from Ds.colors, its sizes, spacing and shapes from Ds, and its text
 * styles from DsType, so callers pass only content, flags and callbacks. Larger pieces are built
 * from smaller ones: DsListRow uses DsMeta; DsProgressCard uses DsMeta, DsProgressBar and
 * DsPrimaryButton; DsEmptyState uses DsIconTile and DsSecondaryButton; DsSectionHeader uses
 * DsTextAction. Icons come from a small map of vector paths or from Glyph, and two components
 * change layout once the font scale reaches 1.5.
 */
package `in`.weltator.studio.core.designsystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.core.design.Glyph

/** Vector path data for icon names the base glyph set lacks. */
private val ExtraPaths =
    mapOf(
        "search" to "M15.5,14h-0.79l-0.28,-0.27C15.41,12.59 16,11.11 16,9.5 16,5.91 13.09,3 9.5,3S3,5.91 3,9.5 5.91,16 9.5,16c1.61,0 3.09,-0.59 4.23,-1.57l0.27,0.28v0.79l5,4.99L20.49,19l-4.99,-5zM9.5,14C7.01,14 5,11.99 5,9.5S7.01,5 9.5,5 14,7.01 14,9.5 11.99,14 9.5,14z",
        "info" to "M11,7h2v2h-2zM11,11h2v6h-2zM12,2C6.48,2 2,6.48 2,12s4.48,10 10,10 10,-4.48 10,-10S17.52,2 12,2zM12,20c-4.41,0 -8,-3.59 -8,-8s3.59,-8 8,-8 8,3.59 8,8 -3.59,8 -8,8z",
        "open" to "M19,19H5V5h7V3H5c-1.11,0 -2,0.9 -2,2v14c0,1.1 0.89,2 2,2h14c1.1,0 2,-0.9 2,-2v-7h-2v7zM14,3v2h3.59l-9.83,9.83 1.41,1.41L19,6.41V10h2V3h-7z",
        "text-size" to "M9,4v3h5v12h3V7h5V4H9zM3,12h3v7h3v-7h3V9H3v3z",
    )

/**
 * Holds the ImageVector built from each ExtraPaths entry, keyed by icon name, so each path string
 * is parsed only the first time that name is drawn. It is shared by every DsIcon call.
 */
private val ExtraCache = HashMap<String, ImageVector>()

/**
 * A themed icon. Pass a [contentDescription] for information, null for decoration.
 */
@Composable
fun DsIcon(
    name: String,
    modifier: Modifier = Modifier,
    size: Dp = Ds.icon,
    tint: Color = Ds.colors.text,
    contentDescription: String? = null,
) {
    // Semantics are added only when a description is given, so a decorative icon adds nothing for
    // accessibility. A described icon is announced as an image with that text.
    val described =
        if (contentDescription != null) {
            Modifier.semantics {
                this.contentDescription = contentDescription
                role = Role.Image
            }
        } else {
            Modifier
        }
    // The size and the semantics sit on the outer Box, so both icon sources fill the same square
    // and share the same description.
    Box(modifier = modifier.size(size).then(described)) {
        // Names found in ExtraPaths take priority over Glyph. Any other name is passed to Glyph
        // unchanged.
        val extra = ExtraPaths[name]
        if (extra == null) {
            Glyph(name, Modifier.fillMaxSize(), tint)
        } else {
            // getOrPut builds the vector only on a cache miss. Later draws of the same name reuse
            // it.
            val icon =
                ExtraCache.getOrPut(name) {
                    // The 24 by 24 viewport matches the 24dp default size, so the path coordinates
                    // map to dp one to one before the Box resizes the icon.
                    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
                        .addPath(PathParser().parsePathString(extra).toNodes(), fill = SolidColor(Color.Black))
                        .build()
                }
            // The path is filled black; Icon applies the tint.
            Icon(icon, contentDescription = null, modifier = Modifier.fillMaxSize(), tint = tint)
        }
    }
}

/** A small centred icon; active tiles use the on-accent-container tint, muted ones the muted text. */
@Composable
fun DsIconTile(
    name: String,
    modifier: Modifier = Modifier,
    active: Boolean = false,
    muted: Boolean = false,
) = Box(modifier.size(24.dp), contentAlignment = Alignment.Center) {
    // Active takes precedence over muted. If both are true, the icon uses the on-accent-container
    // tint.
    val colors = Ds.colors
    DsIcon(name, tint = if (active) colors.onAccentContainer else if (muted) colors.textMuted else colors.text)
}

/** Sizes a drawable icon to the standard icon size. */
fun Modifier.dsIcon(): Modifier = size(Ds.icon)

/**
 * A full-width filled button at least 52dp tall with no elevation. A disabled button switches to
 * surface2 with muted text.
 */
@Composable
fun DsPrimaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onHero: Boolean = false,
) {
    val colors = Ds.colors
    // Both inverted colours depend on the same test: onHero is true and the current palette is
    // dsDark. On a hero in the light theme, the button keeps the accent colours.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = 52.dp),
        enabled = enabled,
        shape = Ds.r12,
        // On the hero in the dark theme the button inverts the hero colours.
        colors =
            ButtonDefaults.buttonColors(
                containerColor = if (onHero && colors == dsDark) colors.onHero else colors.accent,
                contentColor = if (onHero && colors == dsDark) colors.hero else colors.onAccent,
                disabledContainerColor = colors.surface2,
                disabledContentColor = colors.textMuted,
            ),
        elevation = null,
        contentPadding = PaddingValues(horizontal = Ds.s24, vertical = Ds.s12),
    ) {
        Text(label, textAlign = TextAlign.Center, style = DsType.title)
    }
}

/**
 * An outlined button at least the touch-target height. Its border turns from border to outline
 * colour when it is disabled.
 */
@Composable
fun DsSecondaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val colors = Ds.colors
    // Only the content colour is overridden, so the container and disabled colours keep the
    // Material defaults.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = Ds.touch),
        enabled = enabled,
        shape = Ds.r12,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = colors.text),
        border = BorderStroke(1.dp, if (enabled) colors.border else colors.outline),
        contentPadding = PaddingValues(horizontal = Ds.s24, vertical = Ds.s12),
    ) { Text(label, textAlign = TextAlign.Center, style = DsType.title) }
}

/** An error-toned outlined button; the optional icon sits beside the label, or above it when not [horizontal]. */
@Composable
fun DsDestructiveButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconResId: Int? = null,
    horizontal: Boolean = true,
) {
    // The error colour is used for both the text and the border. This button has no enabled flag,
    // so it is always clickable.
    val colors = Ds.colors
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = Ds.touch),
        shape = Ds.r12,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = colors.error),
        border = BorderStroke(1.dp, colors.error),
        contentPadding = PaddingValues(horizontal = Ds.s24, vertical = Ds.s12),
    ) {
        // painterResource runs only when an id is given. A null id gives a label-only button in
        // both layouts.
        val icon = iconResId?.let { painterResource(it) }
        // The button content is already laid out as a row, so in the horizontal case the icon and
        // text sit side by side. The end padding on the icon is the gap between them.
        if (horizontal) {
            if (icon != null) Icon(icon, null, Modifier.padding(end = Ds.s8).size(Ds.iconSmall))
            Text(label, textAlign = TextAlign.Center, style = DsType.title)
        } else {
            // The Column stacks the icon above the label. There is no padding here, so the two
            // touch.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                if (icon != null) Icon(icon, null, Modifier.size(Ds.iconSmall))
                Text(label, textAlign = TextAlign.Center, style = DsType.title)
            }
        }
    }
}

/** A text action, optionally chevroned. */
@Composable
fun DsTextAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    chevron: Boolean = false,
) {
    // An accent-coloured text button at least the touch height.
    val colors = Ds.colors
    // With a chevron, the end padding shrinks from Ds.s8 to 2dp, because the trailing icon already
    // supplies its own visual space.
    TextButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = Ds.touch),
        colors = ButtonDefaults.textButtonColors(contentColor = colors.accent),
        contentPadding =
            PaddingValues(
                start = Ds.s8,
                end = if (chevron) 2.dp else Ds.s8,
            ),
    ) {
        Text(label, style = DsType.label)
        if (chevron) DsIcon("next", tint = colors.accent, size = Ds.iconSmall)
    }
}

/**
 * Non-blank facts separated by middle dots, wrapping whole facts onto new lines.
 * Accessibility reads the facts as one comma-joined description.
 */
@Composable
fun DsMeta(
    facts: List<String>,
    modifier: Modifier = Modifier,
    color: Color = Ds.colors.textMuted,
    style: TextStyle = DsType.bodySmall,
) {
    // Blank facts are dropped before layout and semantics, so they never produce a stray
    // separator. If nothing is left, nothing is emitted at all.
    val shown = facts.filter(String::isNotBlank)
    if (shown.isEmpty()) return
    // The key is the filtered list, and List equality compares contents. A recomposition with the
    // same facts therefore reuses the policy, while a change in the facts or their count rebuilds
    // it.
    val measurePolicy =
        remember(shown) {
            MeasurePolicy { measurables, constraints ->
                val loose = constraints.copy(minWidth = 0, minHeight = 0)
                // Children are all facts first, then the separators between them.
                val words = measurables.take(shown.size).map { it.measure(loose) }
                // The separators are taken by position, so dots[i] is the separator that goes
                // before words[i + 1].
                val dots = measurables.drop(shown.size).map { it.measure(loose) }
                // The same 4dp gap is applied on each side of a separator.
                val gap = 4.dp.roundToPx()
                // Each entry records a child and the x and y where it will be placed. Placement is
                // deferred until the final size is known.
                val placed = ArrayList<Triple<Placeable, Int, Int>>()
                var x = 0
                var y = 0
                var lineHeight = 0
                var width = 0

                // Example with maxWidth 100px, gap 4px, dot width 4 and word widths 40, 30 and 50.
                // The first word goes at x=0. Then 40+4+4+4+30=82 fits, so the dot goes at 44 and
                // the second word at 52. Then 82+12+50=144 does not fit, so the third word moves
                // to a new line at x=0, and the reported width is 82.
                words.forEachIndexed { index, word ->
                    if (index > 0) {
                        val dot = dots[index - 1]
                        // The separator and the next word must fit together. Otherwise the line
                        // breaks, and a separator never ends a line or starts one.
                        if (x + gap + dot.width + gap + word.width <= constraints.maxWidth) {
                            placed += Triple(dot, x + gap, y)
                            x += dot.width + gap + gap
                        } else {
                            // On a wrap, the unused separator is never placed, so it is not drawn.
                            // The next line starts below the tallest fact of the line just
                            // finished.
                            x = 0
                            y += lineHeight
                            lineHeight = 0
                        }
                    }
                    // The first fact on any line is placed at x=0 even if it is wider than
                    // maxWidth. The final width is then clamped to maxWidth.
                    placed += Triple(word, x, y)
                    x += word.width
                    lineHeight = maxOf(lineHeight, word.height)
                    // The width is the right edge of the longest line seen so far, not the sum of
                    // all the facts.
                    width = maxOf(width, x)
                }

                // The height is the top of the last line plus that line's tallest fact. Both
                // dimensions are raised to the minimum constraints if needed.
                layout(
                    width = width.coerceIn(constraints.minWidth, constraints.maxWidth),
                    height = (y + lineHeight).coerceAtLeast(constraints.minHeight),
                ) {
                    placed.forEach { (placeable, left, top) ->
                        placeable.placeRelative(left, top)
                    }
                }
            }
        }
    // The children are emitted as all facts first, then size minus one separators. The measure
    // policy depends on this order when it splits them with take and drop.
    Layout(
        content = {
            shown.forEach { fact -> Text(fact, color = color, style = style) }
            repeat(shown.size - 1) { Text("\u00B7", color = color, style = style) }
        },
        modifier =
            modifier.clearAndSetSemantics {
                // clearAndSetSemantics replaces the children's separate texts with this single
                // description, so the separator glyphs are never read aloud.
                contentDescription = shown.joinToString(", ")
            },
        measurePolicy = measurePolicy,
    )
}

/**
 * A list row with optional leading (or a drawable [iconResId]), trailing and tags slots and an
 * optional click. At large font scales the tags move under the text. A [destructive] row is
 * error-toned.
 */
@Composable
fun DsListRow(
    title: String,
    modifier: Modifier = Modifier,
    kicker: String? = null,
    secondary: String? = null,
    meta: List<String> = emptyList(),
    iconResId: Int? = null,
    destructive: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    tags: (@Composable () -> Unit)? = null,
    onClickLabel: String? = null,
    onClick: (() -> Unit)? = null,
) {
    val colors = Ds.colors
    // The tags are placed in exactly one spot: under the text when stacked, otherwise after the
    // text column. Both checks below use this flag, so it is never shown twice.
    val stacked = tags != null && LocalDensity.current.fontScale >= 1.5f
    // The clickable modifier is added before the height and padding modifiers, so the padded area
    // is part of the touch target.
    var rowModifier = modifier.fillMaxWidth()
    // Without onClick, the row is not clickable and has no button role.
    if (onClick != null) {
        rowModifier = rowModifier.then(Modifier.clickable(onClickLabel = onClickLabel, role = Role.Button, onClick = onClick))
    }
    // The row is at least 64dp tall, with its children centred vertically and spaced Ds.s16 apart.
    Row(
        modifier =
            rowModifier
                .heightIn(min = 64.dp)
                .padding(horizontal = Ds.s16, vertical = Ds.s12),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Ds.s16),
    ) {
        // A leading slot wins over iconResId, and only one of the two is shown. Like the title,
        // the drawable icon turns to the error colour on a destructive row.
        if (leading != null) leading()
        else if (iconResId != null) Icon(painterResource(iconResId), null, Modifier.dsIcon(), if (destructive) colors.error else colors.text)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Ds.s4),
        ) {
            if (kicker != null) {
                Text(kicker, color = colors.textMuted, style = DsType.caption)
            }
            Text(title, color = if (destructive) colors.error else colors.text, style = DsType.title)
            if (secondary != null) Text(secondary, color = colors.textMuted, style = DsType.bodySmall)
            // An empty meta list makes DsMeta return early, so it adds neither a child nor an
            // extra Ds.s4 gap to this column.
            DsMeta(facts = meta)
            // The extra null check lets the compiler treat tags as non-null before calling it. The
            // stacked flag alone cannot give the compiler that guarantee.
            if (stacked && tags != null) tags()
        }
        if (!stacked && tags != null) tags()
        if (trailing != null) trailing()
    }
}

/** A small muted disclosure chevron. */
@Composable
fun DsChevron() = DsIcon("next", tint = Ds.colors.textMuted, size = Ds.iconSmall)

/**
 * A full-width header row at least the touch height. The title takes all free space and is marked
 * as a heading for accessibility.
 */
@Composable
fun DsSectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    trailingLabel: String? = null,
    onAction: () -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth().heightIn(min = Ds.touch),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f).semantics { heading() },
            color = Ds.colors.text,
            style = DsType.headline,
        )
        // onAction is reachable only when trailingLabel is present. Without a label, the default
        // empty callback is never used.
        if (trailingLabel != null) DsTextAction(label = trailingLabel, onClick = onAction, chevron = true)
    }
}

/**
 * A rounded progress track with an optional visible label. The whole row is exposed to
 * accessibility as a single progress bar.
 */
@Composable
fun DsProgressBar(
    progress: Float,
    description: String,
    modifier: Modifier = Modifier,
    label: String? = null,
    onHero: Boolean = false,
) {
    val colors = Ds.colors
    // Progress outside 0 to 1 is clamped. For example, 1.3 draws a full bar, and the same clamped
    // value is reported in the semantics.
    val value = progress.coerceIn(0f, 1f)
    // The caller's description and the range info replace the children's semantics, so the visible
    // label text is not read separately.
    Row(
        modifier =
            modifier.fillMaxWidth().clearAndSetSemantics {
                contentDescription = description
                progressBarRangeInfo = ProgressBarRangeInfo(value, 0f..1f)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Ds.s12),
    ) {
        Box(
            Modifier.weight(1f)
                .height(8.dp)
                .clip(Ds.pill)
                .background(if (onHero) colors.heroTrack else colors.surface3),
        ) {
            // At zero progress, the fill is not drawn at all, leaving only the track.
            if (value > 0f) {
                // widthIn comes before fillMaxWidth, and the fraction's width is clamped up to
                // that minimum. On a 200dp track, 0.01 would give 2dp, so it is raised to 8dp and
                // a small value stays visible.
                Box(
                    Modifier.fillMaxHeight()
                        .widthIn(min = 8.dp)
                        .fillMaxWidth(value)
                        .background(if (onHero) colors.heroAccent else colors.accent, Ds.pill),
                )
            }
        }
        if (label != null) {
            Text(
                label,
                color = if (onHero) colors.onHero else colors.textMuted,
                style = DsType.caption,
            )
        }
    }
}

/**
 * A hero-coloured card with an eyebrow, title, tags, optional progress and
 * a single primary call to action.
 */
@Composable
fun DsProgressCard(
    eyebrow: String,
    title: String,
    tags: List<String>,
    cta: String,
    onCta: () -> Unit,
    modifier: Modifier = Modifier,
    progressFraction: Float? = null,
    progressValue: String? = null,
    progressText: String = "",
    /** Shown beside the text unless the font scale is large. */
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = Ds.colors
    // The threshold matches the one in DsListRow. At 1.5 or above, the trailing slot is hidden
    // rather than moved.
    val largeText = LocalDensity.current.fontScale >= 1.5f
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = Ds.r20,
        color = colors.hero,
    ) {
        Column(
            modifier = Modifier.padding(Ds.s20),
            verticalArrangement = Arrangement.spacedBy(Ds.s16),
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(Ds.s16),
            ) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.s4)) {
                    Text(eyebrow, color = colors.onHeroMuted, style = DsType.caption)
                    Text(title, color = colors.onHero, style = DsType.headline, modifier = Modifier.semantics { heading() })
                    DsMeta(facts = tags, color = colors.onHeroMuted)
                }
                // The trailing slot is dropped when the text is large, giving the full row width
                // to the title and tags.
                if (trailing != null && !largeText) trailing()
            }
            // progressText becomes the progress bar's spoken description, and progressValue its
            // visible label. Neither is shown unless progressFraction is set.
            if (progressFraction != null) {
                DsProgressBar(progressFraction, progressText, label = progressValue, onHero = true)
            }
            // onHero makes the button invert the hero colours in the dark theme. In the light
            // theme, it keeps the accent colours.
            DsPrimaryButton(cta, onCta, onHero = true)
        }
    }
}

/**
 * A pill-shaped caption label whose fill and text colours come from the tone.
 */
@Composable
fun DsTag(
    text: String,
    modifier: Modifier = Modifier,
    tone: DsTone = DsTone.NEUTRAL,
) {
    val colors = Ds.colors
    // The when covers all four tones and returns a background and ink pair, destructured into bg
    // and ink.
    val (bg, ink) =
        when (tone) {
            DsTone.NEUTRAL -> colors.surface2 to colors.textMuted
            DsTone.ACCENT -> colors.accentContainer to colors.onAccentContainer
            DsTone.SUCCESS -> colors.successContainer to colors.success
            DsTone.WARNING -> colors.warningContainer to colors.warning
        }
    Text(
        text,
        modifier =
            modifier.background(bg, Ds.pill)
                .padding(horizontal = Ds.s8, vertical = Ds.s4),
        color = ink,
        style = DsType.caption,
    )
}

/** A filter chip. Selection is a tinted fill plus a check mark, never colour alone. */
@Composable
fun DsChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    iconResId: Int? = null,
) {
    val colors = Ds.colors
    // The chip is at least the touch height. Its border widens from 1dp to 1.5dp and turns to the
    // accent colour when selected.
    FilterChip(
        selected = selected,
        onClick = onClick,
        modifier = modifier.heightIn(min = Ds.touch),
        label = { Text(label, style = DsType.label) },
        leadingIcon =
            if (selected) {
                {
                    // When selected, a given drawable replaces the default check mark. Both use
                    // the on-accent-container tint.
                    if (iconResId != null) Icon(painterResource(iconResId), null, Modifier.size(Ds.iconSmall), colors.onAccentContainer)
                    else DsIcon("check", tint = colors.onAccentContainer, size = Ds.iconSmall)
                }
            } else {
                // An unselected chip shows no leading icon, even when iconResId is given.
                null
            },
        shape = Ds.r12,
        colors =
            FilterChipDefaults.filterChipColors(
                containerColor = colors.page,
                labelColor = colors.text,
                selectedContainerColor = colors.accentContainer,
                selectedLabelColor = colors.onAccentContainer,
            ),
        border =
            FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = selected,
                borderColor = colors.border,
                selectedBorderColor = colors.accent,
                borderWidth = 1.dp,
                selectedBorderWidth = 1.5.dp,
            ),
    )
}

/** Plain-word empty state: what happened, what you can do about it. */
@Composable
fun DsEmptyState(
    title: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    icon: String = "info",
    actionLabel: String? = null,
    onAction: () -> Unit = {},
) {
    val colors = Ds.colors
    // The column is centred and spaced Ds.s8, with Ds.s32 of vertical padding around it.
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = Ds.s32),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Ds.s8),
    ) {
        DsIconTile(icon)
        // This spacer adds to the Ds.s8 spacing on each side of it. For example, the icon and the
        // title end up Ds.s8 + Ds.s4 + Ds.s8 apart.
        Spacer(Modifier.height(Ds.s4))
        Text(title, color = colors.text, style = DsType.title, textAlign = TextAlign.Center, modifier = Modifier.semantics { heading() })
        if (body != null) Text(body, color = colors.textMuted, style = DsType.bodySmall, textAlign = TextAlign.Center)
        // The action button appears only with a label. The extra spacer widens the gap above it in
        // the same way as above the title.
        if (actionLabel != null) {
            Spacer(Modifier.height(Ds.s8))
            DsSecondaryButton(actionLabel, onAction)
        }
    }
}
