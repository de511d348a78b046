/*
 * Builds one fixed 180-question practice test in memory and exposes it as test, along with the
 * question list and the raw answer key. Each question number from 1 to 180 is looked up in three
 * tables: officialAnswers for the key string, sourcePages for the page and sourceParts for the
 * scanned content. The questions builder turns each key string into a set of accepted option
 * numbers and an AssessmentNote, picks a subject and section from the number's range, and takes
 * content from GujaratText or a few hand-written items before falling back to the scans.
 * Properties initialize from top to bottom, so the three tables must stay above questions and
 * questions above test, while id and keyUrl are compile-time constants that can be read earlier.
 * Every table must cover all 180 numbers, because getValue throws on a missing key.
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
 * As a Kotlin object, its properties are computed once, on the first access to a non-constant
 * member, and are then shared by every caller. Reading id or keyUrl does not start that work,
 * because const values are inlined where they are used.
 */
object GujaratPaper {
    /**
     * Scanned content for each question, keyed by number 1–180. Most entries hold one image of the
     * question with its four choices. Entries 70 and 71 first list a diagram shared with the
     * questions around them and then their own image, so the question's own scan is the last
     * element in every entry. The questions builder reads this map in two ways: as the whole Paper
     * content when no text is available, and through last() as a reference image when text is
     * shown.
     */
    private val sourceParts = mapOf(
        1 to listOf(QuestionContent.Image("gujarat2425/q001.png", "Gujarat original question 1 and choices A–D")),
        2 to listOf(QuestionContent.Image("gujarat2425/q002.png", "Gujarat original question 2 and choices A–D")),
        3 to listOf(QuestionContent.Image("gujarat2425/q003.png", "Gujarat original question 3 and choices A–D")),
        4 to listOf(QuestionContent.Image("gujarat2425/q004.png", "Gujarat original question 4 and choices A–D")),
        5 to listOf(QuestionContent.Image("gujarat2425/q005.png", "Gujarat original question 5 and choices A–D")),
        6 to listOf(QuestionContent.Image("gujarat2425/q006.png", "Gujarat original question 6 and choices A–D")),
        7 to listOf(QuestionContent.Image("gujarat2425/q007.png", "Gujarat original question 7 and choices A–D")),
        8 to listOf(QuestionContent.Image("gujarat2425/q008.png", "Gujarat original question 8 and choices A–D")),
        9 to listOf(QuestionContent.Image("gujarat2425/q009.png", "Gujarat original question 9 and choices A–D")),
        10 to listOf(QuestionContent.Image("gujarat2425/q010.png", "Gujarat original question 10 and choices A–D")),
        11 to listOf(QuestionContent.Image("gujarat2425/q011.png", "Gujarat original question 11 and choices A–D")),
        12 to listOf(QuestionContent.Image("gujarat2425/q012.png", "Gujarat original question 12 and choices A–D")),
        13 to listOf(QuestionContent.Image("gujarat2425/q013.png", "Gujarat original question 13 and choices A–D")),
        14 to listOf(QuestionContent.Image("gujarat2425/q014.png", "Gujarat original question 14 and choices A–D")),
        15 to listOf(QuestionContent.Image("gujarat2425/q015.png", "Gujarat original question 15 and choices A–D")),
        16 to listOf(QuestionContent.Image("gujarat2425/q016.png", "Gujarat original question 16 and choices A–D")),
        17 to listOf(QuestionContent.Image("gujarat2425/q017.png", "Gujarat original question 17 and choices A–D")),
        18 to listOf(QuestionContent.Image("gujarat2425/q018.png", "Gujarat original question 18 and choices A–D")),
        19 to listOf(QuestionContent.Image("gujarat2425/q019.png", "Gujarat original question 19 and choices A–D")),
        20 to listOf(QuestionContent.Image("gujarat2425/q020.png", "Gujarat original question 20 and choices A–D")),
        21 to listOf(QuestionContent.Image("gujarat2425/q021.png", "Gujarat original question 21 and choices A–D")),
        22 to listOf(QuestionContent.Image("gujarat2425/q022.png", "Gujarat original question 22 and choices A–D")),
        23 to listOf(QuestionContent.Image("gujarat2425/q023.png", "Gujarat original question 23 and choices A–D")),
        24 to listOf(QuestionContent.Image("gujarat2425/q024.png", "Gujarat original question 24 and choices A–D")),
        25 to listOf(QuestionContent.Image("gujarat2425/q025.png", "Gujarat original question 25 and choices A–D")),
        26 to listOf(QuestionContent.Image("gujarat2425/q026.png", "Gujarat original question 26 and choices A–D")),
        27 to listOf(QuestionContent.Image("gujarat2425/q027.png", "Gujarat original question 27 and choices A–D")),
        28 to listOf(QuestionContent.Image("gujarat2425/q028.png", "Gujarat original question 28 and choices A–D")),
        29 to listOf(QuestionContent.Image("gujarat2425/q029.png", "Gujarat original question 29 and choices A–D")),
        30 to listOf(QuestionContent.Image("gujarat2425/q030.png", "Gujarat original question 30 and choices A–D")),
        31 to listOf(QuestionContent.Image("gujarat2425/q031.png", "Gujarat original question 31 and choices A–D")),
        32 to listOf(QuestionContent.Image("gujarat2425/q032.png", "Gujarat original question 32 and choices A–D")),
        33 to listOf(QuestionContent.Image("gujarat2425/q033.png", "Gujarat original question 33 and choices A–D")),
        34 to listOf(QuestionContent.Image("gujarat2425/q034.png", "Gujarat original question 34 and choices A–D")),
        35 to listOf(QuestionContent.Image("gujarat2425/q035.png", "Gujarat original question 35 and choices A–D")),
        36 to listOf(QuestionContent.Image("gujarat2425/q036.png", "Gujarat original question 36 and choices A–D")),
        37 to listOf(QuestionContent.Image("gujarat2425/q037.png", "Gujarat original question 37 and choices A–D")),
        38 to listOf(QuestionContent.Image("gujarat2425/q038.png", "Gujarat original question 38 and choices A–D")),
        39 to listOf(QuestionContent.Image("gujarat2425/q039.png", "Gujarat original question 39 and choices A–D")),
        40 to listOf(QuestionContent.Image("gujarat2425/q040.png", "Gujarat original question 40 and choices A–D")),
        41 to listOf(QuestionContent.Image("gujarat2425/q041.png", "Gujarat original question 41 and choices A–D")),
        42 to listOf(QuestionContent.Image("gujarat2425/q042.png", "Gujarat original question 42 and choices A–D")),
        43 to listOf(QuestionContent.Image("gujarat2425/q043.png", "Gujarat original question 43 and choices A–D")),
        44 to listOf(QuestionContent.Image("gujarat2425/q044.png", "Gujarat original question 44 and choices A–D")),
        45 to listOf(QuestionContent.Image("gujarat2425/q045.png", "Gujarat original question 45 and choices A–D")),
        46 to listOf(QuestionContent.Image("gujarat2425/q046.png", "Gujarat original question 46 and choices A–D")),
        47 to listOf(QuestionContent.Image("gujarat2425/q047.png", "Gujarat original question 47 and choices A–D")),
        48 to listOf(QuestionContent.Image("gujarat2425/q048.png", "Gujarat original question 48 and choices A–D")),
        49 to listOf(QuestionContent.Image("gujarat2425/q049.png", "Gujarat original question 49 and choices A–D")),
        50 to listOf(QuestionContent.Image("gujarat2425/q050.png", "Gujarat original question 50 and choices A–D")),
        51 to listOf(QuestionContent.Image("gujarat2425/q051.png", "Gujarat original question 51 and choices A–D")),
        52 to listOf(QuestionContent.Image("gujarat2425/q052.png", "Gujarat original question 52 and choices A–D")),
        53 to listOf(QuestionContent.Image("gujarat2425/q053.png", "Gujarat original question 53 and choices A–D")),
        54 to listOf(QuestionContent.Image("gujarat2425/q054.png", "Gujarat original question 54 and choices A–D")),
        55 to listOf(QuestionContent.Image("gujarat2425/q055.png", "Gujarat original question 55 and choices A–D")),
        56 to listOf(QuestionContent.Image("gujarat2425/q056.png", "Gujarat original question 56 and choices A–D")),
        57 to listOf(QuestionContent.Image("gujarat2425/q057.png", "Gujarat original question 57 and choices A–D")),
        58 to listOf(QuestionContent.Image("gujarat2425/q058.png", "Gujarat original question 58 and choices A–D")),
        59 to listOf(QuestionContent.Image("gujarat2425/q059.png", "Gujarat original question 59 and choices A–D")),
        60 to listOf(QuestionContent.Image("gujarat2425/q060.png", "Gujarat original question 60 and choices A–D")),
        61 to listOf(QuestionContent.Image("gujarat2425/q061.png", "Gujarat original question 61 and choices A–D")),
        62 to listOf(QuestionContent.Image("gujarat2425/q062.png", "Gujarat original question 62 and choices A–D")),
        63 to listOf(QuestionContent.Image("gujarat2425/q063.png", "Gujarat original question 63 and choices A–D")),
        64 to listOf(QuestionContent.Image("gujarat2425/q064.png", "Gujarat original question 64 and choices A–D")),
        65 to listOf(QuestionContent.Image("gujarat2425/q065.png", "Gujarat original question 65 and choices A–D")),
        66 to listOf(QuestionContent.Image("gujarat2425/q066.png", "Gujarat original question 66 and choices A–D")),
        67 to listOf(QuestionContent.Image("gujarat2425/q067.png", "Gujarat original question 67 and choices A–D")),
        68 to listOf(QuestionContent.Image("gujarat2425/q068.png", "Gujarat original question 68 and choices A–D")),
        69 to listOf(QuestionContent.Image("gujarat2425/q069.png", "Gujarat original question 69 and choices A–D")),
        70 to listOf(QuestionContent.Image("gujarat2425/shared-language-diagram.png", "Shared reference diagram for questions69–71"), QuestionContent.Image("gujarat2425/q070.png", "Gujarat original question 70 and choices A–D")),
        71 to listOf(QuestionContent.Image("gujarat2425/shared-language-diagram.png", "Shared reference diagram for questions69–71"), QuestionContent.Image("gujarat2425/q071.png", "Gujarat original question 71 and choices A–D")),
        72 to listOf(QuestionContent.Image("gujarat2425/q072.png", "Gujarat original question 72 and choices A–D")),
        73 to listOf(QuestionContent.Image("gujarat2425/q073.png", "Gujarat original question 73 and choices A–D")),
        74 to listOf(QuestionContent.Image("gujarat2425/q074.png", "Gujarat original question 74 and choices A–D")),
        75 to listOf(QuestionContent.Image("gujarat2425/q075.png", "Gujarat original question 75 and choices A–D")),
        76 to listOf(QuestionContent.Image("gujarat2425/q076.png", "Gujarat original question 76 and choices A–D")),
        77 to listOf(QuestionContent.Image("gujarat2425/q077.png", "Gujarat original question 77 and choices A–D")),
        78 to listOf(QuestionContent.Image("gujarat2425/q078.png", "Gujarat original question 78 and choices A–D")),
        79 to listOf(QuestionContent.Image("gujarat2425/q079.png", "Gujarat original question 79 and choices A–D")),
        80 to listOf(QuestionContent.Image("gujarat2425/q080.png", "Gujarat original question 80 and choices A–D")),
        81 to listOf(QuestionContent.Image("gujarat2425/q081.png", "Gujarat original question 81 and choices A–D")),
        82 to listOf(QuestionContent.Image("gujarat2425/q082.png", "Gujarat original question 82 and choices A–D")),
        83 to listOf(QuestionContent.Image("gujarat2425/q083.png", "Gujarat original question 83 and choices A–D")),
        84 to listOf(QuestionContent.Image("gujarat2425/q084.png", "Gujarat original question 84 and choices A–D")),
        85 to listOf(QuestionContent.Image("gujarat2425/q085.png", "Gujarat original question 85 and choices A–D")),
        86 to listOf(QuestionContent.Image("gujarat2425/q086.png", "Gujarat original question 86 and choices A–D")),
        87 to listOf(QuestionContent.Image("gujarat2425/q087.png", "Gujarat original question 87 and choices A–D")),
        88 to listOf(QuestionContent.Image("gujarat2425/q088.png", "Gujarat original question 88 and choices A–D")),
        89 to listOf(QuestionContent.Image("gujarat2425/q089.png", "Gujarat original question 89 and choices A–D")),
        90 to listOf(QuestionContent.Image("gujarat2425/q090.png", "Gujarat original question 90 and choices A–D")),
        91 to listOf(QuestionContent.Image("gujarat2425/q091.png", "Gujarat original question 91 and choices A–D")),
        92 to listOf(QuestionContent.Image("gujarat2425/q092.png", "Gujarat original question 92 and choices A–D")),
        93 to listOf(QuestionContent.Image("gujarat2425/q093.png", "Gujarat original question 93 and choices A–D")),
        94 to listOf(QuestionContent.Image("gujarat2425/q094.png", "Gujarat original question 94 and choices A–D")),
        95 to listOf(QuestionContent.Image("gujarat2425/q095.png", "Gujarat original question 95 and choices A–D")),
        96 to listOf(QuestionContent.Image("gujarat2425/q096.png", "Gujarat original question 96 and choices A–D")),
        97 to listOf(QuestionContent.Image("gujarat2425/q097.png", "Gujarat original question 97 and choices A–D")),
        98 to listOf(QuestionContent.Image("gujarat2425/q098.png", "Gujarat original question 98 and choices A–D")),
        99 to listOf(QuestionContent.Image("gujarat2425/q099.png", "Gujarat original question 99 and choices A–D")),
        100 to listOf(QuestionContent.Image("gujarat2425/q100.png", "Gujarat original question 100 and choices A–D")),
        101 to listOf(QuestionContent.Image("gujarat2425/q101.png", "Gujarat original question 101 and choices A–D")),
        102 to listOf(QuestionContent.Image("gujarat2425/q102.png", "Gujarat original question 102 and choices A–D")),
        103 to listOf(QuestionContent.Image("gujarat2425/q103.png", "Gujarat original question 103 and choices A–D")),
        104 to listOf(QuestionContent.Image("gujarat2425/q104.png", "Gujarat original question 104 and choices A–D")),
        105 to listOf(QuestionContent.Image("gujarat2425/q105.png", "Gujarat original question 105 and choices A–D")),
        106 to listOf(QuestionContent.Image("gujarat2425/q106.png", "Gujarat original question 106 and choices A–D")),
        107 to listOf(QuestionContent.Image("gujarat2425/q107.png", "Gujarat original question 107 and choices A–D")),
        108 to listOf(QuestionContent.Image("gujarat2425/q108.png", "Gujarat original question 108 and choices A–D")),
        109 to listOf(QuestionContent.Image("gujarat2425/q109.png", "Gujarat original question 109 and choices A–D")),
        110 to listOf(QuestionContent.Image("gujarat2425/q110.png", "Gujarat original question 110 and choices A–D")),
        111 to listOf(QuestionContent.Image("gujarat2425/q111.png", "Gujarat original question 111 and choices A–D")),
        112 to listOf(QuestionContent.Image("gujarat2425/q112.png", "Gujarat original question 112 and choices A–D")),
        113 to listOf(QuestionContent.Image("gujarat2425/q113.png", "Gujarat original question 113 and choices A–D")),
        114 to listOf(QuestionContent.Image("gujarat2425/q114.png", "Gujarat original question 114 and choices A–D")),
        115 to listOf(QuestionContent.Image("gujarat2425/q115.png", "Gujarat original question 115 and choices A–D")),
        116 to listOf(QuestionContent.Image("gujarat2425/q116.png", "Gujarat original question 116 and choices A–D")),
        117 to listOf(QuestionContent.Image("gujarat2425/q117.png", "Gujarat original question 117 and choices A–D")),
        118 to listOf(QuestionContent.Image("gujarat2425/q118.png", "Gujarat original question 118 and choices A–D")),
        119 to listOf(QuestionContent.Image("gujarat2425/q119.png", "Gujarat original question 119 and choices A–D")),
        120 to listOf(QuestionContent.Image("gujarat2425/q120.png", "Gujarat original question 120 and choices A–D")),
        121 to listOf(QuestionContent.Image("gujarat2425/q121.png", "Gujarat original question 121 and choices A–D")),
        122 to listOf(QuestionContent.Image("gujarat2425/q122.png", "Gujarat original question 122 and choices A–D")),
        123 to listOf(QuestionContent.Image("gujarat2425/q123.png", "Gujarat original question 123 and choices A–D")),
        124 to listOf(QuestionContent.Image("gujarat2425/q124.png", "Gujarat original question 124 and choices A–D")),
        125 to listOf(QuestionContent.Image("gujarat2425/q125.png", "Gujarat original question 125 and choices A–D")),
        126 to listOf(QuestionContent.Image("gujarat2425/q126.png", "Gujarat original question 126 and choices A–D")),
        127 to listOf(QuestionContent.Image("gujarat2425/q127.png", "Gujarat original question 127 and choices A–D")),
        128 to listOf(QuestionContent.Image("gujarat2425/q128.png", "Gujarat original question 128 and choices A–D")),
        129 to listOf(QuestionContent.Image("gujarat2425/q129.png", "Gujarat original question 129 and choices A–D")),
        130 to listOf(QuestionContent.Image("gujarat2425/q130.png", "Gujarat original question 130 and choices A–D")),
        131 to listOf(QuestionContent.Image("gujarat2425/q131.png", "Gujarat original question 131 and choices A–D")),
        132 to listOf(QuestionContent.Image("gujarat2425/q132.png", "Gujarat original question 132 and choices A–D")),
        133 to listOf(QuestionContent.Image("gujarat2425/q133.png", "Gujarat original question 133 and choices A–D")),
        134 to listOf(QuestionContent.Image("gujarat2425/q134.png", "Gujarat original question 134 and choices A–D")),
        135 to listOf(QuestionContent.Image("gujarat2425/q135.png", "Gujarat original question 135 and choices A–D")),
        136 to listOf(QuestionContent.Image("gujarat2425/q136.png", "Gujarat original question 136 and choices A–D")),
        137 to listOf(QuestionContent.Image("gujarat2425/q137.png", "Gujarat original question 137 and choices A–D")),
        138 to listOf(QuestionContent.Image("gujarat2425/q138.png", "Gujarat original question 138 and choices A–D")),
        139 to listOf(QuestionContent.Image("gujarat2425/q139.png", "Gujarat original question 139 and choices A–D")),
        140 to listOf(QuestionContent.Image("gujarat2425/q140.png", "Gujarat original question 140 and choices A–D")),
        141 to listOf(QuestionContent.Image("gujarat2425/q141.png", "Gujarat original question 141 and choices A–D")),
        142 to listOf(QuestionContent.Image("gujarat2425/q142.png", "Gujarat original question 142 and choices A–D")),
        143 to listOf(QuestionContent.Image("gujarat2425/q143.png", "Gujarat original question 143 and choices A–D")),
        144 to listOf(QuestionContent.Image("gujarat2425/q144.png", "Gujarat original question 144 and choices A–D")),
        145 to listOf(QuestionContent.Image("gujarat2425/q145.png", "Gujarat original question 145 and choices A–D")),
        146 to listOf(QuestionContent.Image("gujarat2425/q146.png", "Gujarat original question 146 and choices A–D")),
        147 to listOf(QuestionContent.Image("gujarat2425/q147.png", "Gujarat original question 147 and choices A–D")),
        148 to listOf(QuestionContent.Image("gujarat2425/q148.png", "Gujarat original question 148 and choices A–D")),
        149 to listOf(QuestionContent.Image("gujarat2425/q149.png", "Gujarat original question 149 and choices A–D")),
        150 to listOf(QuestionContent.Image("gujarat2425/q150.png", "Gujarat original question 150 and choices A–D")),
        151 to listOf(QuestionContent.Image("gujarat2425/q151.png", "Gujarat original question 151 and choices A–D")),
        152 to listOf(QuestionContent.Image("gujarat2425/q152.png", "Gujarat original question 152 and choices A–D")),
        153 to listOf(QuestionContent.Image("gujarat2425/q153.png", "Gujarat original question 153 and choices A–D")),
        154 to listOf(QuestionContent.Image("gujarat2425/q154.png", "Gujarat original question 154 and choices A–D")),
        155 to listOf(QuestionContent.Image("gujarat2425/q155.png", "Gujarat original question 155 and choices A–D")),
        156 to listOf(QuestionContent.Image("gujarat2425/q156.png", "Gujarat original question 156 and choices A–D")),
        157 to listOf(QuestionContent.Image("gujarat2425/q157.png", "Gujarat original question 157 and choices A–D")),
        158 to listOf(QuestionContent.Image("gujarat2425/q158.png", "Gujarat original question 158 and choices A–D")),
        159 to listOf(QuestionContent.Image("gujarat2425/q159.png", "Gujarat original question 159 and choices A–D")),
        160 to listOf(QuestionContent.Image("gujarat2425/q160.png", "Gujarat original question 160 and choices A–D")),
        161 to listOf(QuestionContent.Image("gujarat2425/q161.png", "Gujarat original question 161 and choices A–D")),
        162 to listOf(QuestionContent.Image("gujarat2425/q162.png", "Gujarat original question 162 and choices A–D")),
        163 to listOf(QuestionContent.Image("gujarat2425/q163.png", "Gujarat original question 163 and choices A–D")),
        164 to listOf(QuestionContent.Image("gujarat2425/q164.png", "Gujarat original question 164 and choices A–D")),
        165 to listOf(QuestionContent.Image("gujarat2425/q165.png", "Gujarat original question 165 and choices A–D")),
        166 to listOf(QuestionContent.Image("gujarat2425/q166.png", "Gujarat original question 166 and choices A–D")),
        167 to listOf(QuestionContent.Image("gujarat2425/q167.png", "Gujarat original question 167 and choices A–D")),
        168 to listOf(QuestionContent.Image("gujarat2425/q168.png", "Gujarat original question 168 and choices A–D")),
        169 to listOf(QuestionContent.Image("gujarat2425/q169.png", "Gujarat original question 169 and choices A–D")),
        170 to listOf(QuestionContent.Image("gujarat2425/q170.png", "Gujarat original question 170 and choices A–D")),
        171 to listOf(QuestionContent.Image("gujarat2425/q171.png", "Gujarat original question 171 and choices A–D")),
        172 to listOf(QuestionContent.Image("gujarat2425/q172.png", "Gujarat original question 172 and choices A–D")),
        173 to listOf(QuestionContent.Image("gujarat2425/q173.png", "Gujarat original question 173 and choices A–D")),
        174 to listOf(QuestionContent.Image("gujarat2425/q174.png", "Gujarat original question 174 and choices A–D")),
        175 to listOf(QuestionContent.Image("gujarat2425/q175.png", "Gujarat original question 175 and choices A–D")),
        176 to listOf(QuestionContent.Image("gujarat2425/q176.png", "Gujarat original question 176 and choices A–D")),
        177 to listOf(QuestionContent.Image("gujarat2425/q177.png", "Gujarat original question 177 and choices A–D")),
        178 to listOf(QuestionContent.Image("gujarat2425/q178.png", "Gujarat original question 178 and choices A–D")),
        179 to listOf(QuestionContent.Image("gujarat2425/q179.png", "Gujarat original question 179 and choices A–D")),
        180 to listOf(QuestionContent.Image("gujarat2425/q180.png", "Gujarat original question 180 and choices A–D"))
    )

