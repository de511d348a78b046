/*
 * Builds one fixed 90-question mock test from a per-question answer string, a page map and a table
 * of typed question texts. Object properties initialise top to bottom, so officialAnswers,
 * sourcePages and reading must stay declared above questions, and questions above test. Otherwise
 * the lambda or constructor would read them while they are still null. Each question number i
 * drives one pass that looks up its key entry, subject band, page and optional typed text, then
 * builds a Question with a matching AssessmentNote.
 */
package `in`.weltator.studio.core.data

import `in`.weltator.studio.core.model.AnswerKeyInfo
import `in`.weltator.studio.core.model.AssessmentNote
import `in`.weltator.studio.core.model.EvidenceReference
import `in`.weltator.studio.core.model.MockTest
import `in`.weltator.studio.core.model.Question
import `in`.weltator.studio.core.model.QuestionContent
import `in`.weltator.studio.core.model.QuestionOption
import `in`.weltator.studio.core.model.SectionId
import `in`.weltator.studio.core.model.TestSection

/**
 * A singleton, so the question list and test are built once, on first access to any member, and
 * then shared by all callers.
 */
object MaharashtraSatPaper {
    /**
     * Reused as the MockTest id below, so changing it changes the test's identity everywhere that
     * id is stored or compared.
     */
    const val id = "maharashtra-2025-26-sat-d"
    /**
     * Shared by every question's evidence reference and by keyInfo, so all of them point to the
     * same key document.
     */
    const val keyUrl = "https://mscenmms.s3.ap-south-1.amazonaws.com/final_ans_keys/SAt-MARATHI-FINAL-ANSWERKEY.pdf"

    // One entry per question; several digits mean alternative accepted options, "#" marks a cancelled question.
    val officialAnswers = "1,2,4,1,2,2,134,2,2,4,4,3,1,4,4,4,3,1,2,1,4,3,2,1,4,3,2,1,2,3,2,4,1,3,#,2,4,3,1,4,3,2,3,4,3,2,4,1,4,3,2,2,4,1,3,1,2,3,2,1,2,4,3,2,2,1,4,2,3,1,4,1,3,2,3,3,1,4,3,3,1,4,4,1,2,2,1,2,4,2".split(",")

    // Question number to booklet page number.
    private val sourcePages = mapOf(
        1 to 5, 2 to 5, 3 to 5, 4 to 7, 5 to 7, 6 to 7, 7 to 9, 8 to 9, 9 to 9, 10 to 9,
        11 to 9, 12 to 11, 13 to 11, 14 to 11, 15 to 11, 16 to 11, 17 to 11, 18 to 13, 19 to 13, 20 to 13,
        21 to 13, 22 to 15, 23 to 15, 24 to 15, 25 to 15, 26 to 15, 27 to 15, 28 to 17, 29 to 17, 30 to 17,
        31 to 19, 32 to 19, 33 to 19, 34 to 21, 35 to 21, 36 to 21, 37 to 21, 38 to 23, 39 to 23, 40 to 23,
        41 to 23, 42 to 25, 43 to 25, 44 to 25, 45 to 25, 46 to 27, 47 to 27, 48 to 27, 49 to 29, 50 to 29,
        51 to 29, 52 to 29, 53 to 31, 54 to 31, 55 to 31, 56 to 31, 57 to 31, 58 to 31, 59 to 33, 60 to 33,
        61 to 33, 62 to 33, 63 to 33, 64 to 33, 65 to 35, 66 to 35, 67 to 35, 68 to 35, 69 to 37, 70 to 37,
        71 to 37, 72 to 37, 73 to 37, 74 to 37, 75 to 39, 76 to 39, 77 to 39, 78 to 39, 79 to 41, 80 to 41,
        81 to 41, 82 to 41, 83 to 41, 84 to 43, 85 to 43, 86 to 43, 87 to 45, 88 to 45, 89 to 45, 90 to 45
    )

