package `in`.weltator.studio.feature.home

/** Whether notifications are enabled, and the action that asks for them. */
internal class PushPermission(val enabled: Boolean, val request: () -> Unit)
