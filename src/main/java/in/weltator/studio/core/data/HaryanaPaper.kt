/*
 * Builds one fixed 180-question mock test entirely from in-memory tables, with no input or I/O at
 * run time. The tables are keyed by question number. Image parts, booklet pages and official
 * answer strings must each hold every number from 1 to 180, while typed text and the subject sets
 * cover only some numbers. The questions list maps 1..180 through all of these tables, and test
 * then wraps that list with its sections and answer key details. Object properties are initialised
 * in declaration order and each later property reads earlier ones, so the tables sit above
 * questions, and questions above test.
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
 * Because this is an object, every table and the built test are created once, on first access, and
 * then shared by all callers. Every property is a val holding a read-only Map, Set or List, and
 * nothing reassigns them afterwards. A table error therefore surfaces during that first access,
 * not later when a single question is shown. Examples are a question number missing from a
 * required table, or an answer string that is not a whole number.
 */
object HaryanaPaper {
    /**
     * As a const val this is a compile-time constant and is inlined where it is used. Its only use
     * here is as the id of the MockTest built below. It has no tie to the question tables, so
     * changing it leaves every question unchanged.
     */
    const val id = "haryana-2025-a"
    /**
     * This is the address of the official key document. It is read in two places: the
     * EvidenceReference attached to every question's assessment, and the url of the test's
     * AnswerKeyInfo. All 180 references and the key info therefore share this one value, and
     * replacing it updates them together. As a const val it must remain a compile-time literal.
     */
    const val keyUrl =
        "https://cdnbbsr.s3waas.gov.in/s323d2e1578544b172cca332ff74bddf5f/uploads/2025/12/20260206715511761.pdf"

