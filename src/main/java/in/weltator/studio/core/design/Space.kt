package `in`.weltator.studio.core.design

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Spacing scale. */
object Space {
    /**
     * Steps are 2, 4, 8, 12, 16, 24, 32 dp; from s upward each is a multiple of 4.
     */
    val xxs: Dp = 2.dp
    val xs: Dp = 4.dp
    val s: Dp = 8.dp
    val m: Dp = 12.dp
    val l: Dp = 16.dp
    val xl: Dp = 24.dp
    val xxl: Dp = 32.dp

    /** The same steps under the names the screens use. */
    @get:JvmName("getXsStep") val XS: Dp = xs
    @get:JvmName("getSStep") val S: Dp = s
    @get:JvmName("getLStep") val L: Dp = l
}