    /**
     * Question number to a typed stem and its four option texts in order. Every list holds exactly
     * four strings because options are read by index 0–3. Numbers missing here fall back to the
     * booklet page image and the labels "Option 1" to "Option 4".
     */
    private val reading = mapOf(
        6 to ("Name the scientist who studied the inside of the atom by a scattering experiment." to listOf("Niels Bohr", "Ernest Rutherford", "J. J. Thomson", "John Dalton")),
        7 to ("The unit dalton (u) is used to measure…" to listOf("Mass of atom", "Mass of electron", "Mass of proton", "Mass of molecule")),
        8 to ("22 carat gold is a mixture of which metals?" to listOf("Gold and mercury", "Gold and silver or copper", "Gold and aluminium", "Gold and magnesium")),
        13 to ("Name the acid present in curd." to listOf("Lactic acid", "Acetic acid", "Citric acid", "Tartaric acid")),
        15 to ("The salinity of the Dead Sea is…" to listOf("3.8%", "7.9%", "3.5%", "33.7%")),
        16 to ("Identify the different metal from the following." to listOf("Fe", "Al", "Cu", "Ga")),
        18 to ("Food is made alkaline by…" to listOf("Bile juice", "Pancreatic juice", "Intestinal juice", "Gastric juice")),
        19 to ("The National Institute of Virology involved in research on viruses is in…" to listOf("Mumbai", "Pune", "Chennai", "Delhi")),
        21 to ("Due to metabolic activities in the cell, organic waste is generated. This waste is digested by…" to listOf("Golgi complex", "Mitochondria", "Vacuoles", "Lysosomes")),
        24 to ("Fire caused by solid substances like wood, clothes and coal comes under which type of fire?" to listOf("Class A fire", "Class B fire", "Class C fire", "Class E fire")),
        27 to ("In a healthy person there are how many heartbeats per minute?" to listOf("79", "72", "74", "75")),
        28 to ("The sanctuary at Bharatpur is world famous for…" to listOf("Aquatic birds", "Elephants", "Tiger", "Lion")),
        29 to ("The instrument sphygmomanometer is used to measure…" to listOf("Air pressure", "Blood pressure", "Atmospheric pressure", "Water pressure")),
        36 to ("Which of the following is part of the productive population?" to listOf("People taking education", "People active in service and business", "Students learning in school", "Old and retired people")),
        38 to ("Which of the following is an example of a medium type of industry?" to listOf("Sugar factory", "Bakery", "Jaggery making", "Making of earthen pots")),
        39 to ("Which of the following is not needed for a field trip?" to listOf("Gold ring", "Pencil", "Notebook", "Camera")),
        43 to ("Which of the following currents flows near the east coast of Africa?" to listOf("Benguela", "Brazil", "Somali", "Canary")),
        55 to ("Who was the last Governor General as well as first Viceroy of India?" to listOf("Lord Wellesley", "Lord Mountbatten", "Lord Canning", "Lord Wavell")),
        60 to ("Who was the President of the Constituent Assembly?" to listOf("Dr. Rajendra Prasad", "Pandit Jawaharlal Nehru", "Dr. Babasaheb Ambedkar", "Sardar Vallabhbhai Patel")),
        61 to ("Which is a distinct characteristic of a parliamentary system of government?" to listOf("Powerful opposition party", "Collective responsibility", "Totalitarianism", "Centralisation of power")),
        62 to ("Who has been given power to establish a High Court in each constituent state?" to listOf("Governor", "Election Commission", "Legislative Council", "Parliament")),
        63 to ("What is the minimum age for contesting a Lok Sabha election?" to listOf("18", "21", "25", "30")),
        64 to ("Who appoints the Chief Election Commissioner?" to listOf("Chief Justice", "President", "Prime Minister", "Governor")),
        65 to ("What is the distance between the Moon and Earth during perigee?" to listOf("4,56,000 km", "3,56,000 km", "4,07,000 km", "3,07,000 km")),
        66 to ("We experience which of the following every day due to Earth’s rotation?" to listOf("Sunrise and sunset", "Lunar eclipse and solar eclipse", "Underground current and Earth’s rotation", "Rainfall and change in temperature")),
        67 to ("The average depth of the ocean is around…" to listOf("2700 metres", "4700 metres", "3600 metres", "3700 metres")),
        77 to ("If (x − 20)° and (x + 30)° are complementary angles, find x." to listOf("40°", "50°", "85°", "80°")),
        78 to ("Find the value of 72 ÷ 6 + 2 × 2 − 2." to listOf("30", "9", "26", "14")),
        79 to ("A cuboid warehouse measures 3 m × 2 m × 2 m. What is the maximum number of cubes of side 20 cm that can be stored in it?" to listOf("150", "750", "1500", "15")),
        81 to ("The orthocentre of an acute-angled triangle is in or on which part of the triangle?" to listOf("Interior", "Side", "Exterior", "Vertex")),
        82 to ("A rhombus has area 180 cm². One diagonal is 24 cm. Find the length of the other diagonal." to listOf("24 cm", "21 cm", "12 cm", "15 cm")),
        83 to ("The marked price is ₹1,700 and the selling price is ₹1,540. Find the rebate." to listOf("₹240", "₹140", "₹260", "₹160")),
        90 to ("If n ∝ m and n = 12 when m = 3, find m when n = 20." to listOf("100", "5", "36", "60"))
    )

