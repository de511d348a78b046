package `in`.weltator.studio.core.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `in`.weltator.studio.core.design.Button3D

/** Shared modal geometry — the folder tab that rides the top edge. */
internal val TabWidth = 116.dp
internal val TabHeight = 24.dp

/** The modal card surface, re-read per recomposition so it tracks the
 *  live theme. Dark uses a fixed #1E1E1E so the card reads as a
 *  distinct layer; light keeps pure white. */
val ModalSurface: Color
    /**
     * Only the dsDark palette gets the dark card. Any other palette value falls through to white.
     */
    @Composable get() = when (Ds.colors) {
        dsDark -> Color(0xFF1E1E1E)
        else -> Color.White
    }

private val ModalIconPaths: Map<String, String> = mapOf(
    "wifi" to "M1 9l2 2c5-5 13-5 18 0l2-2C16.9 2.9 7.1 2.9 1 9zm8 8 3 3 3-3a4.2 4.2 0 0 0-6 0zm-4-4 2 2a7 7 0 0 1 10 0l2-2a9.9 9.9 0 0 0-14 0z",
    "lock" to "M18 8h-1V6A5 5 0 0 0 7 6v2H6a2 2 0 0 0-2 2v10a2 2 0 0 0 2 2h12a2 2 0 0 0 2-2V10a2 2 0 0 0-2-2zM9 6a3 3 0 0 1 6 0v2H9z",
    "lock_open" to "M18 8h-9V6a3 3 0 0 1 5.8-1.1l1.9-.6A5 5 0 0 0 7 6v2H6a2 2 0 0 0-2 2v10a2 2 0 0 0 2 2h12a2 2 0 0 0 2-2V10a2 2 0 0 0-2-2z",
    "check" to "M9 16.2 4.8 12l-1.4 1.4L9 19 21 7l-1.4-1.4z",
    "close" to "M19 6.4 17.6 5 12 10.6 6.4 5 5 6.4 10.6 12 5 17.6 6.4 19 12 13.4 17.6 19 19 17.6 13.4 12z",
    "error" to "M12 2a10 10 0 1 0 0 20 10 10 0 0 0 0-20zm1 15h-2v-2h2zm0-4h-2V7h2z",
    "info" to "M12 2a10 10 0 1 0 0 20 10 10 0 0 0 0-20zm1 15h-2v-6h2zm0-8h-2V7h2z",
    "delete" to "M6 19a2 2 0 0 0 2 2h8a2 2 0 0 0 2-2V7H6zM19 4h-3.5l-1-1h-5l-1 1H5v2h14z",
)

/**
 * Entries are never evicted, so each name's vector is built once and then reused for the life of
 * the process.
 */
private val IconCache = HashMap<String, ImageVector>()

/** Builds (once) and caches the 24dp vector icon for a name in [ModalIconPaths]. */
fun nmmsIcon(name: String): ImageVector = IconCache.getOrPut(name) {
    // The 24x24 viewport matches the 0–24 coordinates of the path strings. The black fill is only
    // a base colour, since Icon tints the vector with its own colour.
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
        .addPath(
            pathData = PathParser().parsePathString(ModalIconPaths.getValue(name)).toNodes(),
            fill = SolidColor(Color.Black),
        )
        .build()
}

/** Tone-coloured 56dp accent tile with a vector icon, or an indeterminate
 *  ring when [icon] is `"pending"`. Decorative: the title carries the
 *  meaning for assistive tech. */
@Composable
fun ModalBadge(tone: ModalTone, icon: String) {
    val c = Ds.colors
    val (bg, fg) = when (tone) {
        ModalTone.Error -> c.errorContainer to c.error
        ModalTone.Success -> c.successContainer to c.success
        ModalTone.Pending -> c.warningContainer to c.warning
        ModalTone.Neutral -> c.surface2 to c.text
    }
    Box(
        Modifier
            .size(56.dp)
            .background(bg, RoundedCornerShape(18.dp))
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // "pending" is a sentinel that has no entry in ModalIconPaths. Routing it to nmmsIcon would throw.
        if (icon == "pending") {
            CircularProgressIndicator(
                Modifier.size(26.dp),
                color = fg,
                trackColor = fg.copy(alpha = 0.2f),
                strokeWidth = 3.dp,
            )
        } else {
            Icon(nmmsIcon(icon), null, Modifier.size(30.dp), fg)
        }
    }
}