    /**
     * Page number handed to each Question, keyed by question number. Several questions share a
     * page, for example 1–10 all map to 3 and 175–180 to 29, and the page never falls as the
     * number rises. A missing key makes getValue throw while questions is being built, so any
     * added question needs an entry here as well as in the other two tables.
     */
    private val sourcePages = mapOf<Int, Int>(
        1 to 3, 2 to 3, 3 to 3, 4 to 3, 5 to 3, 6 to 3, 7 to 3, 8 to 3, 9 to 3, 10 to 3,
        11 to 4, 12 to 4, 13 to 4, 14 to 4, 15 to 4, 16 to 4, 17 to 4,
        18 to 5, 19 to 5, 20 to 5, 21 to 5, 22 to 5, 23 to 5,
        24 to 6, 25 to 6, 26 to 6, 27 to 6, 28 to 6, 29 to 6, 30 to 6,
        31 to 7, 32 to 7, 33 to 7, 34 to 7, 35 to 7, 36 to 7, 37 to 7, 38 to 7,
        39 to 8, 40 to 8, 41 to 8, 42 to 9, 43 to 9, 44 to 9, 45 to 9, 46 to 9,
        47 to 10, 48 to 10, 49 to 10, 50 to 10, 51 to 10, 52 to 11, 53 to 11, 54 to 11, 55 to 11, 56 to 11, 57 to 11,
        58 to 12, 59 to 12, 60 to 12,
        61 to 13, 62 to 13, 63 to 13, 64 to 13, 65 to 13, 66 to 13, 67 to 13, 68 to 13,
        69 to 14, 70 to 14, 71 to 14, 72 to 14, 73 to 14, 74 to 14, 75 to 14,
        76 to 15, 77 to 15, 78 to 15, 79 to 15, 80 to 15, 81 to 15,
        82 to 16, 83 to 16, 84 to 16, 85 to 16, 86 to 17, 87 to 17, 88 to 17,
        89 to 18, 90 to 18, 91 to 18, 92 to 18, 93 to 18, 94 to 18, 95 to 18, 96 to 18,
        97 to 19, 98 to 19, 99 to 19, 100 to 19, 101 to 19, 102 to 19,
        103 to 20, 104 to 20, 105 to 20, 106 to 20, 107 to 20, 108 to 20,
        109 to 21, 110 to 21, 111 to 21, 112 to 21, 113 to 21, 114 to 21, 115 to 21, 116 to 21,
        117 to 22, 118 to 22, 119 to 22, 120 to 22, 121 to 22, 122 to 22, 123 to 22,
        124 to 23, 125 to 23, 126 to 23, 127 to 23, 128 to 23, 129 to 23, 130 to 23, 131 to 23, 132 to 23,
        133 to 24, 134 to 24, 135 to 24, 136 to 24, 137 to 24, 138 to 24, 139 to 24, 140 to 24,
        141 to 25, 142 to 25, 143 to 25, 144 to 25, 145 to 25, 146 to 25, 147 to 25, 148 to 25,
        149 to 26, 150 to 26, 151 to 26, 152 to 26, 153 to 26, 154 to 26, 155 to 26, 156 to 26, 157 to 26, 158 to 26,
        159 to 27, 160 to 27, 161 to 27, 162 to 27, 163 to 27, 164 to 27, 165 to 27, 166 to 27,
        167 to 28, 168 to 28, 169 to 28, 170 to 28, 171 to 28, 172 to 28, 173 to 28, 174 to 28,
        175 to 29, 176 to 29, 177 to 29, 178 to 29, 179 to 29, 180 to 29
    )

