/*
 * Holds the student's whole app state in Compose-observable properties, loads it from LocalStore
 * and writes each change back. It wraps sign-in and profile calls to Account and keeps paid access
 * and remote papers in step with Remote. A half-second loop moves the clock, starts refreshes when
 * papers are released, and ticks running mock attempts through ExamEngine. Mock, lesson and topic
 * attempts change only through their engines, and each list is saved right after it changes. A
 * session counter is captured by each coroutine and checked again later, so results that finish
 * after a sign-out are dropped.
 */
package `in`.weltator.studio

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.firestore.ListenerRegistration
import `in`.weltator.studio.core.data.Account
import `in`.weltator.studio.core.data.GrandTestPaper
import `in`.weltator.studio.core.data.LessonBank
import `in`.weltator.studio.core.data.LocalStore
import `in`.weltator.studio.core.data.Profile
import `in`.weltator.studio.core.data.ReleaseState
import `in`.weltator.studio.core.data.Remote
import `in`.weltator.studio.core.data.RemoteTestMeta
import `in`.weltator.studio.core.data.TestCatalog
import `in`.weltator.studio.core.data.TopicBanks
import `in`.weltator.studio.core.data.canOpenPaper
import `in`.weltator.studio.core.data.canOpenPractice
import `in`.weltator.studio.core.data.diffNotices
import `in`.weltator.studio.core.data.releaseState
import `in`.weltator.studio.core.model.AttemptPhase
import `in`.weltator.studio.core.model.Lesson
import `in`.weltator.studio.core.model.LessonAttempt
import `in`.weltator.studio.core.model.LessonMode
import `in`.weltator.studio.core.model.MockTest
import `in`.weltator.studio.core.model.PracticeTopic
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.SubjectBank
import `in`.weltator.studio.core.model.TestAttempt
import `in`.weltator.studio.core.model.TestMode
import `in`.weltator.studio.core.model.TopicAttempt
import `in`.weltator.studio.core.model.TopicBank
import `in`.weltator.studio.feature.exam.ExamEngine
import `in`.weltator.studio.feature.lessons.LessonEngine
import `in`.weltator.studio.feature.topics.TopicEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Property initializers and init blocks run in the order they are declared, so `remote` must fill
 * TestCatalog before `selectedTestId` and `attempts` check saved ids against `TestCatalog.byId`.
 */
class StudentViewModel(application: Application) : AndroidViewModel(application) {

    // ── backend ────────────────────────────────────────────────────────────────
    private val store = LocalStore(application)

    // The cached remote papers are put into the catalogue before any saved state is read.
    internal val remote = Remote(application).also { TestCatalog.remote = it.loadCached() }
    /**
     * While a refresh is in flight, further calls only set `refreshAgain`, so at most one refresh
     * runs and at most one more is queued.
     */
    private var refreshing = false
    private var refreshAgain = false
    /**
     * Paper ids that have already started an automatic refresh after release, so the ticker starts
     * only one refresh for each paper.
     */
    private val releaseRefreshed = mutableSetOf<String>()
    /**
     * Incremented on each sign-out or deletion; coroutines compare their captured copy with it
     * before applying results.
     */
    internal var sessionGeneration = 0
    internal var accessListener: ListenerRegistration? = null
    var remoteTests by mutableStateOf<List<RemoteTestMeta>>(emptyList())
        internal set
    /**
     * True when the last refresh reported access; `entitled` also checks the expiry time against
     * the server clock.
     */
    internal var accessGranted by mutableStateOf(false)

    // Difference between the server clock and the device clock.
    var serverOffset by mutableLongStateOf(0L)
        internal set

    /**
     * Null when the remote backend is disabled, which makes every auth method below return at once
     * and `authRequired` false.
     */
    private val account = if (remote.enabled) Account() else null

    var now by mutableLongStateOf(System.currentTimeMillis())
        private set