    /**
     * Image parts per question, in display order. In the grouped runs (23–25, 28–30, 31–34, 49–51,
     * 62–63) each question repeats the shared directions image first and has its own image last.
     * The builder takes .last() as the sourceImage of a typed question, so the question's own image must
     * stay at the end of each list.
     */
    private val sourceParts = mapOf(
        1 to listOf(QuestionContent.Image("haryana2025/q001.png", "Haryana original question 1 and choices 1–4")),
        2 to listOf(QuestionContent.Image("haryana2025/q002.png", "Haryana original question 2 and choices 1–4")),
        3 to listOf(QuestionContent.Image("haryana2025/q003.png", "Haryana original question 3 and choices 1–4")),
        4 to listOf(QuestionContent.Image("haryana2025/q004.png", "Haryana original question 4 and choices 1–4")),
        5 to listOf(QuestionContent.Image("haryana2025/q005.png", "Haryana original question 5 and choices 1–4")),
        6 to listOf(QuestionContent.Image("haryana2025/q006.png", "Haryana original question 6 and choices 1–4")),
        7 to listOf(QuestionContent.Image("haryana2025/q007.png", "Haryana original question 7 and choices 1–4")),
        8 to listOf(QuestionContent.Image("haryana2025/q008.png", "Haryana original question 8 and choices 1–4")),
        9 to listOf(QuestionContent.Image("haryana2025/q009.png", "Haryana original question 9 and choices 1–4")),
        10 to listOf(QuestionContent.Image("haryana2025/q010.png", "Haryana original question 10 and choices 1–4")),
        11 to listOf(QuestionContent.Image("haryana2025/q011.png", "Haryana original question 11 and choices 1–4")),
        12 to listOf(QuestionContent.Image("haryana2025/q012.png", "Haryana original question 12 and choices 1–4")),
        13 to listOf(QuestionContent.Image("haryana2025/q013.png", "Haryana original question 13 and choices 1–4")),
        14 to listOf(QuestionContent.Image("haryana2025/q014.png", "Haryana original question 14 and choices 1–4")),
        15 to listOf(QuestionContent.Image("haryana2025/q015.png", "Haryana original question 15 and choices 1–4")),
        16 to listOf(QuestionContent.Image("haryana2025/q016.png", "Haryana original question 16 and choices 1–4")),
        17 to listOf(QuestionContent.Image("haryana2025/q017.png", "Haryana original question 17 and choices 1–4")),
        18 to listOf(QuestionContent.Image("haryana2025/q018.png", "Haryana original question 18 and choices 1–4")),
        19 to listOf(QuestionContent.Image("haryana2025/q019.png", "Haryana original question 19 and choices 1–4")),
        20 to listOf(QuestionContent.Image("haryana2025/q020.png", "Haryana original question 20 and choices 1–4")),
        21 to listOf(QuestionContent.Image("haryana2025/q021.png", "Haryana original question 21 and choices 1–4")),
        22 to listOf(QuestionContent.Image("haryana2025/q022.png", "Haryana original question 22 and choices 1–4")),
        23 to listOf(
            QuestionContent.Image("haryana2025/shared-023.png", "Directions and response meanings for questions 23–25"),
            QuestionContent.Image("haryana2025/q023.png", "Haryana original question 23 and choices 1–4"),
        ),
        24 to listOf(
            QuestionContent.Image("haryana2025/shared-023.png", "Directions and response meanings for questions 23–25"),
            QuestionContent.Image("haryana2025/q024.png", "Haryana original question 24 and choices 1–4"),
        ),
        25 to listOf(
            QuestionContent.Image("haryana2025/shared-023.png", "Directions and response meanings for questions 23–25"),
            QuestionContent.Image("haryana2025/q025.png", "Haryana original question 25 and choices 1–4"),
        ),
        26 to listOf(QuestionContent.Image("haryana2025/q026.png", "Haryana original question 26 and choices 1–4")),
        27 to listOf(QuestionContent.Image("haryana2025/q027.png", "Haryana original question 27 and choices 1–4")),
        28 to listOf(
            QuestionContent.Image("haryana2025/shared-028.png", "Shared subject diagram for questions 28–30"),
            QuestionContent.Image("haryana2025/q028.png", "Haryana original question 28 and choices 1–4"),
        ),
        29 to listOf(
            QuestionContent.Image("haryana2025/shared-028.png", "Shared subject diagram for questions 28–30"),
            QuestionContent.Image("haryana2025/q029.png", "Haryana original question 29 and choices 1–4"),
        ),
        30 to listOf(
            QuestionContent.Image("haryana2025/shared-028.png", "Shared subject diagram for questions 28–30"),
            QuestionContent.Image("haryana2025/q030.png", "Haryana original question 30 and choices 1–4"),
        ),
        31 to listOf(
            QuestionContent.Image("haryana2025/shared-031.png", "Shared cities, capitals and districts diagram for questions 31–34"),
            QuestionContent.Image("haryana2025/q031.png", "Haryana original question 31 and choices 1–4"),
        ),
        32 to listOf(
            QuestionContent.Image("haryana2025/shared-031.png", "Shared cities, capitals and districts diagram for questions 31–34"),
            QuestionContent.Image("haryana2025/q032.png", "Haryana original question 32 and choices 1–4"),
        ),
        33 to listOf(
            QuestionContent.Image("haryana2025/shared-031.png", "Shared cities, capitals and districts diagram for questions 31–34"),
            QuestionContent.Image("haryana2025/q033.png", "Haryana original question 33 and choices 1–4"),
        ),
        34 to listOf(
            QuestionContent.Image("haryana2025/shared-031.png", "Shared cities, capitals and districts diagram for questions 31–34"),
            QuestionContent.Image("haryana2025/q034.png", "Haryana original question 34 and choices 1–4"),
        ),
        35 to listOf(QuestionContent.Image("haryana2025/q035.png", "Haryana original question 35 and choices 1–4")),
        36 to listOf(QuestionContent.Image("haryana2025/q036.png", "Haryana original question 36 and choices 1–4")),
        37 to listOf(QuestionContent.Image("haryana2025/q037.png", "Haryana original question 37 and choices 1–4")),
        38 to listOf(QuestionContent.Image("haryana2025/q038.png", "Haryana original question 38 and choices 1–4")),
        39 to listOf(QuestionContent.Image("haryana2025/q039.png", "Haryana original question 39 and choices 1–4")),
        40 to listOf(QuestionContent.Image("haryana2025/q040.png", "Haryana original question 40 and choices 1–4")),
        41 to listOf(QuestionContent.Image("haryana2025/q041.png", "Haryana original question 41 and choices 1–4")),
        42 to listOf(QuestionContent.Image("haryana2025/q042.png", "Haryana original question 42 and choices 1–4")),
        43 to listOf(QuestionContent.Image("haryana2025/q043.png", "Haryana original question 43 and choices 1–4")),
        44 to listOf(QuestionContent.Image("haryana2025/q044.png", "Haryana original question 44 and choices 1–4")),
        45 to listOf(QuestionContent.Image("haryana2025/q045.png", "Haryana original question 45 and choices 1–4")),
        46 to listOf(QuestionContent.Image("haryana2025/q046.png", "Haryana original question 46 and choices 1–4")),
        47 to listOf(QuestionContent.Image("haryana2025/q047.png", "Haryana original question 47 and choices 1–4")),
        48 to listOf(QuestionContent.Image("haryana2025/q048.png", "Haryana original question 48 and choices 1–4")),
        49 to listOf(
            QuestionContent.Image("haryana2025/shared-049.png", "Shared dice positions for questions 49–51"),
            QuestionContent.Image("haryana2025/q049.png", "Haryana original question 49 and choices 1–4"),
        ),
        50 to listOf(
            QuestionContent.Image("haryana2025/shared-049.png", "Shared dice positions for questions 49–51"),
            QuestionContent.Image("haryana2025/q050.png", "Haryana original question 50 and choices 1–4"),
        ),
        51 to listOf(
            QuestionContent.Image("haryana2025/shared-049.png", "Shared dice positions for questions 49–51"),
            QuestionContent.Image("haryana2025/q051.png", "Haryana original question 51 and choices 1–4"),
        ),
        52 to listOf(QuestionContent.Image("haryana2025/q052.png", "Haryana original question 52 and choices 1–4")),
        53 to listOf(QuestionContent.Image("haryana2025/q053.png", "Haryana original question 53 and choices 1–4")),
        54 to listOf(QuestionContent.Image("haryana2025/q054.png", "Haryana original question 54 and choices 1–4")),
        55 to listOf(QuestionContent.Image("haryana2025/q055.png", "Haryana original question 55 and choices 1–4")),
        56 to listOf(QuestionContent.Image("haryana2025/q056.png", "Haryana original question 56 and choices 1–4")),
        57 to listOf(QuestionContent.Image("haryana2025/q057.png", "Haryana original question 57 and choices 1–4")),
        58 to listOf(QuestionContent.Image("haryana2025/q058.png", "Haryana original question 58 and choices 1–4")),
        59 to listOf(QuestionContent.Image("haryana2025/q059.png", "Haryana original question 59 and choices 1–4")),
        60 to listOf(QuestionContent.Image("haryana2025/q060.png", "Haryana original question 60 and choices 1–4")),
        61 to listOf(QuestionContent.Image("haryana2025/q061.png", "Haryana original question 61 and choices 1–4")),
        62 to listOf(
            QuestionContent.Image("haryana2025/shared-062.png", "Shared relationship symbol definitions for questions 62–63"),
            QuestionContent.Image("haryana2025/q062.png", "Haryana original question 62 and choices 1–4"),
        ),
        63 to listOf(
            QuestionContent.Image("haryana2025/shared-062.png", "Shared relationship symbol definitions for questions 62–63"),
            QuestionContent.Image("haryana2025/q063.png", "Haryana original question 63 and choices 1–4"),
        ),
        64 to listOf(QuestionContent.Image("haryana2025/q064.png", "Haryana original question 64 and choices 1–4")),
        65 to listOf(QuestionContent.Image("haryana2025/q065.png", "Haryana original question 65 and choices 1–4")),
        66 to listOf(QuestionContent.Image("haryana2025/q066.png", "Haryana original question 66 and choices 1–4")),
        67 to listOf(QuestionContent.Image("haryana2025/q067.png", "Haryana original question 67 and choices 1–4")),
        68 to listOf(QuestionContent.Image("haryana2025/q068.png", "Haryana original question 68 and choices 1–4")),
        69 to listOf(QuestionContent.Image("haryana2025/q069.png", "Haryana original question 69 and choices 1–4")),
        70 to listOf(QuestionContent.Image("haryana2025/q070.png", "Haryana original question 70 and choices 1–4")),
        71 to listOf(QuestionContent.Image("haryana2025/q071.png", "Haryana original question 71 and choices 1–4")),
        72 to listOf(QuestionContent.Image("haryana2025/q072.png", "Haryana original question 72 and choices 1–4")),
        73 to listOf(QuestionContent.Image("haryana2025/q073.png", "Haryana original question 73 and choices 1–4")),
        74 to listOf(QuestionContent.Image("haryana2025/q074.png", "Haryana original question 74 and choices 1–4")),
        75 to listOf(QuestionContent.Image("haryana2025/q075.png", "Haryana original question 75 and choices 1–4")),
        76 to listOf(QuestionContent.Image("haryana2025/q076.png", "Haryana original question 76 and choices 1–4")),
        77 to listOf(QuestionContent.Image("haryana2025/q077.png", "Haryana original question 77 and choices 1–4")),
        78 to listOf(QuestionContent.Image("haryana2025/q078.png", "Haryana original question 78 and choices 1–4")),
        79 to listOf(QuestionContent.Image("haryana2025/q079.png", "Haryana original question 79 and choices 1–4")),
        80 to listOf(QuestionContent.Image("haryana2025/q080.png", "Haryana original question 80 and choices 1–4")),
        81 to listOf(QuestionContent.Image("haryana2025/q081.png", "Haryana original question 81 and choices 1–4")),
        82 to listOf(QuestionContent.Image("haryana2025/q082.png", "Haryana original question 82 and choices 1–4")),
        83 to listOf(QuestionContent.Image("haryana2025/q083.png", "Haryana original question 83 and choices 1–4")),
        84 to listOf(QuestionContent.Image("haryana2025/q084.png", "Haryana original question 84 and choices 1–4")),
        85 to listOf(QuestionContent.Image("haryana2025/q085.png", "Haryana original question 85 and choices 1–4")),
        86 to listOf(QuestionContent.Image("haryana2025/q086.png", "Haryana original question 86 and choices 1–4")),
        87 to listOf(QuestionContent.Image("haryana2025/q087.png", "Haryana original question 87 and choices 1–4")),
        88 to listOf(QuestionContent.Image("haryana2025/q088.png", "Haryana original question 88 and choices 1–4")),
        89 to listOf(QuestionContent.Image("haryana2025/q089.png", "Haryana original question 89 and choices 1–4")),
        90 to listOf(QuestionContent.Image("haryana2025/q090.png", "Haryana original question 90 and choices 1–4")),
        91 to listOf(QuestionContent.Image("haryana2025/q091.png", "Haryana original question 91 and choices 1–4")),
        92 to listOf(QuestionContent.Image("haryana2025/q092.png", "Haryana original question 92 and choices 1–4")),
        93 to listOf(QuestionContent.Image("haryana2025/q093.png", "Haryana original question 93 and choices 1–4")),
        94 to listOf(QuestionContent.Image("haryana2025/q094.png", "Haryana original question 94 and choices 1–4")),
        95 to listOf(QuestionContent.Image("haryana2025/q095.png", "Haryana original question 95 and choices 1–4")),
        96 to listOf(QuestionContent.Image("haryana2025/q096.png", "Haryana original question 96 and choices 1–4")),
        97 to listOf(QuestionContent.Image("haryana2025/q097.png", "Haryana original question 97 and choices 1–4")),
        98 to listOf(QuestionContent.Image("haryana2025/q098.png", "Haryana original question 98 and choices 1–4")),
        99 to listOf(QuestionContent.Image("haryana2025/q099.png", "Haryana original question 99 and choices 1–4")),
        100 to listOf(QuestionContent.Image("haryana2025/q100.png", "Haryana original question 100 and choices 1–4")),
        101 to listOf(QuestionContent.Image("haryana2025/q101.png", "Haryana original question 101 and choices 1–4")),
        102 to listOf(QuestionContent.Image("haryana2025/q102.png", "Haryana original question 102 and choices 1–4")),
        103 to listOf(QuestionContent.Image("haryana2025/q103.png", "Haryana original question 103 and choices 1–4")),
        104 to listOf(QuestionContent.Image("haryana2025/q104.png", "Haryana original question 104 and choices 1–4")),
        105 to listOf(QuestionContent.Image("haryana2025/q105.png", "Haryana original question 105 and choices 1–4")),
        106 to listOf(QuestionContent.Image("haryana2025/q106.png", "Haryana original question 106 and choices 1–4")),
        107 to listOf(QuestionContent.Image("haryana2025/q107.png", "Haryana original question 107 and choices 1–4")),
        108 to listOf(QuestionContent.Image("haryana2025/q108.png", "Haryana original question 108 and choices 1–4")),
        109 to listOf(QuestionContent.Image("haryana2025/q109.png", "Haryana original question 109 and choices 1–4")),
        110 to listOf(QuestionContent.Image("haryana2025/q110.png", "Haryana original question 110 and choices 1–4")),
        111 to listOf(QuestionContent.Image("haryana2025/q111.png", "Haryana original question 111 and choices 1–4")),
        112 to listOf(QuestionContent.Image("haryana2025/q112.png", "Haryana original question 112 and choices 1–4")),
        113 to listOf(QuestionContent.Image("haryana2025/q113.png", "Haryana original question 113 and choices 1–4")),
        114 to listOf(QuestionContent.Image("haryana2025/q114.png", "Haryana original question 114 and choices 1–4")),
        115 to listOf(QuestionContent.Image("haryana2025/q115.png", "Haryana original question 115 and choices 1–4")),
        116 to listOf(QuestionContent.Image("haryana2025/q116.png", "Haryana original question 116 and choices 1–4")),
        117 to listOf(QuestionContent.Image("haryana2025/q117.png", "Haryana original question 117 and choices 1–4")),
        118 to listOf(QuestionContent.Image("haryana2025/q118.png", "Haryana original question 118 and choices 1–4")),
        119 to listOf(QuestionContent.Image("haryana2025/q119.png", "Haryana original question 119 and choices 1–4")),
        120 to listOf(QuestionContent.Image("haryana2025/q120.png", "Haryana original question 120 and choices 1–4")),
        121 to listOf(QuestionContent.Image("haryana2025/q121.png", "Haryana original question 121 and choices 1–4")),
        122 to listOf(QuestionContent.Image("haryana2025/q122.png", "Haryana original question 122 and choices 1–4")),
        123 to listOf(QuestionContent.Image("haryana2025/q123.png", "Haryana original question 123 and choices 1–4")),
        124 to listOf(QuestionContent.Image("haryana2025/q124.png", "Haryana original question 124 and choices 1–4")),
        125 to listOf(QuestionContent.Image("haryana2025/q125.png", "Haryana original question 125 and choices 1–4")),
        126 to listOf(QuestionContent.Image("haryana2025/q126.png", "Haryana original question 126 and choices 1–4")),
        127 to listOf(QuestionContent.Image("haryana2025/q127.png", "Haryana original question 127 and choices 1–4")),
        128 to listOf(QuestionContent.Image("haryana2025/q128.png", "Haryana original question 128 and choices 1–4")),
        129 to listOf(QuestionContent.Image("haryana2025/q129.png", "Haryana original question 129 and choices 1–4")),
        130 to listOf(QuestionContent.Image("haryana2025/q130.png", "Haryana original question 130 and choices 1–4")),
        131 to listOf(QuestionContent.Image("haryana2025/q131.png", "Haryana original question 131 and choices 1–4")),
        132 to listOf(QuestionContent.Image("haryana2025/q132.png", "Haryana original question 132 and choices 1–4")),
        133 to listOf(QuestionContent.Image("haryana2025/q133.png", "Haryana original question 133 and choices 1–4")),
        134 to listOf(QuestionContent.Image("haryana2025/q134.png", "Haryana original question 134 and choices 1–4")),
        135 to listOf(QuestionContent.Image("haryana2025/q135.png", "Haryana original question 135 and choices 1–4")),
        136 to listOf(QuestionContent.Image("haryana2025/q136.png", "Haryana original question 136 and choices 1–4")),
        137 to listOf(QuestionContent.Image("haryana2025/q137.png", "Haryana original question 137 and choices 1–4")),
        138 to listOf(QuestionContent.Image("haryana2025/q138.png", "Haryana original question 138 and choices 1–4")),
        139 to listOf(QuestionContent.Image("haryana2025/q139.png", "Haryana original question 139 and choices 1–4")),
        140 to listOf(QuestionContent.Image("haryana2025/q140.png", "Haryana original question 140 and choices 1–4")),
        141 to listOf(QuestionContent.Image("haryana2025/q141.png", "Haryana original question 141 and choices 1–4")),
        142 to listOf(QuestionContent.Image("haryana2025/q142.png", "Haryana original question 142 and choices 1–4")),
        143 to listOf(QuestionContent.Image("haryana2025/q143.png", "Haryana original question 143 and choices 1–4")),
        144 to listOf(QuestionContent.Image("haryana2025/q144.png", "Haryana original question 144 and choices 1–4")),
        145 to listOf(QuestionContent.Image("haryana2025/q145.png", "Haryana original question 145 and choices 1–4")),
        146 to listOf(QuestionContent.Image("haryana2025/q146.png", "Haryana original question 146 and choices 1–4")),
        147 to listOf(QuestionContent.Image("haryana2025/q147.png", "Haryana original question 147 and choices 1–4")),
        148 to listOf(QuestionContent.Image("haryana2025/q148.png", "Haryana original question 148 and choices 1–4")),
        149 to listOf(QuestionContent.Image("haryana2025/q149.png", "Haryana original question 149 and choices 1–4")),
        150 to listOf(QuestionContent.Image("haryana2025/q150.png", "Haryana original question 150 and choices 1–4")),
        151 to listOf(QuestionContent.Image("haryana2025/q151.png", "Haryana original question 151 and choices 1–4")),
        152 to listOf(QuestionContent.Image("haryana2025/q152.png", "Haryana original question 152 and choices 1–4")),
        153 to listOf(QuestionContent.Image("haryana2025/q153.png", "Haryana original question 153 and choices 1–4")),
        154 to listOf(QuestionContent.Image("haryana2025/q154.png", "Haryana original question 154 and choices 1–4")),
        155 to listOf(QuestionContent.Image("haryana2025/q155.png", "Haryana original question 155 and choices 1–4")),
        156 to listOf(QuestionContent.Image("haryana2025/q156.png", "Haryana original question 156 and choices 1–4")),
        157 to listOf(QuestionContent.Image("haryana2025/q157.png", "Haryana original question 157 and choices 1–4")),
        158 to listOf(QuestionContent.Image("haryana2025/q158.png", "Haryana original question 158 and choices 1–4")),
        159 to listOf(QuestionContent.Image("haryana2025/q159.png", "Haryana original question 159 and choices 1–4")),
        160 to listOf(QuestionContent.Image("haryana2025/q160.png", "Haryana original question 160 and choices 1–4")),
        161 to listOf(QuestionContent.Image("haryana2025/q161.png", "Haryana original question 161 and choices 1–4")),
        162 to listOf(QuestionContent.Image("haryana2025/q162.png", "Haryana original question 162 and choices 1–4")),
        163 to listOf(QuestionContent.Image("haryana2025/q163.png", "Haryana original question 163 and choices 1–4")),
        164 to listOf(QuestionContent.Image("haryana2025/q164.png", "Haryana original question 164 and choices 1–4")),
        165 to listOf(QuestionContent.Image("haryana2025/q165.png", "Haryana original question 165 and choices 1–4")),
        166 to listOf(QuestionContent.Image("haryana2025/q166.png", "Haryana original question 166 and choices 1–4")),
        167 to listOf(QuestionContent.Image("haryana2025/q167.png", "Haryana original question 167 and choices 1–4")),
        168 to listOf(QuestionContent.Image("haryana2025/q168.png", "Haryana original question 168 and choices 1–4")),
        169 to listOf(QuestionContent.Image("haryana2025/q169.png", "Haryana original question 169 and choices 1–4")),
        170 to listOf(QuestionContent.Image("haryana2025/q170.png", "Haryana original question 170 and choices 1–4")),
        171 to listOf(QuestionContent.Image("haryana2025/q171.png", "Haryana original question 171 and choices 1–4")),
        172 to listOf(QuestionContent.Image("haryana2025/q172.png", "Haryana original question 172 and choices 1–4")),
        173 to listOf(QuestionContent.Image("haryana2025/q173.png", "Haryana original question 173 and choices 1–4")),
        174 to listOf(QuestionContent.Image("haryana2025/q174.png", "Haryana original question 174 and choices 1–4")),
        175 to listOf(QuestionContent.Image("haryana2025/q175.png", "Haryana original question 175 and choices 1–4")),
        176 to listOf(QuestionContent.Image("haryana2025/q176.png", "Haryana original question 176 and choices 1–4")),
        177 to listOf(QuestionContent.Image("haryana2025/q177.png", "Haryana original question 177 and choices 1–4")),
        178 to listOf(QuestionContent.Image("haryana2025/q178.png", "Haryana original question 178 and choices 1–4")),
        179 to listOf(QuestionContent.Image("haryana2025/q179.png", "Haryana original question 179 and choices 1–4")),
        180 to listOf(QuestionContent.Image("haryana2025/q180.png", "Haryana original question 180 and choices 1–4")),
    )

