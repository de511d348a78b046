/*
 * Builds one fixed 180-question mock paper and a catalog that holds it. Each number from 1 to 180
 * is taken from a hand-written curated list when an entry with that number exists, or else
 * generated by sourceQuestion from the paper excerpt index. Either way, the answer-key entry for
 * that number is then copied in. Numbers up to 90 go to the MAT section and the rest go to SAT.
 * Property initializers run top to bottom, so curatedQuestions must be set before questions,
 * questions before test, and test before catalog, and the checks at the end of questions stop the
 * object from loading if the paper is malformed.
 */
package `in`.weltator.studio.core.data

import `in`.weltator.studio.core.model.MockTest
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.QuestionOption
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.TestSection

/**
 * Grand Test 04: a fixed 180-item paper. A set of curated questions is rendered as text, images and
 * figure options; every other item shows its source excerpt with generic options.
 */
object GrandTestPaper {
    /**
     * Wraps a plain string as a text content block, used for prompts in both curated and generated
     * questions.
     */
    private fun text(value: String) = QuestionContent.Text(value)
    /**
     * Turns a short asset name into a path under questions/ with a .png suffix, so image("q21", …)
     * points to questions/q21.png, and the description is stored alongside it.
     */
    private fun image(name: String, description: String) =
        QuestionContent.Image(asset = "questions/$name.png", description = description)
    /**
     * Numbers options by position starting at 1, so options("94", "96", "98", "100") gives ids 1
     * to 4, with 94 as id 1 and 100 as id 4.
     */
    private fun options(vararg values: String) = values.mapIndexed { index, value ->
        QuestionOption(index + 1, value)
    }

    /**
     * Builds four image-only options with ids 1 to 4 for a figure question; for id 51 the assets
     * are questions/q51_o1.png through questions/q51_o4.png.
     */
    private fun figures(id: Int) = (1..4).map {
        QuestionOption(it, image = image("q${id}_o$it", "Original question $id, answer figure $it"))
    }

    /**
     * Shorthand for a curated Question whose section is chosen by number alone, so 90 lands in MAT
     * and 91 in SAT, the same rule sourceQuestion uses and the section counts in questions depend
     * on; page becomes the question's source page.
     */
    private fun q(
        n: Int,
        subject: String,
        format: String,
        page: Int,
        content: List<QuestionContent>,
        opts: List<QuestionOption>,
    ) = Question(n, if (n <= 90) SectionId.MAT else SectionId.SAT, subject, format, content, opts, page)