    // ── persisted state ─────────────────────────────────────────────────────────
    var profile by mutableStateOf(store.profile?.takeIf { it.uid == account?.uid })
        private set
    var emailVerified by mutableStateOf(account?.verified == true)
        internal set
    var verificationSentAt by mutableLongStateOf(0L)
        internal set
    var authBusy by mutableStateOf(false)
        internal set
    var authError by mutableStateOf<String?>(null)
        internal set
    var authNotice by mutableStateOf<String?>(null)
        internal set
    /**
     * A saved id that is no longer in the catalogue falls back to the grand test paper, so `test`
     * always starts from a known paper.
     */
    var selectedTestId by mutableStateOf(
        store.selectedTestId?.takeIf { it in TestCatalog.byId } ?: GrandTestPaper.test.id,
    )
        private set
    /**
     * Saved unfinished attempts are first mapped onto the current layout of their paper.
     */
    var attempts by mutableStateOf(store.readAttempts().map { upgradeActiveAttempt(it) })
        private set
    var onboarded by mutableStateOf(store.onboarded)
        private set
    var appearance by mutableStateOf(store.appearance)
        private set
    var largeText by mutableStateOf(store.largeText)
        private set
    var reducedMotion by mutableStateOf(store.reducedMotion)
        private set
    /**
     * Read once at construction.
     */
    val recoveryMessage = store.recoveryMessage

    // ── study-coach drill-down ──────────────────────────────────────────────────
    var lessonBanks by mutableStateOf<List<SubjectBank>?>(null)
        internal set
    var lessonClass by mutableStateOf(store.lessonClass)
        private set
    var lessonSubject by mutableStateOf(store.lessonSubject)
        private set
    var lessonLoadFailed by mutableStateOf(false)
        internal set
    internal var savedLessonAttempts by mutableStateOf(store.readLessonAttempts())

    var topicBanks by mutableStateOf<List<TopicBank>?>(null)
        internal set
    var topicLoadFailed by mutableStateOf(false)
        internal set
    private var savedTopicAttempts by mutableStateOf(store.readTopicAttempts())

    /**
     * Loads the lesson and topic banks without paid content; a failure only sets the matching
     * flag, and the bank stays null.
     */
    init {
        viewModelScope.launch { loadLessonBanks(application, this@StudentViewModel) }
        viewModelScope.launch { loadTopicBanks(application, this@StudentViewModel) }
    }

    var downloading by mutableStateOf(setOf<String>())
        private set
    var accessError by mutableStateOf<String?>(null)
        private set

    var notices by mutableStateOf(store.notices)
        private set
    var noticesSeenAt by mutableLongStateOf(store.noticesSeenAt)
        private set
    var updatesRequested by mutableStateOf(false)
    internal fun setUpdatesRequested(value: Boolean) { updatesRequested = value }

    init {
        // Keeps the clock, release states and running attempts moving twice a second.
        viewModelScope.launch {
            while (true) {
                now = System.currentTimeMillis()
                // Access that was granted but has since expired on the server clock is dropped,
                // and a refresh is requested once.
                if (accessGranted && !entitled) {
                    accessGranted = false
                    refreshRemote()
                }
                // A paper is due when the server time is at least 3 s past its release time and it
                // still needs a download. `releaseRefreshed.add` comes last, so an id is recorded
                // only when the other checks pass. For example, with releaseAtMs 1_000_000, a
                // server time of 1_003_000 qualifies and 1_002_999 does not.
                val due = remoteTests.firstOrNull { meta ->
                    !refreshing && now + serverOffset >= meta.releaseAtMs + 3_000 &&
                        stateOf(meta) == ReleaseState.NeedsDownload &&
                        releaseRefreshed.add(meta.id)
                }
                if (due != null) refreshRemote()

                // Each running attempt is ticked with the engine of its own paper, and it is
                // written back only when the tick changed it, so idle ticks never reach the store.
                for (active in ongoing.toList()) {
                    val advanced = ExamEngine(testFor(active)).tick(active, now)
                    if (advanced != active) update(advanced)
                }
                delay(500)
            }
        }
    }

    // ── paid catalogue and authentication ───────────────────────────────────────
    val accessEndsAt: Long?
        get() = if (entitled) remote.accessExpiresAt.takeIf { it != Long.MAX_VALUE } else null
    /**
     * Uses the server-corrected clock. With an expiry of 10_000, a device time of 9_000 and an
     * offset of 2_000, the sum is 11_000, so access has ended.
     */
    val entitled: Boolean get() = accessGranted && now + serverOffset < remote.accessExpiresAt
    fun stateOf(meta: RemoteTestMeta): ReleaseState =
        releaseState(meta, now + serverOffset, entitled, meta.id in TestCatalog.byId)

