/*
 * Provides the shared Compose building blocks for study screens: a theme wrapper, a top bar, list
 * and result layouts, stat tiles and a filter row. DsScreen maps the Ds colors, DsType styles and
 * Ds shapes onto a Material 3 theme, so the stock Material parts used below (Surface, TextButton,
 * IconButton, HorizontalDivider) pick up the same palette when they are placed inside it. Most of
 * the other composables also read Ds.colors and DsType directly for their own text and
 * backgrounds. Callers supply all text, numbers and click callbacks, and none of these composables
 * hold state.
 */
package `in`.weltator.studio.core.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.weltator.studio.core.design.BackButton
import `in`.weltator.studio.core.design.Kiru
import `in`.weltator.studio.core.design.KiruMood

/**
 * Wraps content in a MaterialTheme built from the Ds tokens, so Material components inside it
 * match the design system.
 */
@Composable
fun DsScreen(content: @Composable () -> Unit) {
    val c = Ds.colors
    // Copies the enclosing scheme, so any role not set here keeps its outer value. Several roles
    // share one token: background, surface and surfaceContainerLowest all resolve to c.page.
    val material = MaterialTheme.colorScheme.copy(
        primary = c.accent,
        onPrimary = c.onAccent,
        primaryContainer = c.accentContainer,
        onPrimaryContainer = c.onAccentContainer,
        secondary = c.textMuted,
        onSecondary = c.page,
        secondaryContainer = c.surface2,
        onSecondaryContainer = c.text,
        background = c.page,
        onBackground = c.text,
        surface = c.page,
        onSurface = c.text,
        surfaceVariant = c.surface2,
        onSurfaceVariant = c.textMuted,
        error = c.error,
        onError = c.page,
        errorContainer = c.errorContainer,
        onErrorContainer = c.error,
        outline = c.border,
        outlineVariant = c.outline,
        surfaceContainer = c.surface2,
        surfaceContainerHigh = c.surface2,
        surfaceContainerHighest = c.surface3,
        surfaceContainerLow = c.surface1,
        surfaceContainerLowest = c.page,
    )
    // Many Material type slots collapse onto a few DsType styles. For example, DsType.display
    // serves displaySmall, headlineLarge and headlineMedium, and slots not listed keep the outer
    // typography.
    MaterialTheme(
        colorScheme = material,
        typography = MaterialTheme.typography.copy(
            displaySmall = DsType.display,
            headlineLarge = DsType.display,
            headlineMedium = DsType.display,
            headlineSmall = DsType.headline,
            titleLarge = DsType.headline,
            titleMedium = DsType.title,
            titleSmall = DsType.label,
            bodyLarge = DsType.body,
            bodyMedium = DsType.bodySmall,
            bodySmall = DsType.bodySmall,
            labelLarge = DsType.label,
            labelMedium = DsType.caption,
            labelSmall = DsType.caption,
        ),
        shapes = androidx.compose.material3.MaterialTheme.shapes.copy(
            small = Ds.r12,
            medium = Ds.r12,
            large = Ds.r16,
            extraLarge = Ds.r20,
        ),
    ) {
        // Content outside any Surface draws with c.text as its default content color.
        androidx.compose.runtime.CompositionLocalProvider(
            androidx.compose.material3.LocalContentColor provides c.text,
            content = content,
        )
    }
}

/**
 * Fallback screen for content that cannot be shown. The title feeds both the top bar and the
 * empty-state heading, and both the back arrow and the "Go back" action call onBack.
 */
@Composable
fun DsUnavailable(title: String, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
        DsTopBar(title, onBack)
        DsEmptyState(
            title = title,
            modifier = Modifier.padding(horizontal = Ds.screen),
            body = "It may have been cleared from this device.",
            actionLabel = "Go back",
            onAction = onBack,
        )
    }
}

/**
 * Shared compact top bar with an optional back button.
 */
