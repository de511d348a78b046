package `in`.weltator.studio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import `in`.weltator.studio.core.design.NmmsTheme

/**
 * Preview fixtures that render screen content inside the app theme.
 */

@Preview(name = "Email — default width", showBackground = true)
@Composable
fun UnslopEmailPreview() = PreviewFrame { ComposableSingletonsUnslopPreviews.lambda1440708623App() }

@Preview(name = "Profile — default width", showBackground = true)
@Composable
fun UnslopProfilePreview() = PreviewFrame { ComposableSingletonsUnslopPreviews.lambda1888757884App() }

@Preview(name = "Access — default width", showBackground = true)
@Composable
fun UnslopAccessPreview() = PreviewFrame { ComposableSingletonsUnslopPreviews.lambda1960826347App() }

@Preview(name = "Welcome — default width", showBackground = true)
@Composable
fun UnslopWelcomePreview() = PreviewFrame { ComposableSingletonsUnslopPreviews.lambda1411221931App() }

/**
 * Calls NmmsTheme directly with "Dark", skipping PreviewFrame, so this preview has no full-size
 * box or inset padding.
 */
@Preview(name = "Email — dark", showBackground = true)
@Composable
fun UnslopEmailDarkPreview() = NmmsTheme("Dark") { ComposableSingletonsUnslopPreviews.lambda957189013App() }

/** Full-size surface, padded clear of the safe-drawing insets, inside the app theme. */
@Composable
private fun PreviewFrame(content: @Composable () -> Unit) {
    // Default theme arguments; only the dark preview passes a theme name.
    NmmsTheme {
        // Padding follows fillMaxSize, so the box still fills the screen while content stays clear
        // of system bars and cutouts.
        Box(Modifier.fillMaxSize().safeDrawingPadding(), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}