    val authRequired: Boolean get() = account != null
    val signedIn: Boolean get() = account?.uid != null
    val accountEmail: String? get() = account?.email

    fun clearAuthError() { authError = null; authNotice = null }

    /**
     * Because `&&` binds tighter than `||`, an empty password is always rejected, while the
     * 8-character rule applies only when creating an account. `onSignedIn` receives whether a
     * profile was loaded.
     */
    fun emailSignIn(
        email: String,
        password: String,
        create: Boolean,
        onSignedIn: (Boolean) -> Unit,
    ) {
        val backend = account ?: return
        if (authBusy) return
        when {
            !Account.validEmail(email) -> authError = "Enter a valid email address."
            password.isEmpty() || create && !Account.validPassword(password) ->
                authError = "Use a password with at least 8 characters."
            else -> {
                authBusy = true
                authError = null
                authNotice = null
                viewModelScope.launch {
                    StudentViewModelEmailSignIn(backend, email, password, create, this@StudentViewModel, onSignedIn).run()
                }
            }
        }
    }

    /**
     * The success notice does not say whether the address has an account.
     */
    fun resetPassword(email: String) {
        val backend = account ?: return
        if (authBusy) return
        if (!Account.validEmail(email)) {
            authError = "Enter your email address first."
            return
        }
        authBusy = true
        authError = null
        authNotice = null
        viewModelScope.launch {
            runCatching { backend.resetPassword(email) }
                .onSuccess {
                    authNotice =
                        "If an account uses this email, a password reset link will arrive shortly. Check spam too."
                }
                .onFailure {
                    authError = "Could not request a reset email. Check your connection and try again."
                }
            authBusy = false
        }
    }

    fun resendVerification() {
        val backend = account ?: return
        if (authBusy) return
        authBusy = true
        authError = null
        authNotice = null
        viewModelScope.launch {
            runCatching { backend.sendVerification() }
                .onSuccess {
                    // Records the device time of the last successful send.
                    verificationSentAt = System.currentTimeMillis()
                    authNotice = "Verification email sent. Check your inbox and spam folder."
                }
                .onFailure {
                    // Auth exceptions get a fixed retry message; other failures go through
                    // `Account.message`.
                    authError = if (it is FirebaseAuthException) "Could not send the email. Try again in a minute." else Account.message(it)
                }
            authBusy = false
        }
    }

    /**
     * A quiet check leaves `authBusy` and the messages alone, so it can run in the background. It
     * still does nothing while another auth call is busy.
     */
    fun checkVerification(quiet: Boolean, onVerified: () -> Unit) {
        val backend = account ?: return
        if (authBusy) return
        if (!quiet) {
            authBusy = true
            authError = null
            authNotice = null
        }
        viewModelScope.launch { applyVerificationCheck(quiet, this@StudentViewModel, backend, onVerified) }
    }

    /**
     * An invalid name shows an error. A busy state, a class other than 7 or 8, or a district
     * outside `Account.AP_DISTRICTS` returns with no message; a null district is accepted.
     */
    fun saveProfile(name: String, classLevel: Int, district: String?, onDone: () -> Unit) {
        val backend = account ?: return
        when {
            !Account.validName(name) -> authError = "Enter the student's name."
            authBusy || classLevel !in listOf(7, 8) ||
                district != null && district !in Account.AP_DISTRICTS -> return
            else -> {
                // When no profile is held yet, the backend is asked to create one rather than
                // update it.
                val creating = profile == null
                authBusy = true
                authError = null
                viewModelScope.launch { saveProfileBody(backend, name, classLevel, district, creating, onDone) }
            }
        }
    }

    /**
     * A failed or empty lookup is ignored; `onFound` runs only after a profile has been stored and
     * sign-in follow-up has started.
     */
    fun lookUpProfile(onFound: () -> Unit) {
        val backend = account ?: return
        viewModelScope.launch { StudentViewModelLookUpProfile(backend, this@StudentViewModel, onFound).run() }
    }

    internal fun rememberProfile(saved: Profile?) {
        profile = saved
        store.profile = saved
    }

