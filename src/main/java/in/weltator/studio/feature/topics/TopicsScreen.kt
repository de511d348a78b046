/*
 * Topic practice navigation: a row on the lessons hub, the list of all topics, and one topic's
 * detail page with its practice sets. All three read the view model's topic banks and its stored
 * topic attempts. A topic with an incomplete attempt is tagged Continue in the lists, and each set
 * on the detail page is tagged by access, an active attempt or a finished one. Navigation leaves
 * through callbacks that carry topic, set or attempt ids, so the caller owns the routes.
 */
package `in`.weltator.studio.feature.topics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `in`.weltator.studio.StudentViewModel
import `in`.weltator.studio.core.designsystem.Ds
import `in`.weltator.studio.core.designsystem.DsChevron
import `in`.weltator.studio.core.designsystem.DsIconTile
import `in`.weltator.studio.core.designsystem.DsListGroup
import `in`.weltator.studio.core.designsystem.DsListRow
import `in`.weltator.studio.core.designsystem.DsScreen
import `in`.weltator.studio.core.designsystem.DsSectionHeader
import `in`.weltator.studio.core.designsystem.DsTag
import `in`.weltator.studio.core.designsystem.DsTone
import `in`.weltator.studio.core.designsystem.DsTopBar
import `in`.weltator.studio.core.designsystem.DsType
import `in`.weltator.studio.core.designsystem.DsUnavailable
import `in`.weltator.studio.core.model.PracticeTopic

/** The lessons hub's way into topic practice: both banks' topic count, opening the topic list. */
@Composable
fun TopicPracticeEntry(vm: StudentViewModel, onOpen: () -> Unit) {
    // Once banks are loaded, meta holds the topic total summed over all banks, so 12 and 9 topics
    // give 21 topics; while banks is null, listOfNotNull leaves meta empty.
    DsListRow(
        "Topic practice",
        Modifier.background(Ds.colors.surface1),
        secondary = "MAT and SAT questions, topic by topic",
        meta = listOfNotNull(vm.topicBanks?.let { banks -> "${banks.sumOf { it.topics.size }} topics" }),
        leading = { DsIconTile("grid") },
        trailing = { DsChevron() },
        onClick = onOpen,
    )
}

/** Every topic of the MAT and SAT banks, grouped by bank and subject; an unfinished one shows Continue. */
@Composable
fun TopicsScreen(vm: StudentViewModel, onBack: () -> Unit, onOpen: (String) -> Unit) {
    // Banks stay null until loaded; the attempts are read once here and used for every row's
    // Continue tag.
    val banks = vm.topicBanks
    val attempts = vm.topicAttempts
    DsScreen {
        Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
            DsTopBar("Topic practice", onBack)
            Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = Ds.screen, vertical = Ds.s8), verticalArrangement = Arrangement.spacedBy(Ds.s12)) {
                // At most one status line shows: a failed load wins over loading, and the empty
                // message needs every bank to have no topics. After the null branch, banks is
                // smart-cast to non-null.
                when {
                    vm.topicLoadFailed -> Text("Topics could not be opened. Restart the app to try again.", style = DsType.body)
                    banks == null -> CircularProgressIndicator()
                    banks.all { it.topics.isEmpty() } -> Text("No topics available", style = DsType.body)
                }
                // This runs whatever the status above: with null banks, orEmpty draws nothing, and
                // a bank without topics gets no header.
                banks.orEmpty().filter { it.topics.isNotEmpty() }.forEach { bank ->
                    DsSectionHeader(bank.title)
                    // groupBy keeps subjects in first-seen order and keeps topic order within each
                    // subject; an empty subject gets no label, but its topics still show.
                    bank.topics.groupBy { it.subject }.forEach { (subject, topics) ->
                        if (subject.isNotEmpty()) Text(subject, style = DsType.label, color = Ds.colors.textMuted)
                        DsListGroup(topics.map { topic ->
                            @Composable { TopicRow(topic, attempts.any { it.topicId == topic.id && !it.complete }) { onOpen(topic.id) } }
                        })
                    }
                    Text(bank.sourceNote, style = DsType.caption, color = Ds.colors.textMuted)
                }
            }
        }
    }
}

/**
 * One topic row, shared by the topic list and the detail page's related topics; active adds the
 * accent Continue tag.
 */
