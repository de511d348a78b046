/*
 * Four tones a modal can take; nothing here maps them to colours.
 */
package `in`.weltator.studio.core.designsystem

enum class ModalTone {
    Error,
    Pending,
    Success,
    Neutral,
}