    /**
     * The access watcher is registered only once per session, and each change it reports runs a
     * refresh. The server offset and the verified flag are fetched in a separate coroutine.
     * `refreshRemote` is called at once, not after the offset request completes.
     */
    internal fun afterSignIn() {
        val backend = account ?: return
        if (accessListener == null) accessListener = remote.watchAccess { refreshRemote() }

        viewModelScope.launch {
            syncServerOffset(backend, this@StudentViewModel)
            applyVerificationCheck(true, this@StudentViewModel, backend) {}
        }
        refreshRemote()
    }

    fun signOut(onDone: () -> Unit) = leave(onDone) { signOutAccount(it) }

    fun deleteAccount(password: String, onDone: () -> Unit) =
        leave(onDone) { deleteAccountWithPassword(password, it) }

    /**
     * Local state is cleared only after the backend action succeeds. Bumping `sessionGeneration`
     * first makes any refresh still in flight drop its results.
     */
    private fun leave(onDone: () -> Unit, action: suspend (Account) -> Unit) {
        val backend = account ?: return
        authBusy = true
        authError = null
        viewModelScope.launch { StudentViewModelLeave(action, backend, this@StudentViewModel, onDone).run() }
    }

    val test: MockTest get() = TestCatalog.require(selectedTestId)

    /**
     * A new engine is built on each read, from whichever paper is selected at that moment.
     */
    val engine: ExamEngine get() = ExamEngine(test)

    /**
     * Unfinished attempts whose paper is still in the catalogue, in list order, which is newest
     * first because `start` prepends.
     */
    val ongoing: List<TestAttempt>
        get() = attempts.filter { it.phase != AttemptPhase.COMPLETE && it.testId in TestCatalog.byId }

    /** The unfinished attempt at the selected paper. */
    val active: TestAttempt? get() = ongoing.firstOrNull { it.testId == selectedTestId }
    /**
     * Unlike `active`, this may return a completed attempt, namely the first one in the list for
     * the selected paper.
     */
    val currentAttempt: TestAttempt? get() = attempts.firstOrNull { it.testId == selectedTestId }

    /** Finished attempts of papers that may still be opened. */
    val history: List<TestAttempt>
        get() = attempts.filter { it.phase == AttemptPhase.COMPLETE && canOpen(it.testId) }
            .sortedWith(HistoryComparator())

    /**
     * Hides saved lesson attempts when the lesson is gone or cannot be opened, or when any of
     * their question numbers no longer exists in it. An attempt with no numbers passes the last
     * check, because `containsAll` of an empty list is true.
     */
    val lessonAttempts: List<LessonAttempt>
        get() = savedLessonAttempts.filter { attempt ->
            canOpenLesson(attempt.lessonId, attempt.setId) &&
                lesson(attempt.lessonId)?.questions?.map { it.number }
                    ?.containsAll(attempt.questionNumbers) == true
        }

    val topicAttempts: List<TopicAttempt>
        get() = savedTopicAttempts.filter { attempt ->
            canOpenTopic(attempt.topicId, attempt.setId) &&
                topic(attempt.topicId)?.questions?.map { it.number }
                    ?.containsAll(attempt.numbers) == true
        }

