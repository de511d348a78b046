package `in`.weltator.studio.core.design

/** Surface kinds for raised elements. */
enum class Raise { INK, GO, PLAIN, WHITE, DANGER }
