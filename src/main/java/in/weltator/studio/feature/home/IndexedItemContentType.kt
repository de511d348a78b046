package `in`.weltator.studio.feature.home

internal class IndexedItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Touches the item for the index check; every item has the default (null) content type.
    override fun invoke(index: Int): Any? {
        // An index outside 0 until items.size throws instead of returning null.
        items[index]
        return null
    }
}