    /**
     * Maps each question to the booklet page where it is printed. It is looked up with getValue
     * for every number 1..180, so a missing key throws NoSuchElementException while the questions
     * list is built. Several questions share a page, and values run from 3 for question 1 to 62
     * for questions 177–180. The value goes straight into Question.sourcePage and is not checked
     * against sourceParts. A grouped run can therefore span two pages, as 23–25 do here (11, 11,
     * 12), while all three share one directions image.
     */
    private val sourcePages = mapOf(
        1 to 3, 2 to 3, 3 to 4, 4 to 4, 5 to 4, 6 to 5, 7 to 5, 8 to 5, 9 to 6, 10 to 6, 11 to 6,
        12 to 7, 13 to 7, 14 to 7, 15 to 8, 16 to 8, 17 to 8, 18 to 9, 19 to 9, 20 to 9,
        21 to 10, 22 to 10, 23 to 11, 24 to 11, 25 to 12, 26 to 12, 27 to 12, 28 to 13, 29 to 13, 30 to 13,
        31 to 14, 32 to 14, 33 to 14, 34 to 15, 35 to 15, 36 to 15, 37 to 16, 38 to 16, 39 to 16, 40 to 17,
        41 to 17, 42 to 17, 43 to 18, 44 to 18, 45 to 18, 46 to 19, 47 to 19, 48 to 19, 49 to 20, 50 to 20,
        51 to 21, 52 to 21, 53 to 21, 54 to 22, 55 to 22, 56 to 22, 57 to 23, 58 to 23, 59 to 23, 60 to 24,
        61 to 24, 62 to 24, 63 to 25, 64 to 25, 65 to 26, 66 to 26, 67 to 26, 68 to 27, 69 to 27, 70 to 27,
        71 to 28, 72 to 28, 73 to 28, 74 to 29, 75 to 29, 76 to 29, 77 to 30, 78 to 30, 79 to 30, 80 to 31,
        81 to 31, 82 to 32, 83 to 32, 84 to 32, 85 to 33, 86 to 33, 87 to 33, 88 to 34, 89 to 34, 90 to 34,
        91 to 35, 92 to 35, 93 to 36, 94 to 36, 95 to 36, 96 to 36, 97 to 37, 98 to 37, 99 to 37, 100 to 38,
        101 to 38, 102 to 38, 103 to 39, 104 to 39, 105 to 40, 106 to 40, 107 to 41, 108 to 41, 109 to 42, 110 to 42,
        111 to 42, 112 to 43, 113 to 43, 114 to 43, 115 to 43, 116 to 44, 117 to 44, 118 to 44, 119 to 45, 120 to 45,
        121 to 45, 122 to 45, 123 to 46, 124 to 46, 125 to 46, 126 to 47, 127 to 47, 128 to 47, 129 to 47, 130 to 48,
        131 to 48, 132 to 48, 133 to 49, 134 to 49, 135 to 49, 136 to 50, 137 to 50, 138 to 50, 139 to 51, 140 to 51,
        141 to 52, 142 to 52, 143 to 52, 144 to 52, 145 to 53, 146 to 53, 147 to 53, 148 to 53, 149 to 54, 150 to 54,
        151 to 54, 152 to 55, 153 to 55, 154 to 55, 155 to 55, 156 to 56, 157 to 56, 158 to 56, 159 to 56, 160 to 56,
        161 to 57, 162 to 57, 163 to 57, 164 to 57, 165 to 58, 166 to 58, 167 to 58, 168 to 59, 169 to 59, 170 to 59,
        171 to 60, 172 to 60, 173 to 60, 174 to 61, 175 to 61, 176 to 61, 177 to 62, 178 to 62, 179 to 62, 180 to 62,
    )

