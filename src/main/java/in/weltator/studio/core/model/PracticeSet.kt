/*
 * Groups question numbers under an id and title as one practice set.
 */
package `in`.weltator.studio.core.model

data class PracticeSet(
    val id: String,
    val title: String,
    val questionNumbers: List<Int>
)