    /**
     * Raw key string for each question, public so other code can read it unparsed. Each value is a
     * single letter A–D, two letters joined by exactly " & ", or the literal GRACE. Eight entries
     * are GRACE (2, 9, 24, 46, 57, 70, 99, 106) and four take two letters (4, 74, 103, 115), which
     * matches the counts written in keyInfo below. Any other token maps to option 0 in the parser,
     * and building the label then fails when it indexes "ABCD" at -1.
     */
    val officialAnswers = mapOf(
        1 to "B", 2 to "GRACE", 3 to "A", 4 to "A & D", 5 to "C", 6 to "D",
        7 to "C", 8 to "B", 9 to "GRACE", 10 to "D", 11 to "C", 12 to "A",
        13 to "A", 14 to "C", 15 to "A", 16 to "B", 17 to "C", 18 to "B",
        19 to "B", 20 to "B", 21 to "B", 22 to "B", 23 to "B", 24 to "GRACE",
        25 to "C", 26 to "B", 27 to "C", 28 to "D", 29 to "B", 30 to "A",
        31 to "C", 32 to "D", 33 to "B", 34 to "B", 35 to "C", 36 to "C",
        37 to "C", 38 to "D", 39 to "A", 40 to "A", 41 to "B", 42 to "C",
        43 to "B", 44 to "D", 45 to "C", 46 to "GRACE", 47 to "B", 48 to "C",
        49 to "B", 50 to "D", 51 to "A", 52 to "D", 53 to "B", 54 to "C",
        55 to "C", 56 to "A", 57 to "GRACE", 58 to "C", 59 to "B", 60 to "D",
        61 to "B", 62 to "C", 63 to "C", 64 to "A", 65 to "C", 66 to "B",
        67 to "A", 68 to "C", 69 to "C", 70 to "GRACE", 71 to "B", 72 to "C",
        73 to "D", 74 to "C & D", 75 to "B", 76 to "B", 77 to "D", 78 to "D",
        79 to "A", 80 to "A", 81 to "B", 82 to "C", 83 to "A", 84 to "B",
        85 to "A", 86 to "C", 87 to "A", 88 to "B", 89 to "C", 90 to "B",
        91 to "A", 92 to "C", 93 to "B", 94 to "D", 95 to "A", 96 to "C",
        97 to "D", 98 to "B", 99 to "GRACE", 100 to "C", 101 to "D", 102 to "B",
        103 to "C & D", 104 to "C", 105 to "D", 106 to "GRACE", 107 to "D", 108 to "B",
        109 to "C", 110 to "D", 111 to "C", 112 to "D", 113 to "B", 114 to "D",
        115 to "C & D", 116 to "A", 117 to "A", 118 to "D", 119 to "D", 120 to "B",
        121 to "C", 122 to "D", 123 to "A", 124 to "C", 125 to "B", 126 to "D",
        127 to "A", 128 to "D", 129 to "A", 130 to "D", 131 to "B", 132 to "C",
        133 to "A", 134 to "D", 135 to "A", 136 to "C", 137 to "D", 138 to "A",
        139 to "C", 140 to "B", 141 to "A", 142 to "D", 143 to "C", 144 to "A",
        145 to "B", 146 to "D", 147 to "D", 148 to "C", 149 to "A", 150 to "A",
        151 to "B", 152 to "A", 153 to "A", 154 to "D", 155 to "A", 156 to "C",
        157 to "A", 158 to "B", 159 to "C", 160 to "B", 161 to "D", 162 to "C",
        163 to "D", 164 to "B", 165 to "A", 166 to "D", 167 to "B", 168 to "A",
        169 to "D", 170 to "D", 171 to "C", 172 to "A", 173 to "A", 174 to "A",
        175 to "B", 176 to "C", 177 to "A", 178 to "C", 179 to "B", 180 to "A"
    )

