package `in`.weltator.studio.core.designsystem

/**
 * Semantic tone for components, so colour reads as meaningful, not decorative.
 */
public enum class DsTone { NEUTRAL, ACCENT, SUCCESS, WARNING }
