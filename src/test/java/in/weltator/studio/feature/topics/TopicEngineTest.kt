/*
 * Checks TopicEngine on inline JSON: one topic of three questions, where question 2 has five
 * options, split into two sets. The bank states no answer key, so the test covers choosing,
 * marking, moving, finishing and an encode/decode round trip, and not scoring. Refused inputs
 * return the same attempt.
 */
package `in`.weltator.studio.feature.topics

import `in`.weltator.studio.core.data.TopicBanks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class TopicEngineTest {
    /**
     * Options are labelled "1" to options; each question belongs to context c1.
     */
    private fun q(n: Int, options: Int) =
        """{"id":"q$n","number":$n,"source":"mat-2024","page":1,"text":"Question $n","options":${(1..options).map { "\"$it\"" }},
            "images":["topicwise/q$n.png"],"context":"c1","illustrated":false}"""

    private val topic = TopicBanks.parse(
        """{"id":"mat","paper":"MAT","title":"MAT topics","answerKeyStatus":"not-provided","source":{"note":"n"},
           "contexts":{"c1":{"text":"Choose the answer.","images":[],"illustrated":false}},
           "topics":[{"id":"series","number":1,"title":"Series","questions":[${q(1, 4)},${q(2, 5)},${q(3, 4)}],
             "sets":[{"id":"series-1","numbers":[1,2]},{"id":"series-2","numbers":[3]}]}]}""",
    ).topics.single()

    @Test
    fun topicAttemptThroughEngine() {
        // A null set means every question of the topic.
        assertEquals(listOf(1, 2, 3), TopicEngine.start(topic, null, 0).numbers)
        var a = TopicEngine.start(topic, "series-1", 10)
        assertEquals(listOf(1, 2), a.numbers)
        a = TopicEngine.choose(topic, a, 2)
        assertSame(a, TopicEngine.choose(topic, a, 5))      // question 1 has four options
        a = TopicEngine.mark(a)
        // move clamps to the last position, question 2.
        a = TopicEngine.move(a, 7)
        assertEquals(2, TopicEngine.current(a))
        // Question 2 has five options, so 5 is accepted here.
        a = TopicEngine.choose(topic, a, 5)
        // Marking twice removes the mark, and null clears the pick, so question 2 ends with
        // neither.
        a = TopicEngine.choose(topic, TopicEngine.mark(TopicEngine.mark(a)), null)
        assertEquals(mapOf(1 to 2), a.answers)
        assertEquals(setOf(1), a.marked)
        a = TopicEngine.finish(a, 20)
        assertTrue(a.complete)
        assertSame(a, TopicEngine.choose(topic, a, 1))
        // Both the finished attempt and a fresh open one survive encoding unchanged.
        assertEquals(a, TopicEngine.decode(TopicEngine.encode(a)))
        val open = TopicEngine.start(topic, null, 0)
        assertEquals(open, TopicEngine.decode(TopicEngine.encode(open)))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownSetIsRefused() {
        // A set id the topic doesn't have is refused with IllegalArgumentException.
        TopicEngine.start(topic, "other", 0)
    }
}