@Composable
fun DsTopBar(title: String, onBack: (() -> Unit)? = null) {
    // The row is at least 64dp tall. The title takes the remaining width through weight, so a long
    // title wraps instead of pushing the back button off screen.
    Surface(color = Ds.colors.page) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .heightIn(min = 64.dp)
                .padding(horizontal = Ds.s8, vertical = Ds.s8),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a null onBack no button is drawn, and the title starts at the row's padding
            // edge.
            onBack?.let { BackButton(it) }
            // Heading semantics let screen-reader users jump straight to the screen title.
            Text(
                title,
                modifier = Modifier.weight(1f).padding(horizontal = Ds.s12)
                    .semantics { heading() },
                style = DsType.headline,
                color = Ds.colors.text,
            )
        }
    }
}

/** Grouped list: a surface that owns its rows, separated by hairlines. */
@Composable
fun DsListGroup(rows: List<@Composable () -> Unit>) {
    // Each row is drawn in list order inside one rounded surface.
    Surface(shape = Ds.r16, color = Ds.colors.surface1) {
        Column {
            // A divider goes before every row except the first, so three rows get two dividers. An
            // empty list leaves an empty surface.
            rows.forEachIndexed { index, row ->
                if (index > 0) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = Ds.s16),
                        color = Ds.colors.outline,
                    )
                }
                row()
            }
        }
    }
}

/** Result actions: primary, optional secondary, then an optional caption. */
@Composable
fun DsResultActionBar(
    primaryLabel: String,
    onPrimary: () -> Unit,
    secondaryLabel: String? = null,
    caption: String? = null,
    secondaryEnabled: Boolean = true,
    onSecondary: () -> Unit = {},
) {
    // The buttons stack vertically with s4 gaps, and the primary button is always shown.
    val c = Ds.colors
    Surface(color = c.page) {
        Column(
            Modifier.fillMaxWidth()
                .padding(horizontal = Ds.screen, vertical = Ds.s12),
            verticalArrangement = Arrangement.spacedBy(Ds.s4),
        ) {
            DsPrimaryButton(primaryLabel, onPrimary)
            // The secondary button exists only when secondaryLabel is non-null. Otherwise
            // secondaryEnabled and onSecondary have no effect, and onSecondary defaults to doing
            // nothing.
            secondaryLabel?.let {
                TextButton(
                    onSecondary,
                    modifier = Modifier.fillMaxWidth().heightIn(min = Ds.touch),
                    enabled = secondaryEnabled,
                ) { Text(it, style = DsType.label) }
            }
            // The caption's top padding adds to the column's s4 spacing, which sets it slightly
            // apart from the buttons.
            caption?.let {
                Text(
                    it,
                    modifier = Modifier.fillMaxWidth().padding(top = Ds.s4),
                    color = c.textMuted,
                    style = DsType.caption,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/** Shared result hierarchy: context row, score, optional stars, title, message and footer. */
@Composable
fun DsScoreHero(
    context: String,
    onClose: () -> Unit,
    score: Int,
    total: Int,
    percent: Int,
    title: String,
    message: String,
    kiru: KiruMood,
    stars: Int? = null,
    scoreLabel: String = "correct",
    closeLabel: String = "Close result",
    footer: @Composable ColumnScope.() -> Unit = {},
) {
    // percent is passed in and not computed from score and total, so the caller must keep the
    // three values consistent.
    val c = Ds.colors
    Column(
        Modifier.fillMaxWidth().padding(horizontal = Ds.screen),
        verticalArrangement = Arrangement.spacedBy(Ds.s16),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Ds.s8)) {
            // The close icon has no visible text, so closeLabel supplies its spoken description.
            IconButton(onClose, modifier = Modifier.size(Ds.touch).semantics { contentDescription = closeLabel }) {
                DsIcon("close")
            }
            Text(context, modifier = Modifier.weight(1f), style = DsType.bodySmall, color = c.textMuted)
        }
        Surface(shape = Ds.r20, color = c.surface1) {
            Column(Modifier.fillMaxWidth().padding(Ds.s20), verticalArrangement = Arrangement.spacedBy(Ds.s12)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Ds.s16)) {
                    // Replaces the child texts with one announcement. With score 7, total 10 and
                    // percent 70, a screen reader hears "7 out of 10 correct, 70 percent".
                    Column(
                        Modifier.weight(1f).clearAndSetSemantics { contentDescription = "$score out of $total $scoreLabel, $percent percent" },
                    ) {
                        // FlowRow lets "/ total" wrap below a wide score instead of overflowing
                        // when space is tight.
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(Ds.s8), verticalArrangement = Arrangement.Center) {
                            // "tnum" selects tabular figures, so every digit has the same width
                            // and the score's layout does not shift between values.
                            Text(score.toString(), style = DsType.display.copy(fontSize = 48.sp, fontFeatureSettings = "tnum", lineHeight = 56.sp), color = c.text)
                            Text("/ $total", modifier = Modifier.align(Alignment.CenterVertically), style = DsType.headline, color = c.textMuted)
                        }
                        Text("$percent% $scoreLabel", style = DsType.bodySmall, color = c.textMuted)
                    }
                    // The mascot is hidden at large font scales to leave room for the score.
                    if (androidx.compose.ui.platform.LocalDensity.current.fontScale < 1.5f) {
                        Kiru(kiru, Modifier.size(64.dp), Offset(-0.4f, 0.2f), true)
                    }
                }
                // The row always draws three icons and fills those whose index is below stars.
                // With stars = 2 the first two are filled with the warning tint and the third is
                // an outline; values of 3 or more fill all three, and 0 or less fills none.
                stars?.let {
                    Row(Modifier.clearAndSetSemantics { contentDescription = "$it of 3 stars" }, horizontalArrangement = Arrangement.spacedBy(Ds.s4), verticalAlignment = Alignment.Top) {
                        repeat(3) { i ->
                            DsIcon(
                                if (i < it) "star" else "star-outline",
                                size = Ds.iconSmall,
                                tint = if (i < it) c.warning else c.textMuted,
                            )
                        }
                    }
                }
                Text(title, style = DsType.headline, color = c.text, modifier = Modifier.semantics { heading() })
                Text(message, style = DsType.body, color = c.textMuted)
                // The footer runs in the card's ColumnScope after the message, spaced s12 like the
                // other items.
                footer()
            }
        }
    }
}

