/*
 * Defines the account screens' colors and fills them from the active Ds palette, so these screens
 * follow whatever Ds supplies.
 */
package `in`.weltator.studio.feature.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import `in`.weltator.studio.core.designsystem.Ds

/** Palette for the account screens. */
internal class AuthColors(
    val headerTop: Color,
    val headerBottom: Color,
    val headerText: Color,
    val headerMuted: Color,
    val sheet: Color,
    val track: Color,
    val thumb: Color,
    val border: Color,
    val text: Color,
    val muted: Color,
    val hint: Color,
    val action: Color,
    val link: Color,
    val error: Color,
)

/** The account screens' palette, taken from the active Ds palette. */
@Composable
internal fun authColors(): AuthColors {
    val c = Ds.colors
    /**
     * Several roles share one Ds color: headerBottom, sheet and thumb use page, muted and hint use
     * textMuted, and action and link use accent, so changing one Ds color moves them all.
     */
    return AuthColors(
        headerTop = c.hero, headerBottom = c.page, headerText = c.onHero, headerMuted = c.onHeroMuted,
        sheet = c.page, track = c.surface2, thumb = c.page, border = c.border,
        text = c.text, muted = c.textMuted, hint = c.textMuted, action = c.accent, link = c.accent, error = c.error,
    )
}
