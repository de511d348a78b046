/*
 * Builds, once on first access, a fixed 90-question scholastic aptitude mock test together with
 * its official answer key. For each number from 1 to 90, questions joins an image asset path, the
 * keyed letter from officialAnswers, a page from sourcePages and, where reading has an entry,
 * typed stem and option text. test then wraps that list with section and key metadata. Every
 * lookup is by question number, so the answer string, the page map and the ranges in the subject
 * and format branches must stay aligned on 1–90. Nothing is mutated after initialisation.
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
 * Properties of this object are initialised in declaration order. questions reads the answer
 * string and both maps while it is being built, so they must stay declared above it, and questions
 * must stay above test, which reads it.
 */
object KarnatakaSatPaper {
    /**
     * Reused as the MockTest id below.
     */
    const val id = "karnataka-2024-25-sat"
    /**
     * Used both as the link in each question's evidence reference and as the key-info url, so
     * changing it here updates both.
     */
    const val keyUrl = "https://kseab.karnataka.gov.in/storage/pdf-files/2024-25_NMMSExamRevisedKeyAnswers.pdf"

    // KSQAAC revised Paper II (SAT) key, one letter per question; the MAT key is separate.
    val officialAnswers = "BDCACABDBCADBDCACABDBCAADBCACBDACADCADBBCADCBDBDCDABCBADBBACABDADBAAADACDADBBDAACCADBCCBDB"

    /**
     * Maps each question number to the booklet page that holds it; for example, question 28 maps
     * to page 12. It is read with getValue, which throws NoSuchElementException for a missing key,
     * so every number in 1–90 needs an entry.
     */
    private val sourcePages = mapOf(
        1 to 3, 2 to 3, 3 to 3, 4 to 4, 5 to 4, 6 to 4, 7 to 5, 8 to 5, 9 to 5, 10 to 5,
        11 to 6, 12 to 6, 13 to 7, 14 to 7, 15 to 7, 16 to 8, 17 to 8, 18 to 8, 19 to 9, 20 to 9,
        21 to 10, 22 to 10, 23 to 10, 24 to 11, 25 to 11, 26 to 11, 27 to 11, 28 to 12, 29 to 12, 30 to 12,
        31 to 12, 32 to 12, 33 to 13, 34 to 13, 35 to 13, 36 to 14, 37 to 14, 38 to 14, 39 to 14, 40 to 15,
        41 to 15, 42 to 15, 43 to 15, 44 to 16, 45 to 16, 46 to 16, 47 to 17, 48 to 17, 49 to 18, 50 to 18,
        51 to 18, 52 to 19, 53 to 19, 54 to 20, 55 to 20, 56 to 21, 57 to 21, 58 to 21, 59 to 22, 60 to 22,
        61 to 22, 62 to 22, 63 to 23, 64 to 23, 65 to 23, 66 to 23, 67 to 24, 68 to 24, 69 to 24, 70 to 24,
        71 to 25, 72 to 25, 73 to 25, 74 to 25, 75 to 25, 76 to 26, 77 to 26, 78 to 26, 79 to 26, 80 to 27,
        81 to 27, 82 to 27, 83 to 28, 84 to 28, 85 to 28, 86 to 29, 87 to 29, 88 to 29, 89 to 30, 90 to 30
    )