@Composable
fun ModalText(text: String, small: Boolean = false, live: Boolean = false) {
    Text(
        text,
        style = if (small) DsType.bodySmall else DsType.body.copy(lineHeight = 22.sp),
        color = Ds.colors.textMuted,
        modifier = if (live) Modifier.semantics { liveRegion = LiveRegionMode.Polite } else Modifier,
    )
}

@Composable
fun ModalChip(text: String) {
    Text(
        text,
        style = DsType.label.copy(fontSize = 13.sp),
        color = Ds.colors.text,
        modifier = Modifier
            .background(
                if (Ds.colors == dsDark) Color(0xFF2A2A2A) else Color(0xFFF1F1F3),
                Ds.r12,
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
    )
}

/**
 * The one modal body every kind shares: badge → title → [content] →
 * actions. Dialogs and sheets differ only in the container around it.
 */
@Composable
private fun ModalBody(
    title: String,
    tone: ModalTone?,
    icon: String?,
    primary: ModalAction?,
    secondary: ModalAction?,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The badge and its 16dp gap appear only when both tone and icon are given.
    if (tone != null && icon != null) {
        ModalBadge(tone, icon)
        Spacer(Modifier.height(16.dp))
    }
    Text(
        title,
        style = DsType.headline.copy(fontWeight = FontWeight.Bold),
        color = Ds.colors.text,
        modifier = Modifier.semantics { heading() },
    )
    // This column is always emitted, so an empty content slot still adds 8dp below the title.
    Column(
        Modifier.padding(top = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
    // When both actions are null, the 22dp gap is skipped as well.
    if (primary != null || secondary != null) {
        Column(
            Modifier.padding(top = 22.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            primary?.let { action ->
                Button3D(action.label, action.onClick, Modifier.fillMaxWidth(), action.enabled, action.tone)
            }
            secondary?.let { action ->
                Button3D(action.label, action.onClick, Modifier.fillMaxWidth(), action.enabled, action.tone)
            }
        }
    }
}

/**
 * The ONE dialog every nmms surface renders — geometry, scrim,
 * dismissal, badge, typography, actions and focus are identical
 * event-to-event. Callers supply intent, actions and an optional body
 * [content] slot.
 *
 * Width caps at 480dp and centres; content scrolls internally.
 */
@Composable
fun NmmsDialog(
    title: String,
    onDismiss: () -> Unit,
    primary: ModalAction?,
    secondary: ModalAction? = null,
    tone: ModalTone? = null,
    icon: String? = null,
    dismissible: Boolean = true,
    busy: Boolean = false,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // A busy modal cannot be dismissed mid-operation.
    val canDismiss = dismissible && !busy
    Dialog(
        onDismissRequest = { if (canDismiss) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = canDismiss,
            dismissOnClickOutside = canDismiss,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                Modifier
                    .widthIn(max = 480.dp)
                    .fillMaxWidth()
                    .background(ModalSurface, FolderShape())
                    .verticalScroll(rememberScrollState())
                    .padding(start = 24.dp, end = 24.dp, top = TabHeight + 24.dp, bottom = 20.dp)
                    .semantics { this.paneTitle = title },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ModalBody(title, tone, icon, primary, secondary, content)
            }
        }
    }
}

/**
 * The sheet counterpart: the same folder surface with Material3
 * interaction (drag + animation).
 *
 * Passing [title] gives the sheet the SAME body as [NmmsDialog]
 * (shared [ModalBody]) — badge, type, text, chips and actions are
 * visually identical across both modal kinds. Without a title the
 * [content] is raw and the caller owns its layout.
 *
 * The navigation bar inset is applied to the sheet's content, keeping
 * it clear of the gesture or button bar.
 */
@Composable
fun NmmsSheet(
    onDismiss: () -> Unit,
    title: String? = null,
    primary: ModalAction? = null,
    secondary: ModalAction? = null,
    tone: ModalTone? = null,
    icon: String? = null,
    scrim: Boolean = true,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The bottom corners stay square because the sheet meets the screen's bottom edge.
    val shape = FolderShape(roundBottom = false)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = shape,
        // Card surface, not the Material default `surface`.
        containerColor = ModalSurface,
        dragHandle = { Spacer(Modifier.height(TabHeight)) },
        contentWindowInsets = { WindowInsets.navigationBars },
        scrimColor = if (scrim) BottomSheetDefaults.ScrimColor else Color.Transparent,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With no title, primary, secondary, tone and icon are ignored.
            if (title != null) ModalBody(title, tone, icon, primary, secondary, content)
            else content()
        }
    }
}