    /**
     * Refreshes in this order: entitlement and paper list, practice content, pruning of cached
     * papers, downloads of newly released papers, then notices. Every write to shared state is
     * checked first against the generation captured here.
     */
    fun refreshRemote() {
        if (!remote.signedIn) return
        if (refreshing) {
            refreshAgain = true
            return
        }
        refreshing = true
        val generation = sessionGeneration
        viewModelScope.launch {
            try {
                try {
                    // The entitlement is checked at the server-corrected time.
                    val access = remote.entitled(System.currentTimeMillis() + serverOffset)
                    val metadata = remote.fetchTests()
                    // A sign-out during the request makes its answer stale.
                    if (generation != sessionGeneration) return@launch
                    accessGranted = access
                    remoteTests = metadata
                    accessError = null
                    // The full practice banks replace the free ones only if the session and the
                    // entitlement still hold after the download; otherwise the downloaded practice
                    // content is removed.
                    if (access) {
                        try {
                            remote.downloadPractice()
                            if (generation == sessionGeneration && entitled) {
                                loadPractice(true, generation)
                            } else {
                                remote.clearPractice()
                                return@launch
                            }
                        } catch (e: Exception) {
                            if (generation != sessionGeneration) {
                                remote.clearPractice()
                                return@launch
                            }
                            accessError = "Your access is active. Could not download practice content; connect and retry."
                        }
                    } else {
                        // Without access, practice content is removed and the banks are reloaded
                        // without paid content.
                        remote.clearPractice()
                        loadPractice(false, generation)
                    }

                    // Passing `true` for the last argument asks for release state as if the paper
                    // were already held, so only released papers stay. Cached papers missing from
                    // this set, including ones no longer listed, are deleted from disk and from
                    // the catalogue.
                    val allowed = metadata
                        .filter { releaseState(it, now + serverOffset, access, true) == ReleaseState.Released }
                        .map { it.id }
                        .toSet()
                    TestCatalog.remote.filter { it.id !in allowed }.forEach { remote.removeCached(it.id) }
                    TestCatalog.remote = TestCatalog.remote.filter { it.id in allowed }

                    // `stateOf` now reads the new `accessGranted`. Downloads run one at a time,
                    // and `downloading` holds the ids still in progress.
                    for (meta in metadata.filter { stateOf(it) == ReleaseState.NeedsDownload }) {
                        downloading = downloading + meta.id
                        try {
                            val paper = remote.download(meta)
                            if (generation == sessionGeneration) {
                                TestCatalog.remote = (TestCatalog.remote.filter { it.id != paper.id } + paper)
                                    .sortedWith(RefreshRemoteComparator())
                            } else {
                                // A paper that arrives after a sign-out is deleted from the cache,
                                // not added.
                                remote.removeCached(meta.id)
                            }
                        } catch (e: Exception) {
                            // A failed download sets the message and moves on to the next paper.
                            accessError = "Could not download this paper. Check your connection and retry."
                        } finally {
                            downloading = downloading - meta.id
                        }
                    }
                    if (generation == sessionGeneration) recordNotices()
                } catch (e: Exception) {
                    if (generation == sessionGeneration) {
                        accessGranted = false
                        remoteTests = emptyList()
                        loadPractice(false, generation)
                        accessError = "Could not verify account access. Connect to the internet and retry."
                    }
                }
            } finally {
                // This finally block also runs after an early `return@launch`, so the flag is
                // always cleared and a queued request is started.
                refreshing = false
                if (refreshAgain) {
                    refreshAgain = false
                    refreshRemote()
                }
            }
        }
    }

    override fun onCleared() {
        accessListener?.remove()
        super.onCleared()
    }

    /**
     * Notices newer than the last time the list was marked as seen.
     */
    val unreadNotices: Int get() = notices.count { it.at > noticesSeenAt }

    fun markNoticesSeen() {
        val clock = System.currentTimeMillis() + serverOffset
        // Takes the later of the server clock and the newest notice time, so a notice stamped
        // ahead of the clock also counts as seen. With a clock of 500 and a newest notice at 800,
        // the mark becomes 800.
        noticesSeenAt = maxOf(clock, notices.maxOfOrNull { it.at } ?: 0L)
        store.noticesSeenAt = noticesSeenAt
    }

    var askedNotifications: Boolean
        get() = store.askedNotifications
        set(value) { store.askedNotifications = value }

    /**
     * `diffNotices` returns a new saved state and the notices it produced. Only ids not already
     * shown are added, newest first, and the list is capped at 50.
     */
    private fun recordNotices() {
        val (state, fresh) = diffNotices(
            store.noticeState,
            remoteTests,
            entitled,
            if (entitled) remote.accessExpiresAt else null,
            now + serverOffset,
        )
        store.noticeState = state
        val added = fresh.filter { notice -> notices.none { it.id == notice.id } }
        if (added.isNotEmpty()) {
            notices = (added + notices).take(50)
            store.notices = notices
        }
    }

    internal fun clearNotices() {
        store.noticeState = null
        notices = emptyList()
        store.notices = notices
    }

    /** Re-checks account access whenever the app comes back to the foreground. */
    fun onResume() {
        // Runs only once sign-in and the profile are both complete.
        if (signedIn && profile != null) afterSignIn()
    }

    /** Paper may be opened: still published and held by this account. */
    fun canOpen(id: String) = canOpenPaper(
        id,
        TestCatalog.remote.mapTo(mutableSetOf()) { it.id },
        remoteTests,
        now + serverOffset,
        entitled,
    ) && id in TestCatalog.byId

