/*
 * Holds one modal button's label, tone, enabled flag and click handler.
 */
package `in`.weltator.studio.core.designsystem

import `in`.weltator.studio.core.design.Raise

data class ModalAction(
    val label: String,
    val tone: Raise = Raise.INK,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