    /**
     * Holds the raw official answers as strings, one per question. Most hold a single option
     * digit, and question 144 holds "2 & 4". The builder splits on the exact separator " & " and
     * converts each part with toInt. A value written as "2&4" or "2, 4" would therefore throw
     * NumberFormatException, and a missing number throws from getValue. Options below are always
     * numbered 1..4, and no range check is made on these digits. Unlike the other tables, this one
     * is public, so it can be read from outside the object.
     */
    val officialAnswers = mapOf(
        1 to "4", 2 to "4", 3 to "4", 4 to "3", 5 to "2", 6 to "2", 7 to "4", 8 to "3", 9 to "2", 10 to "4",
        11 to "2", 12 to "1", 13 to "3", 14 to "3", 15 to "2", 16 to "2", 17 to "1", 18 to "1", 19 to "4", 20 to "3",
        21 to "1", 22 to "1", 23 to "3", 24 to "2", 25 to "3", 26 to "4", 27 to "3", 28 to "1", 29 to "2", 30 to "4",
        31 to "2", 32 to "1", 33 to "4", 34 to "4", 35 to "4", 36 to "1", 37 to "2", 38 to "1", 39 to "2", 40 to "2",
        41 to "1", 42 to "1", 43 to "2", 44 to "1", 45 to "1", 46 to "3", 47 to "2", 48 to "2", 49 to "2", 50 to "3",
        51 to "3", 52 to "1", 53 to "2", 54 to "1", 55 to "1", 56 to "2", 57 to "4", 58 to "3", 59 to "3", 60 to "2",
        61 to "4", 62 to "2", 63 to "3", 64 to "1", 65 to "2", 66 to "4", 67 to "3", 68 to "3", 69 to "2", 70 to "1",
        71 to "3", 72 to "1", 73 to "2", 74 to "2", 75 to "4", 76 to "1", 77 to "1", 78 to "4", 79 to "1", 80 to "1",
        81 to "2", 82 to "4", 83 to "1", 84 to "1", 85 to "2", 86 to "3", 87 to "3", 88 to "1", 89 to "1", 90 to "2",
        91 to "3", 92 to "3", 93 to "4", 94 to "4", 95 to "2", 96 to "4", 97 to "4", 98 to "4", 99 to "2", 100 to "3",
        101 to "4", 102 to "1", 103 to "1", 104 to "1", 105 to "1", 106 to "4", 107 to "3", 108 to "3", 109 to "2", 110 to "4",
        111 to "1", 112 to "1", 113 to "1", 114 to "3", 115 to "3", 116 to "3", 117 to "1", 118 to "2", 119 to "3", 120 to "2",
        121 to "4", 122 to "2", 123 to "4", 124 to "2", 125 to "4", 126 to "4", 127 to "4", 128 to "1", 129 to "3", 130 to "3",
        131 to "3", 132 to "1", 133 to "3", 134 to "3", 135 to "4", 136 to "3", 137 to "1", 138 to "3", 139 to "1", 140 to "3",
        141 to "2", 142 to "1", 143 to "4", 144 to "2 & 4", 145 to "2", 146 to "1", 147 to "3", 148 to "1", 149 to "1", 150 to "2",
        151 to "2", 152 to "1", 153 to "2", 154 to "2", 155 to "4", 156 to "3", 157 to "2", 158 to "2", 159 to "3", 160 to "2",
        161 to "1", 162 to "3", 163 to "1", 164 to "2", 165 to "2", 166 to "2", 167 to "1", 168 to "3", 169 to "2", 170 to "1",
        171 to "2", 172 to "3", 173 to "1", 174 to "2", 175 to "2", 176 to "2", 177 to "4", 178 to "2", 179 to "3", 180 to "1",
    )

