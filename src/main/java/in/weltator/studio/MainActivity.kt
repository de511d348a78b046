package `in`.weltator.studio

import androidx.compose.runtime.Composable
import `in`.weltator.studio.feature.home.WelcomeScreen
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
import android.net.Uri
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import `in`.weltator.studio.feature.account.ProfileSetupScreen
import `in`.weltator.studio.feature.account.SetAccessScreen
import `in`.weltator.studio.feature.account.EmailScreen
import `in`.weltator.studio.feature.account.VerifyEmailScreen
import `in`.weltator.studio.feature.exam.ExamScreen
import `in`.weltator.studio.feature.home.TestsScreen
import `in`.weltator.studio.feature.home.PreviousPapersScreen
import `in`.weltator.studio.feature.home.ProfileScreen
import `in`.weltator.studio.feature.home.DetailsScreen
import `in`.weltator.studio.feature.home.HomeScreen
import `in`.weltator.studio.feature.lessons.LessonDetailScreen
import `in`.weltator.studio.feature.lessons.LessonQuizScreen
import `in`.weltator.studio.feature.lessons.LessonResultScreen
import `in`.weltator.studio.feature.lessons.LessonReviewScreen
import `in`.weltator.studio.feature.lessons.LessonsHubScreen
import `in`.weltator.studio.feature.review.ResultsScreen
import `in`.weltator.studio.feature.review.AnswerReviewScreen
import `in`.weltator.studio.feature.topics.TopicsScreen
import `in`.weltator.studio.feature.topics.TopicDetailScreen
import `in`.weltator.studio.feature.topics.TopicQuizScreen
import `in`.weltator.studio.feature.topics.TopicSavedScreen
import `in`.weltator.studio.feature.topics.TopicReviewScreen

// Welcome screen with its default options and a no-op login action.
internal val welcomeScreenFirst: @Composable () -> Unit = { WelcomeScreen(onEnter = {}) }
/**
 * Same default welcome screen and no-op login as the value above.
 */
internal val welcomeScreenSecond: @Composable () -> Unit = { WelcomeScreen(onEnter = {}) }

class MainActivity : ComponentActivity() {
    // Activity-scoped so the notification tap can jump to Updates after the
    // shell is already up.
    private val studentVm: StudentViewModel by viewModels()