    /**
     * Curated items are looked up by number, not by position, so their order here does not matter
     * (180 sits before 176). If two entries shared a number, only the first would be used. No
     * answer data is set here; it is added when questions is built.
     */
    private val curatedQuestions = listOf(
        q(1, "Numerical reasoning", "Number series", 1,
            listOf(
                text("One number is missing. Choose the number that completes the series."),
                QuestionContent.Math("325, 259, 204, 160, 127, 105, ?")
            ), options("94", "96", "98", "100")),
        q(2, "Numerical reasoning", "Number series", 1,
            listOf(text("One number is missing. Choose the number that completes the series."), QuestionContent.Math("0.5, 0.55, 0.65, 0.8, ?")),
            options("0.9", "0.82", "1", "0.95")),
        q(21, "Numerical reasoning", "Missing number", 1,
            listOf(text("Assuming that the characters in each set follow a similar pattern, find the missing character."), image("q21", "Three original missing-number arrangements")),
            options("35", "48", "72", "120")),
        q(25, "Numerical reasoning", "Missing number", 2,
            listOf(text("Assuming that the characters in each set follow a similar pattern, find the missing character."), image("q25", "Original three branching number diagrams")),
            options("26", "36", "56", "75")),
        q(31, "Verbal reasoning", "Analogy", 2,
            listOf(text("Choose the word that has the same relationship to Horse as the given pair."), QuestionContent.Math("Elephant : Howdah :: Horse : ?")),
            options("Lounge", "Saddle", "Hoof", "Hump")),
        q(41, "Numerical reasoning", "Arithmetic", 2,
            listOf(text("Find the value of the expression."), QuestionContent.Math("13.141 + 31.417 − 27.118 = ?")),
            options("16.440", "17.490", "17.540", "17.440")),
        q(43, "Numerical reasoning", "Radicals", 2,
            listOf(text("Find the value of x."), QuestionContent.Math("√25 + √x = 12")), options("7", "49", "36", "25")),
        q(48, "Numerical reasoning", "Fractions and powers", 3,
            listOf(text("Find the value of the expression."), QuestionContent.Math("72² − 71²", "72 − 71", "= ?")),
            options("144", "143", "134", "133")),
        q(51, "Non-verbal reasoning", "Figure completion", 3,
            listOf(
                text("Figure (X) has three parts. Choose the fourth part that completes the figure."),
                image("q51", "Original incomplete circular and diagonal figure")
            ), figures(51)),
        q(61, "Non-verbal reasoning", "Odd figure out", 3,
            listOf(text("Three of the four figures are similar in a certain way. Choose the figure that is different.")), figures(61)),
        q(71, "Non-verbal reasoning", "Figure analogy", 4,
            listOf(text("Figures A and B are related in a particular manner. Choose the figure that replaces the question mark in D."),
                image("q71", "Problem figures A, B, C and missing D")), figures(71)),
        q(81, "Non-verbal reasoning", "Paper folding", 5,
            listOf(text("Figures X, Y and Z show a sequence of folding a piece of paper. Z shows how the folded paper has been cut. Choose the unfolded form."),
                image("q81", "Original paper fold and cut sequence X, Y, Z")), figures(81)),
        q(86, "Non-verbal reasoning", "Transparent sheet", 5,
            listOf(text("A square transparent sheet (X) with a pattern is given. Choose how the pattern appears when the sheet is folded at the dotted line."),
                image("q86", "Original transparent sheet X and fold line")), figures(86)),
        q(91, "Physics", "Text question", 6, listOf(text("The normal body temperature of humans is:")), options("37°C", "35°C", "30°C", "38°C")),
        q(92, "Physics", "Text question", 6, listOf(text("The process of heat transfer through empty space:")),
            options("Radiation", "Conduction", "Convection", "All of the above")),
        q(104, "Chemistry", "Chemical symbols", 6, listOf(text("Which among the below protect from radiation and helps life forms:")),
            options("O₃", "CO₂", "KMnO₄", "SO₂")),
        q(113, "Biology", "Text question", 7, listOf(text("Which pigment helps plants capture sunlight?")), options("Haemoglobin", "Chlorophyll", "Carotene", "Xanthophyll")),
        q(126, "Mathematics", "Percentages", 7,
            listOf(text("A car was purchased for ₹3,40,000. Its price depreciated by 10% in the first year. In the second year, the price appreciated by 5% due to a rise in demand. What is the price of the car after two years?")),
            options("₹3,06,000", "₹3,21,300", "₹3,23,000", "₹1,70,000")),
        q(128, "Mathematics", "Geometry", 8,
            listOf(text("A ladder 20 meters long leans against a building. The base of the ladder is 12 meters away from the wall. How far up the wall does the ladder reach?")),
            options("13 m", "16.9 m", "16 m", "9 m")),
        q(129, "Mathematics", "Assertion and reason", 8,
            listOf(text("Assertion (A): It is impossible to construct a triangle with sides of lengths 5 cm, 7 cm and 14 cm.\n\n" +
                    "Reason (R): The sum of the lengths of any two sides of a triangle must be greater than the length of the third side."))
            , options("Both A and R are true and R is the correct explanation of A",
                "Both A and R are true and R is not the correct explanation of A",
                "A is true and R is false", "A is false and R is true")),
        q(132, "Mathematics", "Matching table", 8,
            listOf(text("Match the quadrilateral with a property of it."), image("q132", "Original Group A quadrilaterals and Group B properties table")),
            options("(a)–(iv), (b)–(iii), (c)–(i), (d)–(ii)", "(a)–(i), (b)–(ii), (c)–(iii), (d)–(iv)",
                "(a)–(iv), (b)–(ii), (c)–(i), (d)–(iii)", "(a)–(ii), (b)–(iv), (c)–(iii), (d)–(i)")),
        q(137, "Mathematics", "Scientific notation", 8, listOf(text("What is the standard form of 80460000?")),
            options("8.046 × 10⁷", "8.046 × 10⁸", "8.046 × 10⁻⁷", "8.046 × 10⁻⁸")),
        q(146, "History", "Picture question", 9,
            listOf(text("Observe the picture. Who is she in the picture?"), image("q146", "Portrait reproduced from original history question 146")),
            options("Rani Rudrama Devi", "Rajiya Sultana", "Noor Jahan", "Chand Bebe")),
        q(152, "History", "Picture question", 9,
            listOf(text("Observe the picture and answer the question. Kalamkari print created by:"),
                image("q152", "Original textile patterns labeled A and B")),
            options("A – Machilipatnam, B – William Morris", "A – Rajahmundry, B – William Morris",
                "A – Vishakhapatnam, B – William Morris", "A – Guntur, B – William Johnson")),
        q(162, "Geography", "Text question", 10, listOf(text("Using resources carefully and giving them time to get renewed is called:")),
            options("Sustainable development", "Human resource development", "Stock of resources", "Resource conservation")),
        q(168, "Political science", "Picture question", 11,
            listOf(image("q168", "Original Disha Women Safety logo"), text("Which state passed the Disha act?")),
            options("Maharashtra", "Tamil Nadu", "Karnataka", "Andhra Pradesh")),
        q(180, "Economics", "Text question", 11, listOf(text("Which of the following goods has a demand in the international market?")),
            options("Gold", "Jewellery", "Petroleum", "All of the above")),
        q(176, "Economics", "Text question", 11, listOf(text("We can pay through the following method for online shopping:")),
            options("Net banking", "Credit card", "Debit card", "All of the above")),
    )

