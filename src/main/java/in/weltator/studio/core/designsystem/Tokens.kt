package `in`.weltator.studio.core.designsystem

import androidx.compose.ui.graphics.Color

// Light and dark colour palettes.
val dsLight = DsColors(
    Color.White, Color(0xFFF8F8F8), Color(0xFFF2F2F2),
    Color(0xFFE5E5E5), Color(0xFFE6E6E6), Color(0xFF808080),
    Color.Black, Color(0xFF666666), Color(0xFF375CE3),
    Color.White, Color(0xFFE9EEFF), Color(0xFF1F3BA6),
    Color(0xFF007C23), Color(0xFFEAFAEE), Color(0xFF7A5E00),
    Color(0xFFFEF3D3), Color(0xFFC43939), Color(0xFFFFEFEF),
    Color(0xFFEEF2FF), Color(0xFF172654), Color(0xFF44516F),
    Color(0xFFD1D9F2), Color(0xFF375CE3),
)

/**
 * Arguments are positional. Each of the 23 colours must sit in the same slot as its dsLight
 * counterpart, or the themes swap roles.
 */
val dsDark = DsColors(
    Color(0xFF141414), Color(0xFF1C1C1C), Color(0xFF232323),
    Color(0xFF333333), Color(0xFF333333), Color(0xFF8C8C8C),
    Color.White, Color(0xFFB3B3B3), Color(0xFF7491FF),
    Color(0xFF0A1436), Color(0xFF17213F), Color(0xFFDAE2FF),
    Color(0xFF5ED981), Color(0xFF0E2A17), Color(0xFFF7C325),
    Color(0xFF3A3112), Color(0xFFFF8585), Color(0xFF2E1414),
    Color(0xFF202738), Color(0xFFF4F6FF), Color(0xFFBFC9E3),
    Color(0xFF49536C), Color(0xFF94AAFF),
)

/**
 * Groups digits using the default locale. For example, 1234567 gives "1,234,567" in English and
 * -1234 gives "-1,234".
 */
fun Int.grouped(): String = "%,d".format(this)
