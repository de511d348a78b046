/*
 * Keeps the composable lambdas that design-system previews render, each held once as a value on
 * this object. Small lambdas for leading tiles, trailing chevrons and tag slots are passed into
 * the DsListRow samples below. The FlowRow lambdas lay out buttons, chips, tags and icons, and
 * each frame lambda wraps one Sample composable, or all of them, in a ColumnScope body.
 */
package `in`.weltator.studio.core.designsystem

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import `in`.weltator.studio.core.design.Kiru
import `in`.weltator.studio.core.design.KiruMood

// Composable lambdas used by the design-system previews.
object ComposableSingletonsPreviews {
    /**
     * A secondary button and a text action sit side by side. Both use no-op click handlers.
     */
    val flowRowButtons: @Composable FlowRowScope.() -> Unit = {
        DsSecondaryButton(label = "Review incorrect answers", onClick = {})
        DsTextAction(label = "Resume", onClick = {})
    }

    val bookIconTile: @Composable () -> Unit = {
        DsIconTile(name = "book")
    }

    val chevron: @Composable () -> Unit = {
        DsChevron()
    }

    /**
     * The question count goes through grouped() before it is joined to its label, so the number
     * appears in the format that extension produces.
     */
    val subjectsListRow: @Composable () -> Unit = {
            DsListRow(
                title = "Lesson practice",
                meta = listOf("7 subjects", 3511.grouped() + " questions"),
                leading = bookIconTile,
                trailing = chevron,
                onClick = {},
            )
    }

    val gridIconTile: @Composable () -> Unit = {
        DsIconTile(name = "grid")
    }

    val gridChevron: @Composable () -> Unit = {
        DsChevron()
    }

    /**
     * This row carries four meta entries, the most of any sample row here. It pairs gridIconTile
     * with gridChevron.
     */
    val topicsListRow: @Composable () -> Unit = {
            DsListRow(
                title = "Previous-year topics",
                meta = listOf("AP NMMS", "MAT + SAT", 1980.grouped() + " questions", "by topic and chapter"),
                leading = gridIconTile,
                trailing = gridChevron,
                onClick = {},
            )
    }

    val testsIconTile: @Composable () -> Unit = {
        DsIconTile(name = "tests", muted = true)
    }

    val resumeAction: @Composable () -> Unit = {
        DsTextAction(label = "Resume", onClick = {})
    }

    /**
     * This row adds a kicker and uses a muted leading tile. It puts the resume action in the tags
     * slot and sets no trailing chevron.
     */
    val grandTestListRow: @Composable () -> Unit = {
            DsListRow(
                title = "Grand Test 04",
                kicker = "Model paper",
                meta = listOf("In progress", "5 of 180 answered"),
                leading = testsIconTile,
                tags = resumeAction,
                onClick = {},
            )
    }

    val testsIcon: @Composable () -> Unit = {
        DsIconTile(name = "tests")
    }

    val officialKeyTag: @Composable () -> Unit = {
        DsTag(text = "Official key", tone = DsTone.SUCCESS)
    }

    val gujaratListRow: @Composable () -> Unit = {
            DsListRow(
                title = "Gujarat 2024\u201325",
                kicker = "Previous year paper",
                meta = listOf("180 questions", "3 h"),
                leading = testsIcon,
                tags = officialKeyTag,
                onClick = {},
            )
    }

    /**
     * Shows Kiru in the READY mood at a fixed 64 dp square.
     */
    val readyKiru: @Composable () -> Unit = {
        Kiru(mood = KiruMood.READY, modifier = Modifier.size(64.dp))
    }

    /**
     * Draws the same content as readyKiru but is held as a separate value.
     */
    val readyKiruSecond: @Composable () -> Unit = {
        Kiru(mood = KiruMood.READY, modifier = Modifier.size(64.dp))
    }

    /**
     * Only the first chip is selected, so the row shows both the selected and the unselected
     * state.
     */
    val chipsRow: @Composable FlowRowScope.() -> Unit = {
        DsChip(selected = true, onClick = {}, label = "All")
        DsChip(selected = false, onClick = {}, label = "Mock")
        DsChip(selected = false, onClick = {}, label = "Past papers")
    }

    /**
     * The first tag uses the default tone, and the next three use ACCENT, SUCCESS and WARNING in
     * that order.
     */
    val tagsRow: @Composable FlowRowScope.() -> Unit = {
        DsTag(text = "Not started")
        DsTag(text = "In progress", tone = DsTone.ACCENT)
        DsTag(text = "Official key", tone = DsTone.SUCCESS)
        DsTag(text = "Ungraded", tone = DsTone.WARNING)
    }

    /**
     * Each name in the list becomes one DsIcon in the flow row, in list order.
     */
    val iconsRow: @Composable FlowRowScope.() -> Unit = {
            for (icon in listOf(
                "home",
                "book",
                "tests",
                "profile",
                "grid",
                "search",
                "info",
                "open",
                "text-size",
            )) {
                DsIcon(name = icon)
            }
    }

    /**
     * Each frame lambda wraps a single sample composable, so it can be passed wherever a
     * ColumnScope body is expected.
     */
    val sampleTypeFrame: @Composable ColumnScope.() -> Unit = {
        SampleType()
    }

    val sampleButtonsFrame: @Composable ColumnScope.() -> Unit = {
        SampleButtons()
    }

    val sampleHeaderFrame: @Composable ColumnScope.() -> Unit = {
        SampleHeader()
    }

    val sampleRowsFrame: @Composable ColumnScope.() -> Unit = {
        SampleRows()
    }

    val sampleProgressFrame: @Composable ColumnScope.() -> Unit = {
        SampleProgressCard()
    }

    val sampleChipsFrame: @Composable ColumnScope.() -> Unit = {
        SampleChips()
    }

    val sampleIconsFrame: @Composable ColumnScope.() -> Unit = {
        SampleIcons()
    }

    val sampleEmptyFrame: @Composable ColumnScope.() -> Unit = {
        SampleEmpty()
    }

    /**
     * Runs every sample in one column. It starts with the progress card and ends with type, which
     * is a different order from the single-sample frames above.
     */
    val allSamplesFrame: @Composable ColumnScope.() -> Unit = {
            SampleProgressCard()
            SampleHeader()
            SampleRows()
            SampleButtons()
            SampleChips()
            SampleIcons()
            SampleEmpty()
            SampleType()
    }
}
