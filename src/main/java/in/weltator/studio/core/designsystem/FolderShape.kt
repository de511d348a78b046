package `in`.weltator.studio.core.designsystem

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * A folder-tab silhouette for tabbed containers.
 *
 * The tab spans [tabWidth] and [tabHeight], curves down on its outer corners,
 * then joins the main panel along a shared transition curve. The tab's start edge
 * sits at [tabStart] (fraction of the width) from the start side when [tabAtEnd]
 * is false; when [tabAtEnd] is true the tab is flush with the end side and
 * [tabStart] is ignored.
 */
public class FolderShape(
    val tabWidth: Dp = TabWidth,
    val tabHeight: Dp = TabHeight,
    val tabStart: Float = 0f,
    val tabAtEnd: Boolean = false,
    val radius: Dp = 28.dp,
    val roundBottom: Boolean = true,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val width = size.width
        val height = size.height
        val tab = with(density) { tabHeight.toPx() }
        val panelTop = tab
        val tabBend = tab / 2f
        // Capped at half the panel height so the right-side top and bottom corners cannot overlap.
        // For example, height 100px with a 40px tab allows at most 30px.
        val r = with(density) { radius.toPx() }.coerceAtMost((height - tab) / 2f)
        val bottom = if (roundBottom) r else 0f

        // For a 20px tab the bend is 10px, so this corner is at most 14px even when 16dp is
        // larger.
        val outerCorner = minOf(with(density) { 16.dp.toPx() }, tabBend * 1.4f)
        // An end tab is drawn on the left and mirrored below, so it starts at 0 here.
        val tabLeft = if (tabAtEnd) 0f else tabStart * width
        // Keeps the tab's trailing bend clear of the panel's top-right corner, so the tab never
        // runs into or past that curve.
        val tabRight = (tabLeft + with(density) { tabWidth.toPx() }).coerceAtMost(width - r - tabBend)

        val path = Path()
        // Only an inset tab needs the panel's own top-left corner before rising into the tab.
        if (tabLeft > 0f) {
            path.moveTo(0f, panelTop + r)
            path.quadraticTo(0f, panelTop, r, panelTop)
            path.lineTo(tabLeft - tabBend, panelTop)
            path.quadraticTo(tabLeft, panelTop, tabLeft, panelTop - tabBend)
            path.lineTo(tabLeft, tabBend)
            path.quadraticTo(tabLeft, 0f, tabLeft + tabBend, 0f)
        } else {
            path.moveTo(0f, outerCorner)
            path.quadraticTo(0f, 0f, outerCorner, 0f)
        }
        path.lineTo(tabRight - tabBend, 0f)
        path.quadraticTo(tabRight, 0f, tabRight, tabBend)
        path.lineTo(tabRight, panelTop - tabBend)
        path.quadraticTo(tabRight, panelTop, tabRight + tabBend, panelTop)
        path.lineTo(width - r, panelTop)
        path.quadraticTo(width, panelTop, width, panelTop + r)
        path.lineTo(width, height - bottom)
        path.quadraticTo(width, height, width - bottom, height)
        path.lineTo(bottom, height)
        path.quadraticTo(0f, height, 0f, height - bottom)
        path.close()

        // The tab is drawn from the left; mirror it horizontally when its side is on the right: the
        // end side left to right, the start side right to left.
        if (tabAtEnd != (layoutDirection == LayoutDirection.Rtl)) {
            path.transform(Matrix().apply { translate(width, 0f); scale(-1f, 1f) })
        }
        return Outline.Generic(path)
    }
}