    /**
     * Typed versions of some questions, keyed by number: first is the stem and second is the
     * options in A–D order. Each list needs at least four entries, because options are read by
     * index 0–3 with get. Numbers absent here keep the page image as content and get placeholder
     * option text.
     */
    private val reading = mapOf(
        1 to ("Force applied per unit area is termed…" to listOf("Acceleration", "Pressure", "Gravitation", "Friction")),
        4 to ("The nature of a shiny surface in relation to reflection of light is…" to listOf("More reflection, less absorption, less scattering", "Less reflection, more absorption, more scattering", "More reflection, less absorption, more scattering", "Less reflection, more absorption, less scattering")),
        8 to ("The reason behind designing an aeroplane in the shape of a bird is to…" to listOf("Reduce static friction", "Increase rolling friction", "Increase sliding friction", "Reduce fluid friction")),
        14 to ("A bike is burning because its petrol tank catches fire. Choose the suitable extinguisher and reason." to listOf("Water — reduces the ignition temperature of the fuel", "Blanket — increases the supply of carbon dioxide", "Sand — extinguishes fire by supplying more oxygen", "Carbon dioxide — cuts off contact between the fuel and oxygen")),
        15 to ("It is advised to stop constructing thermal power plants in future because this can…" to listOf("Save petroleum products", "Increase the use of natural gas", "Minimise the risk of an increase in global warming", "Increase the use of coal gas in vehicles")),
        16 to ("A candle produces a flame while burning because…" to listOf("Molten wax vapourises by rising through the wick", "The flame burns with the help of air", "Wax reacts with oxygen to form the flame", "Wax reacts with air as it is combustible")),
        21 to ("The gas released by incomplete combustion of fossil fuels is…" to listOf("Magnesium oxide", "Carbon monoxide", "Carbon dioxide", "Sulphur dioxide")),
        24 to ("A useful microorganism found in the root nodules of a Toor plant is…" to listOf("Rhizobium", "Yeast", "Amoeba", "Virus")),
        29 to ("The useful microorganism used for medicine among these is…" to listOf("Amoeba", "Bread mould", "Penicillium", "Paramecium")),
        31 to ("The microbe in curd that ferments the batter of Rava idli is…" to listOf("Yeast", "Bread mould", "Cyanobacteria", "Lactobacillus")),
        32 to ("Sodium benzoate is added while preparing pickle because it is a…" to listOf("Preservative", "Catalyst", "Antioxidant", "Reductant")),
        35 to ("The plant containing unisexual flowers among these is…" to listOf("Mustard", "Rose", "Hibiscus", "Cucumber")),
        38 to ("Archaeologists found the pithouses of a stabilised nomadic life at…" to listOf("Mehrgarh", "Banavali", "Kurnool", "Burzahom")),
        39 to ("The person who recited hymns in the Vedic period was known as…" to listOf("Vid", "Hotri", "Rajan", "Vidatri")),
        40 to ("The Aztecs built their city on an island in which lake?" to listOf("Titicaca", "Texcoco", "Superior", "Chilka")),
        43 to ("Alexander died on his way back home after his invasion of India at…" to listOf("Persia", "Egypt", "Kandahar", "Babylonia")),
        57 to ("It helps the people of a state become good, responsible, cultured and active citizens." to listOf("Economics", "Political Science", "Geography", "Business Study")),
        60 to ("The legal institution set up by the government to settle cases through compromise at less expense is…" to listOf("High Court", "District Court", "People’s Court", "Taluk Court")),
        63 to ("The body that functions like the Parliament of the United Nations is…" to listOf("The Secretariat", "The Trusteeship Council", "The International Court of Justice", "The General Assembly")),
        65 to ("The Father of Sociology is…" to listOf("Emile Durkheim", "Max Weber", "Herbert Spencer", "Auguste Comte")),
        66 to ("“Sociology is a study of social relationships” was said by…" to listOf("Auguste Comte", "Maciver and Page", "Karl Marx", "Emile Durkheim")),
        67 to ("“Utility” means…" to listOf("The capacity to satisfy our wants", "The capacity to purchase goods", "The physical capacity to work", "The capacity to desire goods")),
        69 to ("India purchases crude oil from Arab countries for internal use. This is…" to listOf("Import", "Export", "Entrepot", "Internal trade")),
        70 to ("Producing sugar out of sugarcane is which kind of industry?" to listOf("Genetic industry", "Extractive industry", "Construction industry", "Manufacturing industry")),
        73 to ("The measure of each interior angle of a regular octagon is…" to listOf("45°", "60°", "120°", "135°")),
        87 to ("The least number to subtract from 775 to make it a perfect square is…" to listOf("66", "54", "46", "44"))
    )

