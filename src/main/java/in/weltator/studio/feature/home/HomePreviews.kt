/*
 * Four previews show the home screen in the light or dark theme, with or without the updates
 * sheet, and all of them call one private helper. The helper gets the StudentViewModel and seeds
 * three sample notices once by writing the view model's delegated notices state through
 * reflection. When the sheet is wanted, it also sets the updates request flag. It then draws
 * HomeScreen inside the theme, and every navigation callback only logs its argument.
 */
package `in`.weltator.studio.feature.home

import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel

import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.data.Notice
import `in`.weltator.studio.core.design.NmmsTheme

/** State checks: the populated home screen (the behind-sheet background), plus the
 *  updates sheet open over it, in both themes — four previews to verify by eye. */
@Composable fun HomeLight() = HomeCheck(dark = false, sheet = false)
@Composable fun HomeDark() = HomeCheck(dark = true, sheet = false)
@Composable fun HomeSheetLight() = HomeCheck(dark = false, sheet = true)
@Composable fun HomeSheetDark() = HomeCheck(dark = true, sheet = true)

@Composable
private fun HomeCheck(dark: Boolean, sheet: Boolean) {
    fun log(what: String) = Log.i("HomeLink", what)

    val vm: StudentViewModel = viewModel()
    // Seed the notices once, on the first composition only.
    remember {
        // Each notice's time is set back from this instant: 5 × 60,000 ms is five minutes, 3 ×
        // 3,600,000 ms is three hours, and 26 × 3,600,000 ms is twenty-six hours.
        val now = System.currentTimeMillis()
        val notices = listOf(
            Notice(
                id = "release:gt05",
                title = "Grand Test 05 is out",
                body = "180 questions · 180 min. Ready in Practice papers.",
                at = now - 5 * 60_000L,
                target = "paper:grand-04",
            ),
            Notice(
                id = "access:x",
                title = "Full access unlocked",
                body = "All practice sets and mock tests are open until 10 Jan 2027.",
                at = now - 3 * 3_600_000L,
                target = "profile",
            ),
            Notice(
                id = "announce:gt06",
                title = "Grand Test 06 is coming",
                body = "Opens Tomorrow, 7:00 PM. 180 questions · 180 min.",
                at = now - 26 * 3_600_000L,
                target = "tests",
            ),
        )
        // Writes the view model's notices state directly through its delegate field.
        val field = StudentViewModel::class.java.getDeclaredField("notices\$delegate")
        // The delegate field is private, so access must be enabled before get, or reflection
        // throws IllegalAccessException.
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val state = field.get(vm) as MutableState<List<Notice>>
        state.value = notices
        // Only the two sheet previews set this flag; the others leave it at whatever value it
        // already holds.
        if (sheet) vm.updatesRequested = true
        Unit
    }
    // The theme is chosen by a name string, either Dark or Light.
    NmmsTheme(if (dark) "Dark" else "Light") {
        HomeScreen(
            vm,
            onNavigate = { log("navigate $it") },
            onOpenTest = { log("openTest $it") },
            onResume = { log("resume $it") },
            onResult = { log("result $it") },
            onLessonQuiz = { log("lessonQuiz $it") },
        )
    }
}
