/*
 * Three library filters, each holding the label shown for it.
 */
package `in`.weltator.studio.feature.home

internal enum class LibraryFilter(val label: String) {
    ALL("All"), MOCK("Mock"), PREVIOUS("Past papers")
}