    // Questions available as typed text; their original image is kept as sourceImage.
    private val reading = mapOf<Int, Pair<String, List<String>>>(
        1 to ("A mango seller has some mangoes in a basket. The first customer buys one more mango than half of the total mangoes. The second customer buys one more than half of the remaining mangoes. The third customer does the same. One mango remains. How many mangoes were there initially?" to listOf("46", "32", "42", "22")),
        2 to ("Neelam remembers buying an item before Sunday and after Wednesday. The shopkeeper remembers she bought it after Friday but before Monday. On which day did she definitely buy it?" to listOf("Friday", "Wednesday", "Thursday", "Saturday")),
        3 to ("In a row of 25 boys, Manoj shifts five places to the right and becomes 16th from the left end. What was his original position from the right end?" to listOf("11", "10", "9", "15")),
        10 to ("A clock shows 6:00. What is the angle between its hands?" to listOf("90°", "120°", "150°", "180°")),
        15 to ("A person has ₹455 in ₹5, ₹10 and ₹20 notes. The number of notes of each denomination is equal. What is the total number of notes?" to listOf("35", "39", "13", "42")),
        17 to ("You face North. You turn 90° clockwise, then 180° anticlockwise, then another 90° clockwise. Which direction do you face now?" to listOf("North", "South", "East", "West")),
        41 to ("A man walks 3 km East, then 4 km North. How far is he from his starting point?" to listOf("5 km", "6 km", "7 km", "4 km")),
        71 to ("Find the missing number: 2, 5, 10, 17, ?" to listOf("24", "25", "26", "27")),
        87 to ("What is the next number: 1, 4, 9, 16, 25, ?" to listOf("30", "35", "36", "49")),
        90 to ("Find the missing number: 81, 72, 63, 54, ?, 36" to listOf("44", "45", "46", "47")),
        93 to ("When did the Bhopal gas tragedy occur?" to listOf("December 1980", "May 1982", "January 1984", "December 1984")),
        99 to ("Which lens is known as a converging lens?" to listOf("Concave lens", "Convex lens", "None of the above", "Both concave and convex lens")),
        101 to ("The frictional force exerted by fluids is known as…" to listOf("Rolling friction", "Kinetic friction", "Static friction", "Drag")),
        112 to ("Which zone of a flame do goldsmiths use for melting gold and silver?" to listOf("Outermost zone", "Middle zone", "Both outermost and middle zone", "Innermost zone")),
        123 to ("The Supreme Court of India is located in…" to listOf("Calcutta", "Mumbai", "Chennai", "Delhi")),
        144 to ("What were NADUs during the Chola period?" to listOf("Province", "District", "Village", "Group of villages")),
        156 to ("How many sides does a polygon have if each exterior angle is 36°?" to listOf("8", "9", "10", "12")),
        165 to ("The square root of a non-perfect square number is always…" to listOf("Rational", "Irrational", "Integer", "Prime")),
        177 to ("Which Article of the Constitution deals with the protection of life and personal liberty?" to listOf("Article 19", "Article 14", "Article 32", "Article 21")),
        178 to ("0.7499 lies between which two numbers?" to listOf("0.74992 and 0.75", "0.749 and 0.75", "0.759 and 0.799", "0.7 and 0.74")),
        179 to ("A sum of money doubles itself in 10 years at simple interest. What is the rate of interest?" to listOf("5%", "8%", "10%", "12%")),
        180 to ("In India, a Money Bill can only be introduced in…" to listOf("Lok Sabha", "Rajya Sabha", "Either House of Parliament", "Either House of Parliament with the President’s permission")),
    )

