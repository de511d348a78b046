/*
 * Lists the two modes a test runs in: practice and exam.
 */
package `in`.weltator.studio.core.model

enum class TestMode { PRACTICE, EXAM }