    /**
     * Public ascending list of question numbers, written out by hand rather than derived from
     * curatedQuestions.
     */
    val legacyQuestionNumbers: List<Int> = listOf(
        1, 2, 21, 25, 31, 41, 43, 48, 51, 61, 71, 81, 86, 91, 92, 104,
        113, 126, 128, 129, 132, 137, 146, 152, 162, 168, 176,
    )

    /** Questions 1..180, curated where available, each carrying its answer-key entry. */
    val questions: List<Question> = (1..180).map { number ->
        val base = curatedQuestions.firstOrNull { it.number == number } ?: sourceQuestion(number)
        // getValue throws NoSuchElementException when the answer key has no entry for a number,
        // which aborts building the whole list, so every number from 1 to 180 needs an entry
        // there.
        val answer = StudyAnswerKey.entries.getValue(number)
        // copy keeps the content, options and headings of the base question and fills the three
        // answer fields from the same key entry, for curated and generated questions alike.
        base.copy(verifiedAnswerId = answer.answerId, explanation = answer.reasoning, assessment = answer)
    }.also { all ->
        require(all.map { it.number } == (1..180).toList())
        // The check above also holds the list to strict ascending order with no gaps or repeats.
        // With the n <= 90 rule, numbers 1 to 90 give 90 MAT items and 91 to 180 give 90 SAT
        // items. A failing require throws IllegalArgumentException during object initialization.
        require(all.count { it.section == SectionId.MAT } == 90 && all.count { it.section == SectionId.SAT } == 90)
    }