    /** Openable mock papers, followed by remote papers that are not released yet. */
    val mockEntries: List<MockEntry>
        get() = TestCatalog.mockTests.filter { canOpen(it.id) }.map(MockEntry::Open) +
            remoteTests.map { it to stateOf(it) }.filter { it.second != ReleaseState.Released }
                .map { MockEntry.Pending(it.first, it.second) }

    fun selectTest(id: String) {
        // The id is looked up through `TestCatalog.require` before the selection is stored.
        TestCatalog.require(id)
        selectedTestId = id
        store.selectedTestId = id
    }

    /**
     * This setter and the three below update the observable value and the store together.
     */
    fun enter() { onboarded = true; store.onboarded = true }

    fun updateAppearance(v: String) { appearance = v; store.appearance = v }

    fun updateLargeText(v: Boolean) { largeText = v; store.largeText = v }

    fun updateReducedMotion(v: Boolean) { reducedMotion = v; store.reducedMotion = v }

    /**
     * Fails with IllegalStateException when the paper cannot be opened. An unfinished attempt at
     * the same paper is returned rather than starting a second one.
     */
    fun start(mode: TestMode): TestAttempt {
        if (!canOpen(selectedTestId)) error("Connect to verify access.")
        active?.let { return it }
        val fresh = engine.start(mode, System.currentTimeMillis())
        attempts = listOf(fresh) + attempts
        persist()
        return fresh
    }

    /**
     * Replaces the attempt with the same id and saves the whole list.
     */
    private fun update(updated: TestAttempt) {
        attempts = attempts.map { if (it.id == updated.id) updated else it }
        persist()
    }

    private fun persist() = store.writeAttempts(attempts)

    /** Ticks then applies, so every handler starts from a reconciled attempt. */
    private fun change(block: (TestAttempt) -> TestAttempt) {
        // With no active attempt nothing happens. If the tick leaves the attempt in any phase
        // other than ACTIVE, the handler is skipped and only the ticked attempt is saved.
        val current = active ?: return
        val reconciled = engine.tick(current, System.currentTimeMillis())
        update(if (reconciled.phase == AttemptPhase.ACTIVE) block(reconciled) else reconciled)
    }

    fun choose(id: Int?) = change { engine.choose(it, id) }
    fun mark() = change(StudentViewModelMark(engine))
    /** Move within the current section. */
    fun move(index: Int) = change { engine.navigate(it, index) }
    fun section(id: SectionId) = change { engine.switchPractice(it, id) }
    fun beginSat() {
        // Unlike the other handlers, this is applied directly to the active attempt without
        // ticking it first.
        active?.let { update(engine.beginSat(it, System.currentTimeMillis())) }
    }
    fun submit() = change { engine.submitSection(it, System.currentTimeMillis()) }

    /**
     * An unfinished attempt saved against a different paper layout is mapped
     * onto the current one, keeping the highlighted question where it still exists.
     */
    private fun upgradeActiveAttempt(attempt: TestAttempt): TestAttempt {
        // Only unfinished attempts whose question count differs from the paper are changed. The
        // highlighted number is taken from the old list for the current section and found again in
        // the paper's questions for that section. For example, section numbers 1..50, old section
        // numbers [1, 2, 5, 7] and currentIndex 3 give number 7 at new index 6; a number that is
        // not found gives index 0.
        val blueprintPaper = TestCatalog.byId[attempt.testId] ?: return attempt
        if (attempt.phase != AttemptPhase.COMPLETE &&
            attempt.questionNumbers.size != blueprintPaper.questions.size
        ) {
            val oldNumbers = attempt.questionNumbers
                .filter { n -> blueprintPaper.questions.any { it.number == n && it.section == attempt.section } }
            val highlightedNumber = oldNumbers.getOrNull(attempt.currentIndex)
            val sectionQuestions = blueprintPaper.questions.filter { it.section == attempt.section }
            val newIndex = sectionQuestions.indexOfFirst { highlightedNumber != null && it.number == highlightedNumber }
                .coerceAtLeast(0)
            return attempt.copy(
                currentIndex = newIndex,
                questionNumbers = blueprintPaper.questions.map { it.number },
            )
        }
        return attempt
    }

    fun testFor(attempt: TestAttempt) = TestCatalog.require(attempt.testId)