    /**
     * officialAnswers holds exactly 90 entries and sourcePages covers 1..90. That keeps both the
     * index i - 1 and getValue(i) in range; adding a question means extending both, or getValue
     * throws during initialisation.
     */
    val questions = (1..90).map { i ->
        val english = QuestionContent.Image("maharashtra2526satd/q%03d.png".format(i), "Maharashtra SAT Set D original English question $i and options 1–4")
        // A "#" entry becomes null, marking a cancelled question. Any other entry is kept as its
        // digit string.
        val answer = officialAnswers[i - 1].takeIf { it != "#" }
        // Each digit becomes one accepted option number. For example, entry 7 "134" gives {1, 3,
        // 4} and entry 2 "2" gives {2}. A cancelled question gets an empty set through orEmpty
        // rather than null, so later code can always test membership.
        val exact = answer?.map(Char::digitToInt)?.toSet().orEmpty()
        // toSet keeps the key's order, so the primary answer is the first digit listed, e.g. 1 for
        // question 7. It is null only for the cancelled question.
        val primary = exact.firstOrNull()
        // Only entry 35 is "#", which is why the fixed cancelled wording can name question 35
        // directly. For entries with several accepted digits, the text switches to the plural and
        // adds the any-one-earns-a-mark sentence. Question 7 yields "options 1 / 3 / 4"; a
        // single-digit entry yields "option 2".
        val explanation = if (primary == null) "The Maharashtra final Marathi SAT key marks Set D question 35 with #, meaning cancelled. It remains available to read and answer, but this app’s practice report excludes it from both score and maximum (89 scored questions). This is not an official scholarship result. No worked explanation is supplied." else "The Maharashtra final Marathi SAT key, Set D, accepts ${if (exact.size>1) "options" else "option"} ${exact.joinToString(" / ")} for this question. ${if (exact.size>1) "Any one of these alternatives earns one mark. " else ""}The English pages belong to this Marathi-with-English booklet; the separate other-medium key is not used. No worked explanation is supplied."
        // The note carries both the primary answer and the full accepted set. Alternatives such as
        // question 7's three options therefore survive alongside the single primary value. The
        // cancelled question carries a null primary and an empty set.
        val note = AssessmentNote(primary, explanation, "Official final key · Marathi SAT Set D", listOf(EvidenceReference("MSCE Pune · final Marathi SAT key, Set D", keyUrl)), exact)
        // Branches do not overlap, so their order does not matter. 1–35 are Science, 36–44 and
        // 65–70 Geography, 45–59 History, 60–64 Civics, and the remaining 71–90 fall to
        // Mathematics through else. Changing a band edge moves questions between subjects.
        val subject = when(i) { in 1..35 -> "Science"; in 65..70, in 36..44 -> "Geography"; in 45..59 -> "History"; in 60..64 -> "Civics"; else -> "Mathematics" }
        // A typed stem, when present, replaces the page image as the question body. Question 6
        // therefore shows text while question 1 shows its scanned image
        // "maharashtra2526satd/q001.png".
        val content = reading[i]?.let { QuestionContent.Text(it.first) } ?: QuestionContent.Paper(listOf(english))
        // Option labels come from the typed list at index it - 1, otherwise "Option n". The page
        // image is passed as the final argument only when typed text replaced it, and is null
        // otherwise.
        Question(i, SectionId.SAT, subject, subject, listOf(content), (1..4).map { QuestionOption(it, reading[i]?.second?.get(it - 1) ?: "Option $it") }, sourcePages.getValue(i), primary, explanation, note, if (reading[i] != null) english else null)
    }

    /**
     * The single section holds all 90 questions. 90 * 60 = 5400 is the 90-minute allowance
     * expressed in seconds.
     */
    val test = MockTest(
        id = id,
        title = "Maharashtra 2025–26 SAT",
        sourceQuestionCount = 90,
        sections = listOf(TestSection(SectionId.SAT, "Scholastic aptitude", 90, 90 * 60)),
        questions = questions,
        subtitle = "English version · Marathi Set D · SAT only",
        previousYear = true,
        keyInfo = AnswerKeyInfo("Maharashtra · official final SAT key · Set D", "maharashtra-sat-marathi-final-d", "2026-01-29", "28 December 2025 examination. The uploaded S1-D Marathi-with-English booklet exactly matches the official paper. This import uses its English pages and original numbering 1–90. Final Marathi SAT key, Set D: Q7 accepts 1, 3 or 4; Q35 is cancelled (#). The app’s practice report excludes Q35, so its scoring maximum is 89, with no automatic grace mark. All 90 questions remain available. +1 per accepted answer; 0 otherwise. This is a practice assessment, not an official result or scholarship prediction. SAT only; no MAT paper was supplied. No invented worked explanations.", true, keyUrl)
    )
}
