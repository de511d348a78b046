/*
 * Renders design-system components in Compose previews so they can be checked by eye in light,
 * dark and larger text sizes. Each Sample function emits its components without a container of its
 * own, and Frame supplies the theme, font-scaled density, 360dp width, page colour and spacing.
 * Single previews wrap one sample in Frame, while Gallery stacks every sample inside one Frame on
 * a scrolling page. The samples read Ds.colors, so they are only called from Frame's content,
 * which runs inside NmmsTheme.
 */
package `in`.weltator.studio.core.designsystem

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import `in`.weltator.studio.R
import `in`.weltator.studio.core.design.NmmsTheme
import `in`.weltator.studio.core.design.Tag
import `in`.weltator.studio.core.design.TagKind

// Design-system previews: each component sample is rendered in a fixed-width,
// themed frame, and the whole set is shown together as a gallery in light,
// dark and two larger font scales.

/** A fixed-width themed column: the preview renders this, not the panel. */
@Composable
private fun Frame(
    dark: Boolean = false,
    fontScale: Float = 1f,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Captured before the override so the new Density keeps the device's pixel density and changes
    // only fontScale; at density 2.75 and fontScale 2, 16sp text draws at 16 × 2 × 2.75 = 88px
    // while 360dp stays 990px.
    val base = LocalDensity.current
    NmmsTheme(if (dark) "Dark" else "Light") {
        // Font scale shows up through density (sp = LocalDensity.fontScale),
        // so this is how the big-text case is rendered.
        CompositionLocalProvider(LocalDensity provides Density(base.density, fontScale)) {
            // Background comes before padding so the page colour also fills the Ds.screen inset.
            Column(
                modifier = Modifier
                    .width(360.dp)
                    .background(Ds.colors.page)
                    .padding(Ds.screen),
                verticalArrangement = Arrangement.spacedBy(Ds.s16),
            ) { content() }
        }
    }
}

@Composable
internal fun SampleType() {
    // Body text uses the plain text colour, the smaller and secondary roles use textMuted, and the
    // label uses accent.
    val c = Ds.colors
    Column(verticalArrangement = Arrangement.spacedBy(Ds.s4)) {
        Text("Display 28/36", style = DsType.display, color = c.text)
        Text("Headline 22/28", style = DsType.headline, color = c.text)
        Text("Title 16/24", style = DsType.title, color = c.text)
        Text("Body 16/24", style = DsType.body, color = c.text)
        Text("Body small 14/20", style = DsType.bodySmall, color = c.textMuted)
        Text("Label 14/20", style = DsType.label, color = c.accent)
        Text("CAPTION 12/16", style = DsType.caption, color = c.textMuted)
    }
}

/**
 * Emits three separate children, so in Frame they become Column siblings spaced by Ds.s16.
 */
@Composable
internal fun SampleButtons() {
    DsPrimaryButton("Start practice", onClick = {})
    // Same label as the line above so the enabled and disabled states can be compared side by
    // side.
    DsPrimaryButton("Start practice", onClick = {}, enabled = false)
    androidx.compose.foundation.layout.FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Ds.s12),
    ) {
        // Enlarges the touch target to the Material minimum interactive size without changing how
        // the button looks.
        DsSecondaryButton("More", onClick = {}, modifier = Modifier.minimumInteractiveComponentSize())
        DsDestructiveButton("Sign out", onClick = {}, iconResId = R.drawable.ic_signout, horizontal = false)
        DsTextAction("English", onClick = {})
    }
}

@Composable
internal fun SampleHeader() {
    DsSectionHeader("Papers", trailingLabel = "All papers")
}

@Composable
internal fun SampleRows() {
    // The explicit type argument makes the lambda literals composable; without it listOf would
    // infer plain () -> Unit, and the DsListRow calls inside would not compile.
    DsListGroup(
        listOf<@Composable () -> Unit>(
            { DsListRow("View progress report", iconResId = R.drawable.ic_report, onClick = {}) },
            {
                // Shows secondary text, an icon and a meta label together in one row.
                DsListRow("Filter: MAT, Science", secondary = "Finished reports only",
                    iconResId = R.drawable.ic_filter, meta = listOf("PINNED"), onClick = {})
            },
            { DsListRow("22 Mar 2026 · 10:32", secondary = "LIC ADO · Practice", meta = listOf("84%"), onClick = {}) },
            { DsListRow("Delete account", iconResId = R.drawable.ic_delete, destructive = true, onClick = {}) },
        ),
    )
}

@Composable
internal fun SampleProgressCard() {
    // The fraction and the two labels are passed separately, so they must agree by hand: 5f / 180f
    // ≈ 0.028 pairs with "5/180".
    DsProgressCard(
        eyebrow = "CONTINUE",
        title = "Grand Test 04",
        tags = listOf("MAT", "Practice"),
        cta = "Resume test",
        onCta = {},
        progressFraction = 5f / 180f,
        progressValue = "5/180",
        progressText = "5 of 180 answered",
        trailing = { Icon(painterResource(R.drawable.ic_resume), contentDescription = null,
            tint = Ds.colors.accent, modifier = Modifier.size(32.dp)) },
    )
    // Leaves out the progress arguments and adds a long title with five tags, so the card's
    // no-progress form and its wrapping within the 360dp frame are both shown.
    DsProgressCard(
        eyebrow = "UP NEXT",
        title = "Natural Resources and Their Use",
        tags = listOf("Social Studies", "Chapter 1", "Semester 1", "Set 1", "15 questions"),
        cta = "Start set 1",
        onCta = {},
        trailing = { Icon(painterResource(R.drawable.ic_start), contentDescription = null,
            tint = Ds.colors.accent, modifier = Modifier.size(32.dp)) },
    )
}

