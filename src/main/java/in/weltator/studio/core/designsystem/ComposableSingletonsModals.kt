/*
 * Holds composable lambdas for modal layouts, each stored once as a value on this object: an empty
 * column body and a grabber pill centered below the tab row.
 */
package `in`.weltator.studio.core.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsModals {
    /**
     * Renders nothing, so passing it where a ColumnScope body is required leaves that column
     * empty.
     */
    val emptyColumnContent: @Composable ColumnScope.() -> Unit = {
    }

    // Centered grabber pill placed below the tab row.
    val grabber: @Composable () -> Unit = {
            Box(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = TabHeight + 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // The pill is 32 by 4 dp. Its 2 dp corner radius is half its height, so both ends
                // are fully round, and the border color at half alpha keeps it faint.
                Box(
                    modifier = Modifier
                            .size(width = 32.dp, height = 4.dp)
                            .background(
                                Ds.colors.border.copy(alpha = 0.5f),
                                RoundedCornerShape(2.dp),
                            ),
                )
            }
    }
}
