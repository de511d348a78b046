/*
 * Holds an image id with a top and a bottom color.
 */
package `in`.weltator.studio.feature.lessons

import androidx.compose.ui.graphics.Color

internal data class BookArt(val image: Int, val top: Color, val bottom: Color)