    /** [MockTest.questions] filtered to an attempt's own question numbers. */
    fun questionsFor(attempt: TestAttempt): List<Question> {
        val blueprint = testFor(attempt)
        // An empty number list means the whole paper. Otherwise questions keep the paper's order,
        // not the attempt's.
        return if (attempt.questionNumbers.isEmpty()) blueprint.questions
        else blueprint.questions.filter { it.number in attempt.questionNumbers }
    }

    /**
     * Returns null for a missing id or a paper that can no longer be opened.
     */
    fun attempt(id: String?): TestAttempt? = attempts.firstOrNull { it.id == id && canOpen(it.testId) }

    /**
     * A set id that the lesson does not have returns false. The practice check receives the first
     * set's id, the requested set, the entitlement, whether the first set covers the whole lesson,
     * the available numbers and the requested numbers.
     */
    fun canOpenLesson(id: String, setId: String?): Boolean {
        val l = lesson(id) ?: return false
        val numbers = if (setId != null) {
            l.set(setId)?.questionNumbers ?: return false
        } else {
            l.sets.flatMap { it.questionNumbers }
        }
        return canOpenPractice(
            l.sets.firstOrNull()?.id,
            setId,
            entitled,
            l.sets.firstOrNull()?.questionNumbers?.size == l.totalQuestionCount,
            l.questions.map { it.number }.toSet(),
            numbers,
        )
    }

    /**
     * Same rule as `canOpenLesson`, applied to topic sets and their numbers.
     */
    fun canOpenTopic(id: String, setId: String?): Boolean {
        val t = topic(id) ?: return false
        val numbers = if (setId != null) {
            t.set(setId)?.numbers ?: return false
        } else {
            t.sets.flatMap { it.numbers }
        }
        return canOpenPractice(
            t.sets.firstOrNull()?.id,
            setId,
            entitled,
            t.sets.firstOrNull()?.numbers?.size == t.totalQuestionCount,
            t.questions.map { it.number }.toSet(),
            numbers,
        )
    }

    /** Loads lesson and topic banks off the main thread; stale or no longer entitled results are dropped. */
    internal suspend fun loadPractice(full: Boolean, generation: Int) {
        // Both banks are loaded in one IO block. Free banks are applied for the current session,
        // and full banks only while access still holds.
        val (lessons, topics) = withContext(Dispatchers.IO) {
            LessonBank.loadAll(getApplication<Application>(), full) to
                TopicBanks.loadAll(getApplication<Application>(), full)
        }
        if (generation == sessionGeneration && (!full || entitled)) {
            lessonBanks = lessons
            topicBanks = topics
        }
    }

    /**
     * Returns the first bank that has the lesson.
     */
    fun lesson(id: String?): Lesson? = lessonBanks?.firstNotNullOfOrNull { id?.let(it::lesson) }

    fun topic(id: String?): PracticeTopic? =
        topicBanks?.firstNotNullOfOrNull { bank -> bank.topics.firstOrNull { it.id == id } }

    fun topicBank(id: String?): TopicBank? =
        topicBanks?.firstOrNull { bank -> bank.topics.any { it.id == id } }

    fun topicAttempt(id: String?): TopicAttempt? = topicAttempts.firstOrNull { it.id == id }

    fun activeTopic(topicId: String, setId: String?): TopicAttempt? =
        topicAttempts.firstOrNull { it.topicId == topicId && it.setId == setId && !it.complete }

    /**
     * Returns null when the topic cannot be opened, and returns the existing unfinished attempt
     * for the same topic and set.
     */
    fun startTopic(topicId: String, setId: String?): TopicAttempt? {
        if (!canOpenTopic(topicId, setId)) return null
        val topic = topic(topicId) ?: return null
        activeTopic(topicId, setId)?.let { return it }
        val fresh = TopicEngine.start(topic, setId, System.currentTimeMillis())
        savedTopicAttempts = listOf(fresh) + savedTopicAttempts
        persistTopics()
        return fresh
    }

    /**
     * An unknown id leaves the list unchanged, but it is still saved.
     */
    private fun changeTopic(id: String, block: (TopicAttempt) -> TopicAttempt) {
        savedTopicAttempts = savedTopicAttempts.map { if (it.id == id) block(it) else it }
        persistTopics()
    }

    fun topicChoose(id: String, option: Int?) {
        // Only attempts visible through `topicAttempts` can be answered, and the answer is checked
        // against the attempt's topic. The move, mark and finish calls below apply to any saved
        // id.
        val a = topicAttempt(id) ?: return
        val t = topic(a.topicId) ?: return
        changeTopic(id) { TopicEngine.choose(t, it, option) }
    }