    /**
     * The result is ordered by number, so index i holds question i + 1. The %03d format pads to
     * three digits, so question 7 loads q007.png.
     */
    val questions = (1..90).map { number ->
        val originalAsset = "karnataka2425sat/q%03d.png".format(number)
        // Built for every question. It becomes the main content when reading has no entry, and
        // otherwise survives only as sourceImage.
        val originalImage = QuestionContent.Image(originalAsset, "Karnataka SAT original question $number and choices A–D")
        // A text entry replaces the page image as the main content. The image is then kept as
        // sourceImage, so it stays available for comparison.
        val content = reading[number]?.let { QuestionContent.Text(it.first) }
            ?: QuestionContent.Paper(listOf(originalImage))
        // Converts the keyed letter at position number - 1 into a 1-based option id; for example,
        // 'C' has index 2 in "ABCD", giving 3. A letter outside A–D gives 0, which makes the next
        // line index at -1 and throw. The key string may therefore hold only A–D and needs at
        // least 90 characters.
        val correct = "ABCD".indexOf(officialAnswers[number - 1]) + 1
        // Turns the id back into its letter for the reasoning text; for a valid key this equals
        // the letter just read.
        val correctLetter = "ABCD"[correct - 1]
        // One note serves as the assessment, and its reasoning also becomes the question's
        // explanation. answerId here and verifiedAnswerId below come from the same correct value,
        // so they cannot disagree.
        val note = AssessmentNote(
            answerId = correct,
            reasoning = "The Karnataka revised SAT key issued with the circular dated 12 February 2025 accepts option $correctLetter for this question. This is Paper II (SAT), not the separate MAT key. No worked explanation is provided; the original excerpt is available for comparison.",
            method = "Official revised answer key",
            references = listOf(EvidenceReference("KSEAB / KSQAAC · revised SAT key, page 3", keyUrl))
        )
        // subject and format use the same ranges and must change together. Questions 71–90 fall
        // through to Mathematics. Questions without typed text get the placeholder options "Option
        // A" to "Option D".
        Question(
            number = number,
            section = SectionId.SAT,
            subject = when (number) {
                in 1..12 -> "Physics"
                in 13..23 -> "Chemistry"
                in 24..35 -> "Biology"
                in 36..46 -> "History"
                in 47..55 -> "Geography"
                in 56..70 -> "Civics and economics"
                else -> "Mathematics"
            },
            format = when (number) {
                in 1..12 -> "Physics"
                in 13..23 -> "Chemistry"
                in 24..35 -> "Biology"
                in 36..46 -> "History"
                in 47..55 -> "Geography"
                in 56..70 -> "Civics and economics"
                else -> "Mathematics"
            },
            content = listOf(content),
            options = (1..4).map { QuestionOption(it, reading[number]?.second?.get(it - 1) ?: "Option ${"ABCD"[it - 1]}", label = "ABCD"[it - 1].toString()) },
            sourcePage = sourcePages.getValue(number),
            verifiedAnswerId = correct,
            explanation = note.reasoning,
            assessment = note,
            sourceImage = originalImage.takeIf { reading[number] != null }
        )
    }

    /**
     * sourceQuestionCount and the section's 90 items must match the size of questions. The section
     * allowance of 5400 is 90 × 60, matching the 90-minute allowance stated in the notes.
     */
    val test = MockTest(
        id = id,
        title = "Karnataka 2024–25 SAT",
        sourceQuestionCount = 90,
        sections = listOf(TestSection(SectionId.SAT, "Scholastic aptitude", 90, 5400)),
        questions = questions,
        subtitle = "English · SAT only · Paper II",
        previousYear = true,
        keyInfo = AnswerKeyInfo(
            title = "Karnataka · official revised SAT key",
            version = "karnataka-sat-revised-2025-02-12",
            date = "2025-02-12",
            description = "The uploaded K-8 booklet is byte-for-byte identical to the officially published SAT Paper II. It contains 90 questions numbered 1–90 and a 90-minute allowance. Grading follows the SAT table on page 3 of the revised key accompanying the KSQAAC circular dated 12 February 2025. All 90 items have one keyed option; no grace items. +1 per accepted answer, 0 otherwise, no negative marking. MAT is a separate paper and is not included in this upload. No invented worked explanations or scholarship prediction.",
            official = true,
            url = keyUrl
        )
    )
}