@Composable
internal fun SampleChips() {
    androidx.compose.foundation.layout.FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Ds.s8),
    ) {
        DsChip(label = "MAT", selected = true, iconResId = R.drawable.ic_check, onClick = {})
        DsChip(label = "SAT", selected = false, onClick = {})
        // Overrides the chip's accessibility role to RadioButton, to show how a caller can replace
        // the role.
        DsChip(label = "SCIENCE", selected = false, onClick = {}, modifier = Modifier.semantics { role = Role.RadioButton })
    }
    // This row also sets vertical spacing, because eight tags at 360dp wrap onto more than one
    // line, while the three chips above fit on one.
    androidx.compose.foundation.layout.FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Ds.s8),
        verticalArrangement = Arrangement.spacedBy(Ds.s8),
    ) {
        // Covers the shown TagKind values both with and without an icon.
        Tag("Practice", kind = TagKind.Subtle, iconResId = R.drawable.ic_practice)
        Tag("LIC ADO", kind = TagKind.Subtle, iconResId = R.drawable.ic_paper)
        Tag("74%", kind = TagKind.Brand)
        Tag("15:00", kind = TagKind.Attention, iconResId = R.drawable.ic_timer)
        Tag("98%", kind = TagKind.Success)
        Tag("+9 pts", kind = TagKind.Success)
        Tag("OPTIONAL", kind = TagKind.SubtleBorderless)
        Tag("New", kind = TagKind.SubtleBorderless, iconResId = R.drawable.ic_sparkle)
    }
}

@Composable
internal fun SampleIcons() {
    androidx.compose.foundation.layout.FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Ds.s12),
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(painterResource(R.drawable.ic_report), contentDescription = null, modifier = Modifier.dsIcon())
        Icon(painterResource(R.drawable.ic_filter), contentDescription = null, modifier = Modifier.dsIcon())
        Icon(painterResource(R.drawable.ic_language), contentDescription = null, modifier = Modifier.dsIcon())
        Icon(painterResource(R.drawable.ic_delete), contentDescription = null, modifier = Modifier.dsIcon())
        Icon(painterResource(R.drawable.ic_start), contentDescription = null, modifier = Modifier.dsIcon())
    }
}

@Composable
internal fun SampleEmpty() {
    DsEmptyState(
        title = "No finished papers yet",
        body = "Submitted papers and their reports appear here.",
        icon = "tests",
        actionLabel = "Find a paper",
    )
}

/**
 * Numbers in the preview names make the previews sort in this order; the content width is set by
 * Frame's 360dp whatever widthDp says.
 */
@Preview(showBackground = true, widthDp = 360,
    name = "1 Type", group = "Foundations and primitives")
@Composable
private fun TypePreview() = Frame { SampleType() }

@Preview(showBackground = true, name = "2 Buttons")
@Composable
private fun ButtonsPreview() = Frame { SampleButtons() }

@Preview(showBackground = true, name = "3 Section header")
@Composable
private fun SectionHeaderPreview() = Frame { SampleHeader() }

@Preview(showBackground = true, name = "4 List rows")
@Composable
private fun ListRowPreview() = Frame { SampleRows() }

@Preview(showBackground = true, name = "5 Progress cards")
@Composable
private fun ProgressCardPreview() = Frame { SampleProgressCard() }

@Preview(showBackground = true, name = "6 Chips + tags")
@Composable
private fun ChipsAndTagsPreview() = Frame { SampleChips() }

@Preview(showBackground = true, name = "7 Icons")
@Composable
private fun IconsPreview() = Frame { SampleIcons() }

@Preview(showBackground = true, name = "9 Empty state")
@Composable
private fun EmptyStatePreview() = Frame { SampleEmpty() }

// Every sample on one scrollable page, for the whole-theme previews.
@Composable
private fun Gallery(dark: Boolean = false, fontScale: Float = 1f) =
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (dark) dsDark.page else dsLight.page)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState()),
    ) {
        // The Box sits outside Frame's theme, so it takes its page colour straight from dsDark or
        // dsLight using the same flag.
        Frame(dark = dark, fontScale = fontScale, content = {
            SampleType()
            SampleButtons()
            SampleHeader()
            SampleRows()
            SampleProgressCard()
            SampleChips()
            SampleIcons()
            SampleEmpty()
        })
    }

/**
 * Public, unlike the per-component previews, so these gallery entry points can be reached from
 * outside this file.
 */
@Preview(showBackground = true, widthDp = 360,
    name = "Gallery · light",
    group = "Theme gallery")
@Composable
fun DsGalleryLight() {
    Gallery()
}

/**
 * UI_MODE_NIGHT_YES only sets the preview's system configuration; the design theme turns dark
 * because of dark = true below.
 */
@Preview(showBackground = true, widthDp = 360, uiMode = UI_MODE_NIGHT_YES,
    name = "Gallery · dark",
    group = "Theme gallery")
@Composable
fun DsGalleryDark() {
    Gallery(dark = true)
}

@Preview(showBackground = true, widthDp = 360,
    name = "Gallery · font 130%",
    group = "Theme gallery")
@Composable
fun DsGalleryFont130() {
    // At 1.3, 16sp body text renders as 20.8dp, so lines wrap sooner inside the fixed 360dp
    // column.
    Gallery(fontScale = 1.3f)
}

@Preview(showBackground = true, widthDp = 360,
    name = "Gallery · font 200%",
    group = "Theme gallery")
@Composable
fun DsGalleryFont200() {
    // At 2.0, the 28sp display style renders as 56dp, which makes the gallery much taller than the
    // screen; verticalScroll keeps the whole gallery reachable.
    Gallery(fontScale = 2.0f)
}
