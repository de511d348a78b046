/*
 * Holds one folder's tab, color, ink, label and a count kept as text.
 */
package `in`.weltator.studio.feature.access

import androidx.compose.ui.graphics.Color

internal class Folder(val tab: String, val color: Color, val ink: Color, val count: String, val label: String)
