/*
 * Provides fixed composable lambdas that the home screens pass as slot content: icon tiles,
 * chevrons, top bars, muted icons and a button label. Each is built once as a property of a single
 * object, so every use shares the same lambda instance instead of allocating a new one on each
 * recomposition.
 */
package `in`.weltator.studio.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsChevron
import `in`.weltator.studio.core.designsystem.DsIcon
import `in`.weltator.studio.core.designsystem.DsIconTile
import `in`.weltator.studio.core.designsystem.DsTopBar

/**
 * Stateless composable slot contents used by the home screens, kept as
 * single shared instances.
 */
internal object ComposableSingletonsHomeScreens {

  val testsTile: @Composable () -> Unit = {
    DsIconTile(
      name = "tests",
    )
  }

  val testsChevron: @Composable () -> Unit = { DsChevron() }

  val testLibraryTopBar: @Composable () -> Unit = {
    DsTopBar(
      title = "Test library",
    )
  }

  /**
   * Renders nothing, so a slot filled with this lambda adds no UI.
   */
  val testLibraryEmptyContent: @Composable () -> Unit = { }

  val gridIcon: @Composable () -> Unit = {
    DsIcon(
      name = "grid",
      tint = Ds.colors.textMuted,
    )
  }

  val profileTopBar: @Composable () -> Unit = {
    DsTopBar(
      title = "You",
    )
  }

  /**
   * The RowScope receiver lets this label fill a Row-scoped slot such as a Material button's
   * content.
   */
  val retryAccessCheckLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Retry access check",
    )
  }

  val profileEmptyContent: @Composable () -> Unit = { }

  val profileTile: @Composable () -> Unit = {
    DsIconTile(
      name = "profile",
    )
  }

  val profileChevron: @Composable () -> Unit = { DsChevron() }

  /**
   * The support and privacy rows both show the same "info" tile.
   */
  val supportRowTile: @Composable () -> Unit = {
    DsIconTile(
      name = "info",
    )
  }

  /**
   * Identical to privacyRowOpenIcon; both draw the small, muted "open" icon as separate instances.
   */
  val supportRowOpenIcon: @Composable () -> Unit = {
    DsIcon(
      name = "open",
      size = Ds.iconSmall,
      tint = Ds.colors.textMuted,
    )
  }

  val privacyRowTile: @Composable () -> Unit = {
    DsIconTile(
      name = "info",
    )
  }

  val privacyRowOpenIcon: @Composable () -> Unit = {
    DsIcon(
      name = "open",
      size = Ds.iconSmall,
      tint = Ds.colors.textMuted,
    )
  }

  val backTile: @Composable () -> Unit = {
    DsIconTile(
      name = "back",
    )
  }

  val closeTile: @Composable () -> Unit = {
    DsIconTile(
      name = "close",
    )
  }
}
