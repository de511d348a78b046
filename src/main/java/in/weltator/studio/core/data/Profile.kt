/*
 * Holds a user's name, class level, optional district, email and uid.
 */
package `in`.weltator.studio.core.data

data class Profile(
    val name: String,
    val classLevel: Int,
    val district: String?,
    val email: String,
    val uid: String,
)
