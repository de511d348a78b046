/*
 * Robolectric Compose tests for the design kit. They cover NmmsTheme's palette for each mode, how
 * EdgeColor entries pass top and bottom colours between screens through EdgeColors, whether the
 * gallery previews compose with their resources, and whether Kiru drops its poke reaction when its
 * mood changes mid-animation. The rule chain registers ComponentActivity with the package manager
 * before the compose rule starts it; reversing that order would start an activity the package
 * manager doesn't know.
 */
package `in`.weltator.studio.core.design

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsColors
import `in`.weltator.studio.core.designsystem.DsGalleryDark
import `in`.weltator.studio.core.designsystem.DsGalleryFont130
import `in`.weltator.studio.core.designsystem.DsGalleryFont200
import `in`.weltator.studio.core.designsystem.DsGalleryLight
import `in`.weltator.studio.core.designsystem.dsDark
import `in`.weltator.studio.core.designsystem.dsLight
import org.junit.Assert.assertEquals
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DesignKitTest {
    private val compose = createComposeRule()

    // The compose rule hosts its content in a ComponentActivity, which the app manifest doesn't list.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun themeModesGiveTheLightAndDarkPalettes() {
        // Values are captured during composition and asserted only after waitForIdle, outside the
        // composable.
        val seen = HashMap<String, Triple<Boolean, DsColors, Color>>()
        compose.setContent {
            for (mode in listOf("Light", "Dark")) NmmsTheme(mode) {
                seen[mode] = Triple(MaterialTheme.extra.dark, Ds.colors, MaterialTheme.colorScheme.background)
            }
            // With no mode argument, the default must match Light.
            NmmsTheme { seen["default"] = Triple(MaterialTheme.extra.dark, Ds.colors, MaterialTheme.colorScheme.background) }
        }
        compose.waitForIdle()
        assertEquals(Triple(false, dsLight, dsLight.page), seen["Light"])
        assertEquals(Triple(true, dsDark, dsDark.page), seen["Dark"])
        assertEquals(seen["Light"], seen["default"])
    }

    @Test
    fun edgeColorsFollowTheShownScreenAndClearWhenItLeaves() {
        // A local EdgeColors is provided so its top and bottom can be read directly.
        val edges = EdgeColors()
        var first by mutableStateOf(true)
        var second by mutableStateOf(false)
        compose.setContent {
            CompositionLocalProvider(LocalEdgeColors provides edges) {
                if (first) EdgeColor(Color.Red)
                if (second) EdgeColor(navigationBar = Color.Blue)
            }
        }
        compose.waitForIdle()
        // The first screen gives only a top colour, so bottom stays Unspecified.
        assertEquals(Color.Red to Color.Unspecified, edges.top to edges.bottom)
        // The next screen takes over; the leaving one must not clear its colours.
        second = true
        compose.waitForIdle()
        first = false
        compose.waitForIdle()
        assertEquals(Color.Unspecified to Color.Blue, edges.top to edges.bottom)
        second = false
        compose.waitForIdle()
        // With no EdgeColor left in the composition, both sides clear.
        assertEquals(Color.Unspecified to Color.Unspecified, edges.top to edges.bottom)
    }

    @Test
    fun galleriesRenderWithTheirResources() {
        compose.setContent { Column { DsGalleryLight(); DsGalleryDark(); DsGalleryFont130(); DsGalleryFont200() } }
        // One match per gallery, four galleries in all.
        compose.onAllNodesWithText("Grand Test 04").assertCountEquals(4)
        compose.onAllNodesWithText("No finished papers yet").assertCountEquals(4)
    }

    @Test
    fun aMoodBounceDuringAPokeEndsTheReactionFace() {
        var mood by mutableStateOf(KiruMood.READY)
        compose.setContent { Kiru(mood, onPoke = {}) }
        // A manual clock lets the click, the mood change and the end of the animations happen at
        // set times.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription("Kiru the blackbuck", substring = true).performClick()
        compose.mainClock.advanceTimeBy(100)
        // The celebration's squash interrupts the poke's squash; the reaction face must still go.
        mood = KiruMood.CELEBRATE
        // Five seconds lets every animation finish; the description must then name only the
        // celebration.
        compose.mainClock.advanceTimeBy(5_000)
        compose.onNodeWithContentDescription("Kiru the blackbuck, celebrating").assertExists()
    }
}
