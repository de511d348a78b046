/*
 * Holds two shared composable lambdas for study screens: an empty ColumnScope body and a close
 * icon drawn through DsIcon.
 */
package `in`.weltator.studio.core.designsystem

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object ComposableSingletonsStudyScreens {
    val emptyColumnContent: @Composable ColumnScope.() -> Unit = {
    }

    val closeIcon: @Composable () -> Unit = {
        DsIcon(name = "close")
    }
}