    /**
     * Builds the 180 questions in number order when the object initializes. For each number it
     * parses the key, derives the note, subject, content and choices, and then assembles a
     * Question. officialAnswers.getValue throws NoSuchElementException if any number in 1..180 has
     * no key, so one gap stops the whole object from loading.
     */
    val questions = (1..180).map { number ->
        val rawAnswer = officialAnswers.getValue(number)
        // Matches the exact uppercase string only. A grace item has no accepted option and is
        // scored by the grace flag instead.
        val grace = rawAnswer == "GRACE"
        // Converts letters to 1-based option numbers. For example, "A & D" splits to ["A", "D"]
        // and becomes {1, 4}. The set keeps insertion order, so the first letter in the key
        // becomes answerId. A grace item yields an empty set.
        val acceptedOptions = rawAnswer.takeUnless { grace }?.split(" & ")
            ?.map { "ABCD".indexOf(it) + 1 }?.toSet() ?: emptySet()
        // Readable form of the accepted set, used only in the non-grace reasoning text. For
        // example, {1, 4} becomes "A or D" and {3} becomes "C". For a grace item the set is empty
        // and the label is blank, which does no harm because the grace branch of the reasoning
        // never uses it.
        val label = acceptedOptions.map { "ABCD"[it - 1].toString() }.joinToString(" or ")
        // The note's answerId is null for grace items. For two-letter keys it is only the
        // first accepted option; the full set travels in acceptedOptions.
        val note = AssessmentNote(
            answerId = acceptedOptions.firstOrNull(),
            reasoning = if (grace) "The official final key marks this question GRACE. This practice report awards 1 grace mark regardless of the response. No answer option is labelled correct." else "The Gujarat State Examination Board final key for Set A, dated 18 March 2025, accepts $label. The board did not supply a worked explanation with this key. The original excerpt is available for comparison; this key is specific to the 2024–25 paper.",
            method = "Official final answer key",
            references = listOf(EvidenceReference("Gujarat board final key ·18 March 2025", keyUrl)),
            acceptedAnswerIds = acceptedOptions,
            grace = grace
        )
        // Subject follows fixed number ranges: 1–90 mental ability, 91–120 mathematics, 121–150
        // science, and everything above 150 goes to the else branch as social science. For
        // example, 135 falls in 121..150 and becomes Science. The section split in the Question
        // call uses its own 90 boundary, so a change to the first range needs a matching change
        // there.
        val subject = when (number) {
            in 1..90 -> "Mental ability"
            in 91..120 -> "Mathematics"
            in 121..150 -> "Science"
            else -> "Social science"
        }
        // Optional transcribed version of the question from GujaratText, looked up by number. When
        // it is non-null, its first component is the stem and its second is the list of choices,
        // and it takes precedence over every hand-written case below.
        val text = GujaratText.entries[number]
        // Content is chosen in priority order: transcribed text first, then the four hand-written
        // items (1, 2, 3 and 180), then the scanned images wrapped in Paper. The hand-written
        // branches are reached only when the text lookup returns null for that number.
        val content = when {
            text != null -> listOf(QuestionContent.Text(text.first))
            // Stem plus the sequence as Math content. Each term doubles the one before, so the
            // next is 48 × 2 = 96, which is choice B in the list below and matches the key for 1.
            number == 1 -> listOf(QuestionContent.Text("Which number comes next?"), QuestionContent.Math("3,6,12,24,48,?"))
            // Stem and sequence for 2. The key marks this item GRACE, so the accepted set is empty
            // and the answer id passed to the Question is null.
            number == 2 -> listOf(QuestionContent.Text("Which number will come next?"), QuestionContent.Math("1,1,2,9,5,8,?"))
            // Each term is three times the one before, so the next is 81 × 3 = 243. That is choice
            // A below, which matches the key for 3.
            number == 3 -> listOf(QuestionContent.Text("Find the number that comes next."), QuestionContent.Math("3,9,27,81,?"))
            // Plain-text stem for 180. Its choices come from the matching branch of the choices
            // block, and the key accepts A, the first of them.
            number == 180 -> listOf(QuestionContent.Text("In which sphere are the seasons, clouds, rain and cyclone absent so that the jet plane fly there swiftly with less friction?"))
            else -> listOf(QuestionContent.Paper(sourceParts.getValue(number)))
        }
        // Choices come from the transcribed text when it is present, and otherwise from the
        // hand-written lists or generic placeholders whose real text sits in the scan. The list
        // must hold at least four entries, because the option builder reads indexes 0 to 3, and
        // any extra entries are ignored.
        val choices = text?.second ?: when (number) {
            // Choices for 1 in A–D order. Index 1, letter B, is 96.
            1 -> listOf("100", "96", "64", "72")
            // Choices for 2 in A–D order. No entry is keyed correct, because this item is GRACE.
            2 -> listOf("13", "11", "10", "9")
            // Choices for 3 in A–D order. Letter A is 243.
            3 -> listOf("243", "256", "225", "200")
            // Choices for 180 in A–D order. The key's A resolves to Stratosphere.
            180 -> listOf("Stratosphere", "Troposphere", "Mesosphere", "Thermosphere")
            else -> listOf("Option A", "Option B", "Option C", "Option D")
        }
        // Assembles the Question from positional arguments in this order: number, section (MAT for
        // 1–90, SAT otherwise), subject, a second label that is "Mental ability" for 1–90 and
        // subject elsewhere, content, four options lettered A–D, page, first accepted option,
        // reasoning text and note. Because subject is already "Mental ability" for 1–90, both
        // labels are equal for every question. The final argument is the question's own scan only
        // when no shown block is Paper. For 70 and 71, last() skips the shared diagram.
        Question(number, if (number <= 90) SectionId.MAT else SectionId.SAT, subject, if (number <= 90) "Mental ability" else subject, content,
            (1..4).map { option -> QuestionOption(option, choices[option - 1], label = "ABCD"[option - 1].toString()) },
            sourcePages.getValue(number), acceptedOptions.firstOrNull(), note.reasoning, note,
            // Questions shown as text keep the original scan as a reference image
            if (content.none { it is QuestionContent.Paper }) sourceParts.getValue(number).last() else null)
    }