    /** Builds a fallback question from the source paper excerpt, with headings derived from its number. */
    private fun sourceQuestion(number: Int): Question {
        // Ranges are tested top down, and the else branch covers 176 to 180 as Economics, along
        // with any number outside 1 to 180. For example, 45 falls in 41..50 and yields Numerical
        // reasoning.
        val subject = when (number) {
            in 1..30, in 41..50 -> "Numerical reasoning"
            in 31..40 -> "Verbal reasoning"
            in 51..90 -> "Non-verbal reasoning"
            in 91..101 -> "Physics"
            in 102..112 -> "Chemistry"
            in 113..125 -> "Biology"
            in 126..145 -> "Mathematics"
            in 146..155 -> "History"
            in 156..165 -> "Geography"
            in 166..175 -> "Political science"
            else -> "Economics"
        }
        // Numbers above 90 have no format range of their own, so the subject is reused; for
        // example, 120 gets the format Biology.
        val format = when (number) {
            in 1..10 -> "Number series"
            in 11..20 -> "Order of signs"
            in 21..30 -> "Missing number"
            in 31..40 -> "Verbal analogy"
            in 41..50 -> "Arithmetic"
            in 51..60 -> "Figure completion"
            in 61..70 -> "Odd figure out"
            in 71..80 -> "Figure analogy"
            in 81..85 -> "Paper folding"
            in 86..90 -> "Transparent sheet"
            else -> subject
        }
        // Only the MAT numbers 1 to 90 get a written instruction; any higher number yields null
        // and the question shows the excerpt alone.
        val prompt = when (number) {
            in 1..10 -> "Choose the missing number that completes the series."
            in 11..20 -> "The equation has an incorrect order of signs. Choose the order of signs that makes it correct."
            in 21..30 -> "The characters in each set follow a similar pattern. Find the missing character."
            in 31..40 -> "Choose the word that has the same relationship as the given pair."
            in 41..50 -> "Find the value and choose the correct alternative."
            in 51..60 -> "Choose the fourth part that completes the figure."
            in 61..70 -> "Three figures are similar in a certain way. Choose the figure that is different."
            in 71..80 -> "Figures A and B are related. Choose the figure that replaces the question mark in D."
            in 81..85 -> "X, Y and Z show paper folding and cutting. Choose the figure showing the unfolded paper."
            in 86..90 -> "Choose how the transparent sheet appears when folded at the dotted line."
            else -> null
        }
        // listOfNotNull drops a null prompt, so question 120 holds only the Paper block while 45
        // holds its prompt text followed by the excerpt. getValue throws if the excerpt index
        // lacks the number.
        val content = listOfNotNull(
            prompt?.let { text(it) },
            QuestionContent.Paper(FullPaperIndex.excerpts.getValue(number)),
        )
        // Options are the generic labels Option 1 to Option 4 with ids 1 to 4. The source page,
        // like the excerpt, must exist in FullPaperIndex or getValue throws.
        return Question(
            number = number,
            section = if (number <= 90) SectionId.MAT else SectionId.SAT,
            subject = subject,
            format = format,
            content = content,
            options = (1..4).map { QuestionOption(it, "Option $it") },
            sourcePage = FullPaperIndex.sourcePages.getValue(number),
        )
    }

    /**
     * Reads the finished questions list, so it must stay below questions in the object. Its
     * sections list MAT before SAT, the same order the question numbers follow.
     */
    val test = MockTest(
        id = "grand-04",
        title = "Grand Test 04",
        sourceQuestionCount = 180,
        sections = listOf(
            TestSection(SectionId.MAT, "Mental ability"),
            TestSection(SectionId.SAT, "Scholastic aptitude"),
        ),
        questions = questions,
    )

    /**
     * The second entry reuses the first test's sections, carries no questions and passes imported
     * = false. The first entry does not pass imported, so it takes whatever default MockTest
     * declares.
     */
    val catalog = listOf(
        test,
        MockTest("grand-05", "Grand Test 05", 180, test.sections, questions = emptyList(), imported = false),
    )

    /**
     * Filters on every call and returns a new list in question-number order, so MAT gives
     * questions 1 to 90 and SAT gives 91 to 180.
     */
    fun section(id: SectionId): List<Question> = questions.filter { it.section == id }
}
