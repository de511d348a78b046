/*
 * Exposes the view model's choose as a function of a nullable option id.
 */
package `in`.weltator.studio.feature.exam

import `in`.weltator.studio.StudentViewModel

internal class ChooseOption(
    private val viewModel: StudentViewModel,
) : (Int?) -> Unit {
    override fun invoke(optionId: Int?) = viewModel.choose(optionId)
}