/** Tappable stat tile that opens a review of its category. */
@Composable
fun DsStatTile(value: String, label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The tile is at least one touch target tall. onClickLabel tells assistive services what a tap
    // does, for example "Review Missed" for the label "Missed".
    Surface(
        modifier = modifier.heightIn(min = Ds.touch).clickable(onClickLabel = "Review $label", role = Role.Button, onClick = onClick),
        shape = Ds.r12,
        color = Ds.colors.surface1,
    ) {
        Column(Modifier.padding(Ds.s16), verticalArrangement = Arrangement.spacedBy(Ds.s4)) {
            // Tabular figures keep values in neighboring tiles aligned digit by digit.
            Text(value, style = DsType.display.copy(fontFeatureSettings = "tnum"), color = Ds.colors.text)
            Text(label, style = DsType.bodySmall, color = Ds.colors.textMuted)
        }
    }
}

/**
 * Each option pairs a name with a count, and the chip label joins them, so ("All", 12) reads "All
 * 12".
 */
@Composable
fun DsReviewFilterRow(options: List<Pair<String, Int>>, selected: String, onSelect: (String) -> Unit) {
    FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.s8), verticalArrangement = Arrangement.spacedBy(Ds.s4)) {
        // Selection is matched by name, so two options with the same name would both show as
        // selected. onSelect receives only the name, never the count.
        options.forEach { (option, count) ->
            DsChip(selected = selected == option, onClick = { onSelect(option) }, label = "$option $count")
        }
    }
}