@Composable
private fun TopicRow(topic: PracticeTopic, active: Boolean, onClick: () -> Unit) {
    DsListRow(
        topic.title,
        kicker = "Topic ${topic.number}",
        meta = listOf("${topic.totalQuestionCount} questions", "${topic.sets.size} sets"),
        tags = if (active) { { DsTag("Continue", tone = DsTone.ACCENT) } } else null,
        trailing = { DsChevron() },
        onClick = onClick,
    )
}

/**
 * One topic: its directions note, practice sets and the other subtopics of its subject. A set
 * without access gets no attempt, so [onAttempt] receives its set id and the quiz route shows the
 * set-access page.
 */
@Composable
fun TopicDetailScreen(vm: StudentViewModel, id: String, onBack: () -> Unit, onOpenSubtopic: (String) -> Unit, onAttempt: (String) -> Unit) {
    // Both lookups take the topic id; if either returns null, the unavailable page shows.
    val topic = vm.topic(id)
    val bank = vm.topicBank(id)
    if (topic == null || bank == null) { DsUnavailable("Topic not found", onBack); return }
    val attempts = vm.topicAttempts
    // Related topics share both the class name and the subject with this topic and exclude the
    // topic itself.
    val others = bank.topics.filter { it.id != topic.id && it.className == topic.className && it.subject == topic.subject }
    DsScreen {
        Column(Modifier.fillMaxSize().background(Ds.colors.page)) {
            DsTopBar(topic.title, onBack)
            Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = Ds.screen, vertical = Ds.s8), verticalArrangement = Arrangement.spacedBy(Ds.s12)) {
                // Empty class or subject parts are dropped before joining, so no doubled
                // separators appear.
                Text(listOf(bank.title, topic.className, topic.subject, "${topic.totalQuestionCount} questions").filter(String::isNotEmpty).joinToString(" · "), style = DsType.bodySmall, color = Ds.colors.textMuted)
                if (topic.note.isNotEmpty()) Text(topic.note, style = DsType.body)
                DsSectionHeader("Practice sets")
                DsListGroup(topic.sets.mapIndexed { i, set ->
                    @Composable {
                        // Access, the active attempt and completion are read per set inside each
                        // row's composable.
                        val open = vm.canOpenTopic(topic.id, set.id)
                        val active = vm.activeTopic(topic.id, set.id)
                        val done = attempts.any { it.topicId == topic.id && it.setId == set.id && it.complete }
                        // Locked wins over Continue and Continue wins over Done, so a set with a
                        // finished attempt and a new active one shows Continue; only an active
                        // attempt gets the accent tone.
                        val status = when { !open -> "Locked"; active != null -> "Continue"; done -> "Done"; else -> null }
                        // A tap goes through startTopic. When it returns null, the set id is
                        // passed instead, which the quiz route treats as the set-access case.
                        DsListRow(
                            "Set ${i + 1}",
                            meta = listOf("${set.numbers.size} questions"),
                            tags = status?.let { { DsTag(it, tone = if (active != null) DsTone.ACCENT else DsTone.NEUTRAL) } },
                            trailing = { DsChevron() },
                            onClick = { onAttempt(vm.startTopic(topic.id, set.id)?.id ?: set.id) },
                        )
                    }
                })
                // Access bought elsewhere shows up after a refresh.
                if (topic.sets.any { !vm.canOpenTopic(topic.id, it.id) }) Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Later sets open with full access.", Modifier.weight(1f), style = DsType.bodySmall, color = Ds.colors.textMuted)
                    // The button only asks the view model to reload remote data; the rows pick up
                    // new access when they next read canOpenTopic.
                    TextButton(onClick = { vm.refreshRemote() }) { Text("Refresh", style = DsType.label) }
                }
                if (others.isNotEmpty()) {
                    // With an empty subject, the heading uses the bank title.
                    DsSectionHeader("More in ${topic.subject.ifEmpty { bank.title }}")
                    DsListGroup(others.map { other -> @Composable { TopicRow(other, attempts.any { it.topicId == other.id && !it.complete }) { onOpenSubtopic(other.id) } } })
                }
                Text(bank.sourceNote, style = DsType.caption, color = Ds.colors.textMuted)
            }
        }
    }
}
