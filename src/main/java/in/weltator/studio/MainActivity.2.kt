package `in`.weltator.studio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import `in`.weltator.studio.core.data.Push
import `in`.weltator.studio.core.design.EdgeColors
import `in`.weltator.studio.core.design.LocalEdgeColors
import `in`.weltator.studio.core.design.NmmsTheme

class MainActivity : ComponentActivity() {
    // Activity-scoped so the notification tap can jump to Updates after the
    // shell is already up.
    private val studentVm: StudentViewModel by viewModels()

    private fun handle(intent: Intent?) {
        // Only the "updates" value acts, and it only ever sets the flag to true; a null intent or
        // any other value changes nothing.
        if (intent?.getStringExtra("open") == "updates") studentVm.setUpdatesRequested(true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Push.createChannels(this)
        // Only a fresh start reads the launch intent; after recreation the same intent comes back,
        // and the activity-scoped view model already holds the flag.
        if (savedInstanceState == null) handle(intent)
        enableEdgeToEdge()
        setContent {
            val vm = studentVm
            val edges = remember { EdgeColors() }
            NmmsTheme(mode = vm.appearance) {
                CompositionLocalProvider(LocalEdgeColors provides edges) {
                    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                        // Content is drawn edge-to-edge, so the status/navigation bar
                        // strips are repainted with the live edge colours.
                        val bars = WindowInsets.safeDrawing
                        val density = LocalDensity.current
                        // Fallback colour when no top edge colour has been set yet.
                        val page = MaterialTheme.colorScheme.background
                        // Status bar icon contrast follows the top edge colour.
                        val top = if (edges.top != Color.Unspecified) edges.top else page
                        // A bright top colour (luminance above 0.5, e.g. white at 1.0) turns on
                        // the light-status-bar appearance, which draws dark icons.
                        val lightIcons = top.luminance() > 0.5f
                        val view = LocalView.current
                        // Runs after every committed composition, so the window flag follows each
                        // change of the top colour.
                        SideEffect {
                            val ctx = view.context
                            // Skipped when the view's context is not an Activity.
                            if (ctx is Activity) ctx.window?.let {
                                WindowCompat.getInsetsController(it, view).isAppearanceLightStatusBars = lightIcons
                            }
                        }
                        // drawBehind sits before the insets padding, so it covers the full box,
                        // including the bar strips the padding leaves empty.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .drawBehind {
                                    val topH = bars.getTop(density).toFloat()
                                    val botH = bars.getBottom(density).toFloat()
                                    // Paint the inset strips with the current edge colours.
                                    if (edges.top != Color.Unspecified && topH > 0f)
                                        drawRect(edges.top, Offset(0f, 0f), Size(size.width, topH))
                                    if (edges.bottom != Color.Unspecified && botH > 0f)
                                        // The strip hugs the bottom edge: height 2400 px with botH
                                        // 63 starts at y 2337.
                                        drawRect(edges.bottom, Offset(0f, size.height - botH),
                                            Size(size.width, botH))
                                }.windowInsetsPadding(bars),
                        ) {
                            StudentApp(vm)
                        }
                    }
                }
            }
        }
    }
}
