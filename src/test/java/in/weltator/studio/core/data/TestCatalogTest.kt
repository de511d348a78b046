/*
 * Plain JUnit checks over the papers bundled in TestCatalog. They confirm the papers load in a
 * fixed order and that each is consistent in question count, numbering, sections and key info.
 * They also check that specific answer keys give grace marks, alternative answers and excluded
 * questions as status() reports them. Finally, every image referenced by a question, its source or
 * its options must exist under src/main/assets. Fixed question indices are used, so editing a
 * paper's question list changes what is checked.
 */
package `in`.weltator.studio.core.data

import `in`.weltator.studio.core.model.AnswerStatus
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.StudentAnswer
import `in`.weltator.studio.core.model.status
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TestCatalogTest {
    /** Building each paper runs Question's own checks for every question. */
    @Test
    fun everyBundledPaperLoads() {
        val papers = TestCatalog.all
        assertEquals(
            listOf("grand-04", GujaratPaper.id, HaryanaPaper.id, KarnatakaSatPaper.id, MaharashtraSatPaper.id),
            papers.map { it.id },
        )
        // require with each id must return the same paper objects, in the same order.
        assertEquals(papers, papers.map { TestCatalog.require(it.id) })
        for (paper in papers) {
            assertEquals(paper.id, paper.sourceQuestionCount, paper.questions.size)
            // Question numbers are unique within a paper.
            assertEquals(paper.id, paper.questions.size, paper.questions.map { it.number }.toSet().size)
            // Each section is used by some question, in the order questions first use them.
            assertEquals(paper.id, paper.sections.map { it.id }, paper.questions.map { it.section }.distinct())
            assertEquals(paper.id, paper in TestCatalog.previousYearPapers, paper.previousYear)
            assertTrue(paper.id, paper.keyInfo != null && paper.questions.all { it.assessment != null })
        }
    }

    @Test
    fun answerKeysCarryGraceAlternativesAndCancellations() {
        val gujarat = GujaratPaper.test.questions
        assertEquals(8, gujarat.count { it.grace })
        assertEquals(4, gujarat.count { it.acceptedAnswers.size == 2 })
        // Index 1 is a grace question, so leaving it unanswered still reports GRACE.
        assertEquals(AnswerStatus.GRACE, gujarat[1].status(null))
        assertEquals(AnswerStatus.CORRECT, gujarat[3].status(StudentAnswer(4, 4)))
        val maharashtra = MaharashtraSatPaper.test.questions
        assertEquals(setOf(1, 3, 4), maharashtra[6].acceptedAnswers)
        // An excluded question stays EXCLUDED whatever answer is given.
        assertEquals(AnswerStatus.EXCLUDED, maharashtra[34].status(StudentAnswer(35, 1)))
        assertEquals(false, TestCatalog.mockTests.single().keyInfo!!.official)
        assertEquals(2, HaryanaPaper.test.questions[143].acceptedAnswers.size)
    }

    @Test
    fun everyPaperImageIsBundled() {
        // Paper content holds nested parts, so it is flattened one level before the Image assets
        // are picked out.
        val assets = TestCatalog.all.flatMap { it.questions }.flatMap { q ->
            (q.content + listOfNotNull(q.sourceImage) + q.options.mapNotNull { it.image })
                .flatMap { c -> if (c is QuestionContent.Paper) c.parts else listOf(c) }
                .filterIsInstance<QuestionContent.Image>().map { it.asset }
        }.toSet()
        assertTrue(assets.size > 700)
        // The path resolves against the working directory, so this check expects to run from the
        // module root.
        assertEquals(emptyList<String>(), assets.filterNot { File("src/main/assets", it).isFile })
    }
}
