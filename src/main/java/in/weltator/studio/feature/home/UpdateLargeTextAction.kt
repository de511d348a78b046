package `in`.weltator.studio.feature.home

import `in`.weltator.studio.StudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the "(Z)V" signature describe one Boolean parameter and no result.
 */
internal class UpdateLargeTextAction(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    StudentViewModel::class.java,
    "updateLargeText",
    "updateLargeText(Z)V",
    0,
), (Boolean) -> Unit {
    override fun invoke(largeText: Boolean) {
        (receiver as StudentViewModel).updateLargeText(largeText)
    }
}