    /**
     * Lists the question numbers above 90 that are labelled Mathematics; it holds 20 numbers, all
     * between 120 and 179. The subject choice tests this set before science, so a number placed in
     * both would come out as Mathematics. At present the two sets share no number. A number of 90
     * or less placed here would have no effect, because every question up to 90 becomes Mental
     * ability before either set is consulted.
     */
    private val maths = setOf(120, 121, 151, 152, 154, 156, 157, 158, 159, 162, 163, 165, 166, 167, 169, 171, 172, 173, 178, 179)
    /**
     * Science covers the full range 91..113, which is 23 questions, plus 16 listed numbers, 39 in
     * all. The + on two sets yields their union, so a number that appears in both parts counts
     * once. Any number from 91 to 180 found in neither this set nor maths falls through to Social
     * science. With 20 maths numbers, 39 science numbers and no overlap, that leaves 31 social
     * science questions. Moving a number between sets changes both its subject and its format,
     * because the two take the same string.
     */
    private val science = (91..113).toSet() + setOf(115, 117, 119, 122, 125, 126, 127, 129, 130, 132, 133, 135, 139, 141, 153, 175)

    /**
     * Builds the list eagerly and in order, so questions[i] is question i + 1. For each number the
     * block parses the accepted options, then picks the section and subject from the number alone.
     * It then builds the content and the four options and attaches one assessment note. Typed
     * questions, those with a reading entry, differ from image questions only in content, option
     * labels and sourceImage. Answers, pages, explanations and assessments are built the same way
     * for both kinds.
     */
    val questions = (1..180).map { n ->
        val accepted = officialAnswers.getValue(n).split(" & ").map(String::toInt).toSet()
        // toSet keeps the iteration order of the list, so accepted keeps the order of the key
        // string and first() is the first listed option. For question 144, "2 & 4" splits to ["2",
        // "4"] and becomes {2, 4}. The answer then reads "2 or 4", and both answerId and
        // verifiedAnswerId get 2. For a single answer such as question 1, "4" gives {4} and the
        // answer reads just "4". A digit repeated within one key string would collapse to a single
        // entry.
        val answer = accepted.joinToString(" or ")
        // answerId holds a single option, so for question 144 it carries 2. The full set goes
        // into acceptedAnswerIds so that option 4 is kept alongside it.
        val assessment = AssessmentNote(
            answerId = accepted.first(),
            reasoning = "SCERT Haryana’s final Set A key for NMMSS November 2025 accepts option $answer. No worked explanation is provided in the official key. The original excerpt is available for comparison.",
            method = "Official final answer key",
            references = listOf(EvidenceReference("SCERT Haryana · final Set A key", keyUrl)),
            acceptedAnswerIds = accepted,
        )
        // This is null for every number without a typed entry. reading has 22 entries, so 158
        // questions take the image path. This one lookup drives three later choices: the content,
        // the option labels and sourceImage. Adding a number to reading therefore switches all
        // three together. sourceParts still needs an entry for a typed question, because its image
        // list is read for sourceImage.
        val read = reading[n]
        // The split at 90 is fixed: questions 1..90 go to MAT and 91..180 to SAT. This matches the
        // order of the two TestSection entries in the test. The same n <= 90 test appears three
        // times in this block: for the section, for the subject, and again when subject is passed
        // to Question. Moving the boundary means changing all three.
        val section = if (n <= 90) SectionId.MAT else SectionId.SAT
        // The subject comes from the question number alone. Up to 90 it is always Mental ability.
        // Above 90, maths is tried first, then science, and anything left is Social science. For
        // example, 156 is in maths, so it is Mathematics; 101 lies in 91..113, so it is Science;
        // 144 is in neither set, so it is Social science. The resulting string also becomes the
        // format of every question, including those up to 90.
        val subject = if (n <= 90) "Mental ability" else when (n) {
            in maths -> "Mathematics"
            in science -> "Science"
            else -> "Social science"
        }
        // Adds extra directions for two runs, 52–54 and 69–71; every other number gets null and so
        // no added text. The instruction is used only on the image path, because typed content
        // holds the reading text alone. Among these six numbers it therefore reaches 52, 53, 54,
        // 69 and 70. Question 71 has a reading entry and shows only its typed text.
        val instruction = when (n) {
            in 52..54 -> "Find the rule in the problem figures and choose the answer figure for the question mark."
            in 69..71 -> "Choose the missing item in the series."
            else -> null
        }
        // For a typed question the content holds only the typed text. Its images are left out of
        // content, and its own image goes to sourceImage instead. An image question gets the optional
        // instruction first, then one Paper holding every image for that number, with shared
        // directions ahead of the question image.
        val contents = read?.let { listOf(QuestionContent.Text(it.first)) } ?: buildList<QuestionContent> {
            // The instruction is added as a Text block before the Paper, so it comes first in the
            // content. When it is null, let skips the add and the list holds only the Paper.
            instruction?.let { add(QuestionContent.Text(it)) }
            // sourceParts.getValue(n) throws NoSuchElementException for a number missing from the
            // image table, so every question needs an entry there. The whole list is passed as one
            // Paper, which keeps the shared directions and the question image together in a single
            // content block. For question 29 that block holds shared-028 followed by q029.
            add(QuestionContent.Paper(sourceParts.getValue(n)))
        }
        // Typed questions take their four choices in order, so option k reads index k − 1. Each
        // reading list therefore needs at least four entries, or get throws
        // IndexOutOfBoundsException. Image questions get the labels "Option 1" to "Option 4"
        // because their choices are printed in the image. sourceImage is set only for typed questions.
        // It takes the last image of the entry, which is the question's own image rather than a
        // shared one.
        Question(
            number = n,
            section = section,
            subject = if (n <= 90) "Mental ability" else subject,
            format = subject,
            content = contents,
            options = (1..4).map { QuestionOption(it, read?.second?.get(it - 1) ?: "Option $it") },
            sourcePage = sourcePages.getValue(n),
            verifiedAnswerId = accepted.first(),
            explanation = assessment.reasoning,
            assessment = assessment,
            sourceImage = read?.let { sourceParts.getValue(n).last() },
        )
    }