    fun topicMove(id: String, index: Int) = changeTopic(id) { TopicEngine.move(it, index) }

    fun topicMark(id: String) = changeTopic(id) { TopicEngine.mark(it) }

    fun topicFinish(id: String) = changeTopic(id) { TopicEngine.finish(it, System.currentTimeMillis()) }

    /** Keeps every unfinished attempt and the 300 most recent finished ones. */
    private fun persistTopics() {
        // Unfinished attempts are placed first, then finished ones newest first, so the saved
        // order changes on each save.
        savedTopicAttempts = savedTopicAttempts.filter { !it.complete } +
            savedTopicAttempts.filter { it.complete }.sortedWith(PersistTopicsComparator()).take(300)
        store.writeTopicAttempts(savedTopicAttempts)
    }

    fun bankFor(lessonId: String?): SubjectBank? = lessonBanks?.firstOrNull { lessonId?.let(it::lesson) != null }

    fun selectLessonClass(name: String) {
        lessonClass = name
        store.lessonClass = name
    }

    fun selectLessonSubject(name: String) {
        lessonSubject = name
        store.lessonSubject = name
    }

    /** The chosen subject in the chosen class, falling back to the first class and subject. */
    val selectedBank: SubjectBank?
        get() {
            val banks = lessonBanks ?: return null
            // When nothing matches the chosen class, the first bank's class is used; when the
            // subject is not in that class, its first bank is returned.
            val inClass = banks.filter { it.className == lessonClass }
                .ifEmpty { banks.filter { it.className == banks.first().className } }
            return inClass.firstOrNull { it.subject == lessonSubject } ?: inClass.first()
        }

    fun lessonAttempt(id: String?): LessonAttempt? = lessonAttempts.firstOrNull { it.id == id }

    /**
     * Retry attempts never count as the active run.
     */
    fun activeLesson(lessonId: String, setId: String?): LessonAttempt? =
        lessonAttempts.firstOrNull {
            it.lessonId == lessonId && it.setId == setId && !it.complete && !it.retry
        }

    fun startLesson(
        lessonId: String,
        setId: String?,
        mode: LessonMode,
        only: List<Int>? = null,
    ): LessonAttempt? {
        if (!canOpenLesson(lessonId, setId)) return null
        val lesson = lesson(lessonId) ?: return null
        // A run over selected questions always creates a new attempt. A full run reuses the
        // unfinished one only when the mode matches.
        if (only == null) {
            activeLesson(lessonId, setId)?.takeIf { it.mode == mode }?.let { return it }
        }
        val fresh = LessonEngine.start(lesson, setId, mode, System.currentTimeMillis(), only)
        // A new full run replaces the unfinished one for the same lesson and set.
        savedLessonAttempts = listOf(fresh) + savedLessonAttempts.filterNot {
            only == null && !it.complete && !it.retry && it.lessonId == lessonId && it.setId == setId
        }
        persistLessons()
        return fresh
    }

    private fun changeLesson(id: String, block: (LessonAttempt) -> LessonAttempt) {
        // An unknown id leaves the list unchanged, but it is still saved.
        savedLessonAttempts = savedLessonAttempts.map { if (it.id == id) block(it) else it }
        persistLessons()
    }

    fun lessonChoose(id: String, option: Int) = changeLesson(id) { LessonEngine.choose(it, option) }

    fun lessonMove(id: String, index: Int) = changeLesson(id) { LessonEngine.move(it, index) }

    fun lessonFinish(id: String) = changeLesson(id) { LessonEngine.finish(it, System.currentTimeMillis()) }

    /** Keeps every unfinished attempt and the 300 most recent finished ones, in their saved order. */
    internal fun persistLessons() {
        // Because the original list is filtered by membership in `keep`, the order is kept. With
        // 305 finished attempts, the 5 with the oldest `completedAt` are dropped.
        val keep = savedLessonAttempts.filter { !it.complete } +
            savedLessonAttempts.filter { it.complete }.sortedWith(PersistLessonsComparator()).take(300)
        savedLessonAttempts = savedLessonAttempts.filter { it in keep }
        store.writeLessonAttempts(savedLessonAttempts)
    }
}