    /**
     * The assembled test handed to callers. Its two sections match the SectionId values assigned
     * to each question, and sourceQuestionCount equals the 180 questions built above. The key
     * description states 8 grace items and 4 two-answer items, which is what officialAnswers
     * holds, so edits to the key should keep that text in step. id and keyUrl are read here before
     * their declarations, which works because both are compile-time constants.
     */
    val test = MockTest(
        id = id,
        title = "Gujarat 2024–25",
        sourceQuestionCount = 180,
        sections = listOf(
            TestSection(SectionId.MAT, "Mental ability"),
            TestSection(SectionId.SAT, "Scholastic aptitude")
        ),
        questions = questions,
        subtitle = "English medium · Set A",
        previousYear = true,
        keyInfo = AnswerKeyInfo(
            title = "Gujarat board · official final key",
            version = "gujarat-a-final-2025-03-18",
            date = "2025-03-18",
            description = "The uploaded paper is byte-for-byte identical to the board’s English-medium Set A PDF. Answers follow its final key, including 8 GRACE items and 4 items accepting two alternatives. Grace adds 1 automatically in this practice report; accuracy excludes grace. This report does not predict selection or a scholarship.",
            official = true,
            url = keyUrl
        )
    )

    /**
     * Identifier for this test, passed as the MockTest id. Because it is a const, it is inlined
     * wherever it is used, so reading it never forces the object's tables and questions to be
     * built.
     */
    const val id = "gujarat-2024-25-a"
    /**
     * Address of the published key, shared by every note's reference and by keyInfo. Because it is
     * a const, it already has its value when questions and test are initialized above it.
     */
    const val keyUrl = "https://www.sebexam.org/AdvertiseFiles/2025/nmms-2024-25%20final%20key_032025.pdf"
}
