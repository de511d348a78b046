package `in`.weltator.studio.feature.home

/** One row in the Learning list. */
internal data class Learning(
    val title: String,
    val subtitle: String,
    val tag: String,
    val detail: String,
    val answered: Int?,
    val total: Int,
    val action: () -> Unit,
)
