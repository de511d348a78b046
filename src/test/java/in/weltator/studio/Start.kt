/*
 * Runs the app's launch on the JVM, with Robolectric as the Android host and JUnit as the driver.
 * main runs the one test class through JUnitCore, prints each failure's trace to standard error,
 * and exits with 0 on success and 1 otherwise. The test starts Firebase, builds MainActivity
 * through its lifecycle and lets the main looper run. It then draws the window's decor view into a
 * bitmap, saves that as PNG, and prints every text found in the Compose semantics trees under the
 * window.
 */
package `in`.weltator.studio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import com.google.firebase.FirebaseApp
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The app's start on this machine, where Robolectric is the Android host: `main` runs [StartHost.launch],
 * which starts Firebase as the manifest's init provider does on a device, launches [MainActivity] as the
 * launcher would, writes a screenshot of the first screen to target/start.png and prints the texts shown on it.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(StartHost::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartHost {
    @Test
    fun launch() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Ten idle steps of 100 ms advance the main looper by one second in total, letting posted
        // work and the first frames run before the capture.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from getting a zero width or height when the view
        // has no size.
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/start.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        println("Texts on the first screen:")
        // The unmerged tree lists texts that a parent would merge as separate entries, in
        // depth-first order.
        composeRoots(root).forEach { texts(it.semanticsOwner.unmergedRootSemanticsNode).forEach { t -> println("  $t") } }
    }

    /**
     * This is a depth-first search of the view tree; a Compose root is returned without looking
     * into its children.
     */
    private fun composeRoots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            node.children.flatMap { texts(it) }
}
