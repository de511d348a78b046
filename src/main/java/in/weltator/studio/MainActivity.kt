package `in`.weltator.studio

import androidx.compose.runtime.Composable
import `in`.weltator.studio.feature.home.WelcomeScreen

// Welcome screen with its default options and a no-op login action.
internal val welcomeScreenFirst: @Composable () -> Unit = { WelcomeScreen(onEnter = {}) }
/**
 * Same default welcome screen and no-op login as the value above.
 */
internal val welcomeScreenSecond: @Composable () -> Unit = { WelcomeScreen(onEnter = {}) }
