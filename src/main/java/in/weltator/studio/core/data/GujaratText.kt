/*
 * Holds a fixed, in-memory bank of multiple-choice questions as a single read-only map keyed by
 * integer question id. Each value pairs the question text with its four option strings, so a
 * caller turns a position in the option list into a letter by index. The data is built once, when
 * the object is first accessed, and nothing here changes it afterwards. It stores no correct
 * answers, so these texts must be matched with answer data elsewhere by the same qid.
 */
package `in`.weltator.studio.core.data

/**
 * qid -> (question, options in A,B,C,D order).
 */
object GujaratText {
    /**
     * The keys are not contiguous: they run 4 to 37 and then 121 to 180, so lookups such as
     * entries[38] or entries[100] return null, and callers must handle a missing id rather than
     * assume a dense range. Every list has exactly four items, so option index 0..3 maps to A..D;
     * for example, entries[6] gives "Name the polygon that consists of six sides." with index 3,
     * letter D, being "Hexagon". mapOf keeps insertion order when iterated, and a repeated key
     * would silently keep only its last pair, so new ids must be unique.
     */
    val entries: Map<Int, Pair<String, List<String>>> = mapOf(
  4 to Pair("The pattern of mountain ranges on the earth can be best described as…", listOf("Random","Circular","Linear","Irregular")),
  5 to Pair("Which of the following shapes correctly describes the border of continents like Asia, Africa and Europe?", listOf("Square","Triangular","Irregular","Circular")),
  6 to Pair("Name the polygon that consists of six sides.", listOf("Decagon","Octagon","Pentagon","Hexagon")),
  7 to Pair("Which among the following is correct about a regular hexagon?", listOf("Each angle is 90°","Each angle is 60°","Each angle is 120°","Each angle is 180°")),
  8 to Pair("If a square is rotated 90° around its centre, its shape will be…", listOf("Rectangle","Square","Rhombus","Pentagon")),
  9 to Pair("The number of diagonals of a hexagon is…", listOf("9","12","6","8")),
  10 to Pair("Book : Reading :: Spoon : ?", listOf("Spoon race","Writing","Stirring","Eating")),
  11 to Pair("If the bulb is on, the switch must be on. I have ensured that the switch is on; what can I assert?", listOf("Bulb is on","Bulb is off","Bulb may either be on or off","Bulb is definitely off")),
  12 to Pair("Mammals have fur or hair on the skin. A dog is a mammal. What can we infer about a dog?", listOf("Dog has fur or hair","Dog does not have fur or hair","Dog has sharp teeth","Dog hangs its tongue out while gasping")),
  13 to Pair("If all the flowers are roses and some flowers wilt or discolour faster, what can we infer?", listOf("Some roses do not wilt or discolour fast","Few roses do not wilt or discolour fast","All roses wilt or discolour fast","Some flowers are not roses")),
  14 to Pair("Find the synonym of “Plenty”.", listOf("Rare","Flooded","A lot of","Sufficient")),
  15 to Pair("Two trains are 220 km apart and begin travelling towards each other at 50 km/h and 60 km/h respectively. How much time will they take to cross each other?", listOf("2 hours","2.5 hours","3 hours","3.5 hours")),
  16 to Pair("Sharmishtha is older than Aarti. Aarti is older than Geeta. Geeta is older than Leela. Which statement is correct?", listOf("Sharmishtha is younger than Leela","Sharmishtha is older than Leela","Aarti is older than Sharmishtha","Leela is older than Aarti")),
  17 to Pair("A lady points to a photograph and says, “This person is the wife of my husband’s brother.” How is the person related to the lady?", listOf("Sister-in-law [Nanand]","Daughter-in-law","Sister-in-law [Derani]","Mother-in-law")),
  18 to Pair("Find the next number: 1, 3, 7, 15, 31, …", listOf("61","63","65","67")),
  19 to Pair("Which is the most logical way of problem solving?", listOf("Infer and hope for the best","Discover the pattern and understand reasons","Ignore all past experiences and make a fresh start","Depend on others’ opinions without verifying facts")),
  20 to Pair("Which is the first step of critical thinking when encountering a complex problem?", listOf("Conclude","Collect information and understand the problem","Ask others’ opinions without thinking for yourself","Ignore the problem until it is resolved")),
  21 to Pair("A friend asserts that consuming carrots is good for eye vision. How will you evaluate this assertion?", listOf("Believe it because your friend asserts it","Study reliable sources to verify scientific support","Immediately say the assertion is incorrect","Ignore it because it is not important")),
  22 to Pair("What should be considered while making tough decisions?", listOf("Decide on the basis of emotions","Analyse merits and demerits and consider long-term results","Follow what others do","Take a rapid decision to avoid stress")),
  23 to Pair("If two erasers cost ₹1.50, what is the best method to find the cost of ten erasers?", listOf("Multiply ₹1.50 by 10","Divide ₹1.50 by 2, then multiply by 10","Use a calculator to divide 10 by 2","Add ₹1.50 ten times")),
  24 to Pair("If the price of a commodity is reduced by 25%, what happens to the total price of that commodity?", listOf("It increases by 25%","It reduces by 25%","It remains the same","It reduces by more than 25%")),
  25 to Pair("A man is five times as old as his son. In 20 years, the man is three times as old as his son. What is the man’s present age?", listOf("80 years","90 years","100 years","110 years")),
  26 to Pair("Jaykumar is Kokilaben’s son. Daxaben is Kokilaben’s sister. Raiben is Daxaben’s mother. Sureshbhai is Raiben’s son. Which statement is correct?", listOf("Jaykumar and Sureshbhai are cousins","Sureshbhai is Jaykumar’s uncle","Daxaben is Jaykumar’s aunt","Kokilaben and Sureshbhai are cousins")),
  27 to Pair("March : August :: C : ?", listOf("G","I","H","J")),
  28 to Pair("A cuboid 10 cm long, 8 cm broad and 8 cm high is divided into cubes of side 2 cm. How many cubes are formed?", listOf("70","60","88","80")),
  29 to Pair("Which symbol correctly represents the mathematical relation between 5⁴ and 4⁵?", listOf("=","<",">","Approximately equal")),
  30 to Pair("Dipakbhai is Ravibhai’s brother. Rekhaben is Atulbhai’s sister. Ravibhai is Rekhaben’s son. Dipakbhai is Rekhaben’s…", listOf("Son","Brother","Nephew","Mother")),
  31 to Pair("Salt : NaCl :: Water : ?", listOf("H₃O⁺","NaOH","H₂O","OH⁻")),
  32 to Pair("National Science Day : 28 February :: National Mathematics Day : ?", listOf("22 March","22 August","22 September","22 December")),
  33 to Pair("If Payal is standing on the ground at 7:00 in the morning, her shadow will fall towards…", listOf("East","West","North","South")),
  34 to Pair("Snehal stands 27th from the top and 20th from the bottom in her class. What is the total class strength?", listOf("45","46","47","48")),
  35 to Pair("Complete the series: ACE, FHJ, KMO, …", listOf("PQR","QRS","PRT","SRQ")),
  36 to Pair("Arrange in alphabetical order: Ant, Apple, Animal, Arrange, Accept.", listOf("Animal, Apple, Ant, Accept, Arrange","Arrange, Ant, Apple, Accept, Animal","Accept, Animal, Ant, Apple, Arrange","Apple, Ant, Animal, Accept, Arrange")),
  37 to Pair("Which word can be formed using the letters of “CARRIER”?", listOf("FEAR","DEAR","REAR","CARD")),
  121 to Pair("Four equal containers are filled with equal amounts of water and kept in sunlight. Water in the container with which surface will warm fastest?", listOf("Pink","Green","Black","Yellow")),
  122 to Pair("Which statement about a plane mirror is incorrect?", listOf("Gives an erect image","Gives a virtual image","Object and image distances are the same","Gives an image smaller than the object")),
  123 to Pair("What should be added to soil if its nature is basic?", listOf("Carbon substance","Quicklime","Slaked lime","Calamine solution")),
  124 to Pair("Which is a Kharif crop?", listOf("Gram","Peas","Paddy","Mustard")),
  125 to Pair("A cultivator is used for…", listOf("Sowing","Ploughing","Sprinkling fertiliser","Harvesting")),
  126 to Pair("Which disease is caused by a virus?", listOf("Cholera","Typhoid","Tuberculosis","Polio")),
  127 to Pair("The main function of Lactobacillus bacteria is…", listOf("To convert milk into curd","To increase soil fertility","To decompose waste","To ferment")),
  128 to Pair("What does “petro” mean in petroleum?", listOf("Petrol","Soil","Oil","Rock")),
  129 to Pair("Which substance has the highest ignition temperature?", listOf("Petrol","CNG","Wood","Kerosene")),
  130 to Pair("What is a bison, usually found in the Pachmarhi Biosphere Reserve?", listOf("Wild mango tree","Huge squirrel","Flying squirrel","Wild bullock")),
  131 to Pair("The growing voice box in boys can be seen as a protruding part of the throat, called…", listOf("Larynx","Angst","Trachea","Adam’s apple")),
  132 to Pair("Which gland is connected with the brain?", listOf("Thyroid","Pancreas","Pituitary","Adrenaline")),
  133 to Pair("Which substance helps the body produce blood?", listOf("Iron","Fat","Carbohydrate","Vitamin")),
  134 to Pair("Which acid–source pair is incorrect?", listOf("Formic acid — ant’s sting","Acetic acid — vinegar","Lactic acid — curd","Oxalic acid — orange")),
  135 to Pair("When vinegar and baking soda react, which gas is produced?", listOf("Carbon dioxide","Nitrogen","Oxygen","Hydrogen")),
  136 to Pair("After heavy exercise, the accumulation of which substance causes muscle cramps?", listOf("Carbon dioxide","Alcohol","Lactic acid","Oxygen")),
  137 to Pair("Distance travelled = ?", listOf("Distance × time","Time ÷ speed","Speed ÷ time","Speed × time")),
  138 to Pair("When light interacts with a soap bubble and disperses into many colours, it is called…", listOf("Splitting of light","Absorption of light","Diffusion of light","Reflection of light")),
  139 to Pair("The process of separating grains from the fodder of harvested crops is called…", listOf("Weeding","Harvesting","Thrashing","Irrigation")),
  140 to Pair("Safety matches are made from a combination of…", listOf("Red phosphorus and white phosphorus","Antimony trisulphide and potassium chlorate","White phosphorus and potassium chlorate","Antimony trisulphide and white phosphorus")),
  141 to Pair("Which pair is incorrect?", listOf("Red Data Book — list of extinct species","Project Tiger — conservation of tigers","Reforestation — regenerating destroyed forest","Desertification — fertile land becoming desert-like")),
  142 to Pair("Which is the purest form of carbon among these options?", listOf("Diesel","Coal tar","Coal gas","Coke")),
  143 to Pair("Diabetes is caused when which gland stops working properly?", listOf("Pituitary","Thyroid","Pancreas","Adrenaline")),
  144 to Pair("Which are called the food factories of a plant?", listOf("Leaves","Stems","Fruits","Roots")),
  145 to Pair("What is produced when hydrochloric acid and sodium hydroxide neutralise each other?", listOf("Air and water","Salt and water","Metal and foam","Oil and copper")),
  146 to Pair("Which converts starch into glucose?", listOf("Esophagus","Villi","Buccal cavity","Saliva")),
  147 to Pair("Convert the speed of an eagle, 320 km/h, into metres per second.", listOf("8.89 m/s","320 m/s","889 m/s","88.9 m/s")),
  148 to Pair("Which gas obtained from natural gas is used in manufacturing chemical fertilisers?", listOf("Coal gas","CNG","Hydrogen","Carbon dioxide")),
  149 to Pair("Which can produce an inverted, virtual and smaller image than the actual object?", listOf("Convex mirror, concave lens","Concave mirror, convex lens","Convex lens, plane mirror","Concave lens, concave mirror")),
  150 to Pair("The motion from one point to another, or back and forth, is called…", listOf("Oscillation","Vibrating area","Frequency","Noise")),
  151 to Pair("The Supreme Court was founded in India by the British under which Act?", listOf("Charter Act (1833)","Regulating Act (1773)","A and B","None")),
  152 to Pair("Which was not a land revenue system introduced by the British?", listOf("Subsidiary Alliance system","Permanent Settlement","Ryotwari system","Mahalwari system")),
  153 to Pair("Which rifle was newly introduced during the revolt of 1857?", listOf("Enfield","A.W.M.","Brown Base","Ronald")),
  154 to Pair("New Delhi is built on which side of old Delhi and on which hill?", listOf("North, Rajsamand","South, Ajaymeru","North, Aravalli","South, Raisina")),
  155 to Pair("Cryolite is known as which type of resource?", listOf("Rare","Scarce","Commonly available","Universally available")),
  156 to Pair("Which mineral is called Black Gold?", listOf("Manganese","Gold","Petroleum","Bauxite")),
  157 to Pair("Which state leads in the production of cotton?", listOf("Gujarat","Maharashtra","Andhra Pradesh","Bihar")),
  158 to Pair("Which right empowers people to fight against child labour?", listOf("Right to freedom","Right against exploitation","Right to religious freedom","Right to equality")),
  159 to Pair("Where should Dwarkesh go to visit Fort Saint George?", listOf("Kolkata","Mumbai","Chennai","Delhi")),
  160 to Pair("Which was not a land revenue system?", listOf("Permanent Settlement","Ulgulan","Mahalwari","Ryotwari")),
  161 to Pair("Identify the non-metallic minerals: (1) Zinc (2) Mica (3) Gypsum (4) Copper.", listOf("1 and 2","3 and 4","2 and 4","2 and 3")),
  162 to Pair("Groundnut : Junagadh :: Millet : ?", listOf("Mahesana","Sabarkantha","Banaskantha","Bhavnagar")),
  163 to Pair("Which pair concerning the Constitution is incorrect?", listOf("Number of constitution-framing committees — 23","Constituent Assembly chairperson — Dr Rajendra Prasad","Constitution Day — 26 November","Constituent Assembly members — 250")),
  164 to Pair("Which statement is incongruent about the President of India?", listOf("The constitutional head of the nation","Presides over the meeting of ministers","The first citizen of India","The administration is carried out in the President’s name")),
  165 to Pair("Which island was gifted by the Portuguese to the British as a dowry?", listOf("Mumbai","Lakshadweep","Andaman","Nicobar")),
  166 to Pair("Which is a scarcely available resource?", listOf("Grazing land","Oxygen","Water","Coal")),
  167 to Pair("What percentage of fresh water is available on Earth?", listOf("1%","2.7%","27%","29%")),
  168 to Pair("Ore means…", listOf("Impure metals","Electricity","Home to live in","Air")),
  169 to Pair("The gaseous fuel obtained from biowaste is called…", listOf("LPG","CNG","PNG","Biogas")),
  170 to Pair("Which is considered the lifeline of the Indian economy?", listOf("Industry","Education","Water","Agriculture")),
  171 to Pair("Which soil is found in more than 50% of Gujarat’s area?", listOf("Red soil","Black soil","Alluvial soil","Mountainous soil")),
  172 to Pair("Earth’s continental crust is made up of…", listOf("Silica and alumina","Silica and magnesium","Nickel and ferrous","Magnesium and ferrous")),
  173 to Pair("When is Constitution Day celebrated in India?", listOf("26 November","26 January","25 December","15 August")),
  174 to Pair("How many seats are allotted to Gujarat in the Lower House of the Indian Parliament?", listOf("26","50","182","545")),
  175 to Pair("The government developed which market system to restrain exploitation of farmers?", listOf("Street market","Controlled market","Weekly market","Online market")),
  176 to Pair("Chandradev, founder of the Gadhval state, developed which capital besides Kanauj?", listOf("Khajuraho","Bhopal","Kashi","Bundelkhand")),
  177 to Pair("Which state does not have a Legislative Council?", listOf("Gujarat","Bihar","Maharashtra","Uttar Pradesh")),
  178 to Pair("Which stepwell of Gujarat is a UNESCO World Heritage Site?", listOf("Adalaj Stepwell","Dada Hari Stepwell of Ahmedabad","Rani ki Vav of Patan","Madha Vav of Vadhavan")),
  179 to Pair("Which nomadic tribe used to connect India with the world?", listOf("Bahurupi","Vanzara","Kogsiya","Vansfoda")),
  180 to Pair("In which sphere are the seasons, clouds, rain and cyclone absent so that jet planes fly there swiftly with less friction?", listOf("Stratosphere","Troposphere","Mesosphere","Thermosphere")),
    )
}