    private fun handle(intent: Intent?) {
        // Only the "updates" value acts, and it only ever sets the flag to true; a null intent or
        // any other value changes nothing.
        if (intent?.getStringExtra(Push.OPEN_EXTRA) == Push.OPEN_UPDATES) studentVm.setUpdatesRequested(true)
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
                        val lightStatusBar = top.luminance() > 0.5f
                        val view = LocalView.current
                        // Runs after every committed composition, so the window flag follows each
                        // change of the top colour.
                        SideEffect {
                            val ctx = view.context
                            // Skipped when the view's context is not an Activity.
                            if (ctx is Activity) ctx.window?.let {
                                WindowCompat.getInsetsController(it, view).isAppearanceLightStatusBars = lightStatusBar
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

// ── Cross-stack routing helpers ──
internal fun home(nav: NavHostController) = nav.navigate("home") { popUpTo("home") { inclusive = true }; launchSingleTop = true }

// A tab-root switch: pops back to home saving its state and restores the target tab's.
// "topics" only avoids a duplicate on top, so the stack below it is kept.
internal fun tab(nav: NavHostController, route: String) {
    nav.navigate(route) {
        if (route == "topics") launchSingleTop = true
        else { popUpTo("home") { saveState = true }; launchSingleTop = true; restoreState = true }
    }
}

internal fun results(nav: NavHostController, id: String) = nav.navigate("results/$id") { popUpTo("home"); launchSingleTop = true }    // pops back to home, so the exam is replaced
// When the test can't be opened, the tap does nothing. The test is selected before navigating
// because "details" reads vm.selectedTestId.
internal fun openPaper(vm: StudentViewModel, nav: NavHostController, id: String) { if (vm.canOpen(id)) { vm.selectTest(id); nav.navigate("details") } }
// Goes straight to "exam" and skips "details", so the exam route repeats the lock check.
internal fun resumePaper(vm: StudentViewModel, nav: NavHostController, id: String) { if (vm.canOpen(id)) { vm.selectTest(id); nav.navigate("exam") } }

internal fun enterHome(nav: NavHostController) = nav.navigate("home") { popUpTo(0) { inclusive = true } }    // clears the whole stack

// Post-auth gate routing: an unverified account must verify; a verified account without a profile goes to profileSetup.
internal fun signedIn(nav: NavHostController, vm: StudentViewModel, hasProfile: Boolean) =
    nav.navigate(if (!vm.emailVerified) "verifyEmail" else if (hasProfile) "home" else "profileSetup") { popUpTo(0) { inclusive = true } }

/**
 * The root NavHost: owns the cross-stack moves and the exam lock; every destination shares the one StudentViewModel.
 *   Lock: visiting "details"/"exam" for a test that can't be opened redirects back home.
 *   The submit swap: from "exam", the submitted attempt id moves on to "results/{id}".
 *   openPaper/resumePaper single-source the opening of a paper.
 */
@Composable
fun StudentApp(vm: StudentViewModel) {
    val nav = rememberNavController()

    // Let the VM know each time the app comes back to the foreground (ON_RESUME also fires on first composition).
    LifecycleResumeEffect(Unit) { vm.onResume(); PauseOrDisposeResult(this) }

    // Computed once per composition and kept. Later auth or profile changes don't move the start
    // destination; after that, routing goes through signedIn, enterHome and the explicit
    // navigations.
    val start = remember {
        if (!vm.authRequired) if (vm.onboarded) "home" else "welcome"
        else if (vm.signedIn) { if (!vm.emailVerified) "verifyEmail" else if (vm.profile == null) "profileSetup" else "home" } else "welcome"
    }
    // Quick fade transitions; instant under reduced motion.
    NavHost(navController = nav, startDestination = start,
        enterTransition = { fadeIn(tween(if (vm.reducedMotion) 0 else 140)) },
        exitTransition = { fadeOut(tween(if (vm.reducedMotion) 0 else 100)) }) {
        // With sign-in required the welcome offers email sign-in; otherwise it enters straight into home.
        composable("welcome") {
            // With sign-in required, nothing is marked entered here; the email flow and signedIn
            // decide where the user goes next.
            if (vm.authRequired) WelcomeScreen(
                reducedMotion = vm.reducedMotion,
                emailTitle = "Continue with email",
                onEnter = { nav.navigate("email") },
            )
            else WelcomeScreen(
                reducedMotion = vm.reducedMotion,
                onEnter = { vm.enter(); nav.navigate("home") { popUpTo("welcome") { inclusive = true } } },
            )
        }
        composable("email") { EmailScreen(vm, { nav.popBackStack() }, SignedInRef(nav, vm)) }
        // Continue re-checks the profile because it may exist from an earlier session. Switching
        // email drops the whole stack and starts over at welcome.
        composable("verifyEmail") { VerifyEmailScreen(vm, onContinue = { nav.navigate(if (vm.profile != null) "home" else "profileSetup") { popUpTo(0) { inclusive = true } } }, onSwitchEmail = { nav.navigate("welcome") { popUpTo(0) { inclusive = true } } }) }
        composable("profileSetup") { ProfileSetupScreen(vm, editable = false, onBack = null, onDone = EnterHomeRef(nav)) }   // first run: no back; done enters home on a fresh stack.
        // editable=false → the first-run gate; editable=true → the edit page (Cancel + Save pop back).
        composable("editProfile") { ProfileSetupScreen(vm, editable = true, onBack = { nav.popBackStack() }, onDone = { nav.popBackStack() }) }
        // Tab roots switch in whole.
        composable("home") {
            HomeScreen(vm, TabRef(nav), OpenPaperRef(vm, nav), ResumePaperRef(vm, nav), ResultsRef(nav), { nav.navigate("quiz/$it") })
        }
        composable("tests") {
            TestsScreen(vm, TabRef(nav), OpenPaperRef(vm, nav), ResumePaperRef(vm, nav), ResultsRef(nav))
        }
        composable("previous") {
            PreviousPapersScreen(vm, onBack = { nav.popBackStack() }, onOpen = OpenPaperRef(vm, nav), onResume = ResumePaperRef(vm, nav), onReview = ResultsRef(nav))
        }
        composable("profile") {
            // The last callback clears the whole stack and lands on welcome, so Back can't return
            // to a signed-in page.
            ProfileScreen(vm, TabRef(nav), ResultsRef(nav), { nav.navigate("editProfile") }, { nav.navigate("welcome") { popUpTo(0) { inclusive = true } } })
        }
        // Chapter learning: the hub + the chapter reader + its quiz + result + review.
        composable("lessons") { LessonsHubScreen(vm, TabRef(nav), { nav.navigate("lesson/$it") }, { nav.navigate("quiz/$it") }) }
        composable("topics") { TopicsScreen(vm, onBack = { nav.popBackStack() }, onOpen = { nav.navigate("topic/$it") }) }
        composable("topic/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b ->
            val id = b.arguments?.getString("id") ?: ""
            TopicDetailScreen(vm, id, onBack = { nav.popBackStack() }, onOpenSubtopic = { nav.navigate("topic/$it") }, onAttempt = { nav.navigate("topicQuiz/$it") })
        }
        composable("topicQuiz/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b ->
            val id = b.arguments?.getString("id") ?: ""
            // Without an attempt for this topic the route shows the set-access page instead of the quiz.
            if (vm.topicAttempt(id) != null) TopicQuizScreen(vm, id, onBack = { nav.popBackStack() }, onFinished = { nav.navigate("topicSaved/$id") { popUpTo("topicQuiz/$id") { inclusive = true }; launchSingleTop = true } })
            else SetAccessScreen(onBack = { nav.popBackStack() }, onSetAccess = { tab(nav, "profile") })
        }
        // After finishing a topic quiz: the saved page, then "View Result" opens the topic review.
        composable("topicSaved/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b ->
            val id = b.arguments?.getString("id") ?: ""
            // The saved page's id is looked up as an attempt, and the topic is taken from that
            // attempt, not from the route.
            TopicSavedScreen(vm, id, onBack = {
                    // Back to the topic the attempt belongs to, else just one step back.
                    val topicId = vm.topicAttempt(id)?.topicId
                    if (topicId != null) nav.popBackStack("topic/$topicId", false) else nav.popBackStack()
                }, onViewResult = { nav.navigate("topicReview/$id") })
        }
        composable("topicReview/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b -> TopicReviewScreen(vm, b.arguments?.getString("id") ?: "", onBack = { nav.popBackStack() }) }
        composable("lesson/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b ->
            val id = b.arguments?.getString("id") ?: ""
            LessonDetailScreen(vm, id, onBack = { nav.popBackStack() }, onAttempt = { nav.navigate("quiz/$it") })
        }
        composable("quiz/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b ->
            val id = b.arguments?.getString("id") ?: ""
            // Without an attempt for this lesson the route shows the set-access page instead of the quiz.
            if (vm.lessonAttempt(id) != null) LessonQuizScreen(vm, id, onBack = { nav.popBackStack() }, onFinished = { done -> nav.navigate("lessonResult/$done") { popUpTo("quiz/$id") { inclusive = true }; launchSingleTop = true } })
            else SetAccessScreen(onBack = { nav.popBackStack() }, onSetAccess = { tab(nav, "profile") })
        }
        composable("lessonResult/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b ->
            val id = b.arguments?.getString("id") ?: ""
            // The n argument is an IntType, so it can't be null; a missing focus is sent as -1,
            // which the review route reads back as null.
            LessonResultScreen(vm, id, onBack = { nav.popBackStack() }, onViewAnswers = { filter, focus -> nav.navigate("lessonReview/$id?filter=$filter&n=${focus ?: -1}") }, onRetake = { next -> nav.navigate("quiz/$next") { popUpTo("lessonResult/$id") { inclusive = true } } })
        }
        composable(
            "lessonReview/{id}?filter={filter}&n={n}",
            arguments = listOf(navArgument("id") { type = NavType.StringType }, navArgument("filter") { type = NavType.StringType; defaultValue = "All" }, navArgument("n") { type = NavType.IntType; defaultValue = -1 }),
        ) { b ->
            val id = b.arguments?.getString("id") ?: ""
            val filter = b.arguments?.getString("filter") ?: "All"
            // Only positive values become a focus. The -1 default, and any 0 or negative, mean no
            // question is focused.
            val n = b.arguments?.getInt("n")?.takeIf { it > 0 }
            LessonReviewScreen(vm, id, filter, focus = n, onBack = { nav.popBackStack() })
        }
        // No bare "results" route; results are reached via "results/{id}".
        // Detail: a lock guard for tests that can't be opened. The redirect runs in a LaunchedEffect, not inline, since navigating during composition throws.
        composable("details") {
            if (!vm.canOpen(vm.selectedTestId)) LaunchedEffect(Unit, HomeSuspend(nav))
            else DetailsScreen(
                vm, onBack = { nav.popBackStack() },
                onBegin = { mode -> vm.start(mode); nav.navigate("exam") },
                onContinue = { nav.navigate("exam") },
            )
        }
        composable("exam") {
            // Same guard as "details", because "exam" is reached from resumePaper and
            // onContinue without passing through that check.
            if (!vm.canOpen(vm.selectedTestId)) LaunchedEffect(Unit, HomeSuspend(nav))
            else ExamScreen(vm, onExit = HomeRef(nav), onSubmitted = ResultsRef(nav))
        }
        // The filter is URI-encoded so a value containing spaces, "&" or "?" can't break the query
        // string. The review route then receives it already decoded.
        composable("results/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { b -> ResultsScreen(vm, b.arguments?.getString("id") ?: "", onBack = HomeRef(nav), onCheckAnswers = { f -> nav.navigate("review/${b.arguments?.getString("id") ?: ""}?filter=${Uri.encode(f)}") }) }
        composable(
            "review/{id}?filter={filter}",
            arguments = listOf(navArgument("id") { type = NavType.StringType }, navArgument("filter") { type = NavType.StringType; defaultValue = "All" }),
        ) { b -> AnswerReviewScreen(vm, b.arguments?.getString("id") ?: "", onBack = { nav.popBackStack() }, initialFilter = b.arguments?.getString("filter") ?: "All") }
    }
}

/**
 * With emailTitle omitted, this is the variant shown when sign-in isn't required.
 */
@Preview
@Composable
private fun WelcomeCompactPreview() { NmmsTheme { WelcomeScreen(reducedMotion = false, onEnter = {}) } }

/**
 * This is the sign-in-required variant, with the email button.
 */
@Preview
@Composable
private fun WelcomePreview() { NmmsTheme { WelcomeScreen(reducedMotion = false, emailTitle = "Continue with email", onEnter = {}) } }