    /**
     * Wraps the built list into the single test this object exposes. sourceQuestionCount is the
     * literal 180, not questions.size. Both are 180 while questions covers 1..180, but changing
     * that range means updating this number too. Sections are listed MAT then SAT, the same order
     * as the question numbers. id and keyUrl are reused here, so the test, its key info and every
     * question's evidence reference stay consistent. The key info marks the answers as official.
     * The scoring rules appear only in its descriptive text, and the code here uses none of them
     * as values.
     */
    val test = MockTest(
        id = id,
        title = "Haryana 2025",
        sourceQuestionCount = 180,
        sections = listOf(
            TestSection(SectionId.MAT, "Mental ability"),
            TestSection(SectionId.SAT, "Scholastic aptitude"),
        ),
        questions = questions,
        subtitle = "English · November · Set A",
        previousYear = true,
        keyInfo = AnswerKeyInfo(
            title = "SCERT Haryana · official final key",
            version = "haryana-a-final-20260206",
            date = "Undated final revision",
            description = "The uploaded paper is byte-for-byte identical to SCERT Haryana’s published November 2025 Set A booklet. The revised PDF is explicitly labelled Fnl Key. All 180 items are keyed, with either option 2 or 4 accepted for question 144. There are no GRACE items. +1 per accepted answer, 0 otherwise; no negative marking. No worked explanations or scholarship prediction. Retrieved 1 November 2026.",
            official = true,
            url = keyUrl,
        ),
    )
}
