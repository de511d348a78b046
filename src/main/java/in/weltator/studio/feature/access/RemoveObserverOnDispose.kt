package `in`.weltator.studio.feature.access

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Removes the lifecycle observer from its lifecycle when the effect is disposed.
 */
class RemoveObserverOnDispose(
  private val lifecycle: Lifecycle,
  private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
  /**
   * Without this removal the observer would keep receiving lifecycle events, and keep its captures
   * alive, after the effect leaves composition.
   */
  override fun dispose() {
    lifecycle.removeObserver(observer)
  }
}
