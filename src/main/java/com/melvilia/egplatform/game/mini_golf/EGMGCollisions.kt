/*
 * Builds, on each call, lists of LineSegment that outline the mini golf holes. For each hole there
 * is at least one boundary outline and usually one or more obstacle shapes. Each function
 * allocates a new list and new PointF objects and keeps no fields, so the functions share no state
 * and can be called in any order, and a caller may change a returned list without affecting later
 * calls. Every list consists of closed loops, in which each segment starts where the previous one
 * ended and the last segment returns to the loop's first point. Four lists hold two to four such
 * loops back to back. Boundary outlines use coordinates from about 100 up to about 1720, while
 * many obstacle lists sit near the origin and span only a few hundred units.
 */
package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

// Collision outlines of the course, each given as a closed chain of wall segments.
class EGMGCollisions {
    /**
     * Traces one closed boundary of 58 segments that starts and ends at (341,19). The top is three
     * vertical prongs, each 50 units wide (x 341–391, 479–529 and 616–666), reaching from y 19
     * down to y 394. Between the prongs the outline rises to short ledges near y 374. Below y 394
     * the body runs between x 335 and 673, except for a rounded bulge from y 757 to 1161 that
     * widens to x 240–768. A flat bottom edge at y 1686 then closes the shape.
     */
    fun holeOneFirst(): MutableList<LineSegment> {
        val quadList = mutableListOf<LineSegment>()

        // First prong: a top edge 50 units wide at y 19, then its right side drops the full 375
        // units to y 394 before the outline steps into the ledge between the first two prongs.
        quadList.add(LineSegment(PointF(341F, 19F), PointF(391F, 19F)))
        quadList.add(LineSegment(PointF(391F, 19F), PointF(391F, 394F)))
        // Ledge between the first and second prongs. The outline goes right 15 units, up 20 to y
        // 374, across 59 and back down, so the gap between the prongs is 15 + 59 + 14 = 88 units
        // wide (391 to 479), with its middle raised 20 units.
        quadList.add(LineSegment(PointF(391F, 394F), PointF(406F, 394F)))
        quadList.add(LineSegment(PointF(406F, 394F), PointF(406F, 374F)))
        quadList.add(LineSegment(PointF(406F, 374F), PointF(465F, 374F)))
        quadList.add(LineSegment(PointF(465F, 374F), PointF(465F, 394F)))
        quadList.add(LineSegment(PointF(465F, 394F), PointF(479F, 394F)))
        quadList.add(LineSegment(PointF(479F, 394F), PointF(479F, 19F)))
        quadList.add(LineSegment(PointF(479F, 19F), PointF(529F, 19F)))
        quadList.add(LineSegment(PointF(529F, 19F), PointF(529F, 394F)))
        // Second ledge, between the second and third prongs: 14 + 59 + 14 = 87 units (529 to 616).
        // Its raised part sits at y 373, one unit higher than the first ledge's 374.
        quadList.add(LineSegment(PointF(529F, 394F), PointF(543F, 394F)))
        quadList.add(LineSegment(PointF(543F, 394F), PointF(543F, 373F)))
        quadList.add(LineSegment(PointF(543F, 373F), PointF(602F, 373F)))
        quadList.add(LineSegment(PointF(602F, 373F), PointF(602F, 394F)))
        quadList.add(LineSegment(PointF(602F, 394F), PointF(616F, 394F)))
        quadList.add(LineSegment(PointF(616F, 394F), PointF(616F, 19F)))
        quadList.add(LineSegment(PointF(616F, 19F), PointF(666F, 19F)))
        quadList.add(LineSegment(PointF(666F, 19F), PointF(666F, 394F)))
        // Right shoulder: the outline steps 7 units out from the last prong's right side (666) to
        // x 673, which then runs straight down to y 757, where the bulge begins.
        quadList.add(LineSegment(PointF(666F, 394F), PointF(673F, 394F)))
        quadList.add(LineSegment(PointF(673F, 394F), PointF(673F, 757F)))
        // Right half of the bulge. Each vertex drops 25 units in y (757, 782, … 1132), while x
        // grows to a maximum of 768 at y 957 and then shrinks again. The first step is +26 in x
        // over 25 in y, and the last step, into (673,1161), is −29 over 29.
        quadList.add(LineSegment(PointF(673F, 757F), PointF(699F, 782F)))
        quadList.add(LineSegment(PointF(699F, 782F), PointF(719F, 807F)))
        quadList.add(LineSegment(PointF(719F, 807F), PointF(735F, 832F)))
        quadList.add(LineSegment(PointF(735F, 832F), PointF(747F, 857F)))
        quadList.add(LineSegment(PointF(747F, 857F), PointF(756F, 882F)))
        quadList.add(LineSegment(PointF(756F, 882F), PointF(762F, 907F)))
        quadList.add(LineSegment(PointF(762F, 907F), PointF(766F, 932F)))
        quadList.add(LineSegment(PointF(766F, 932F), PointF(768F, 957F)))
        quadList.add(LineSegment(PointF(768F, 957F), PointF(766F, 982F)))
        quadList.add(LineSegment(PointF(766F, 982F), PointF(763F, 1007F)))
        quadList.add(LineSegment(PointF(763F, 1007F), PointF(757F, 1032F)))
        quadList.add(LineSegment(PointF(757F, 1032F), PointF(749F, 1057F)))
        quadList.add(LineSegment(PointF(749F, 1057F), PointF(737F, 1082F)))
        quadList.add(LineSegment(PointF(737F, 1082F), PointF(721F, 1107F)))
        quadList.add(LineSegment(PointF(721F, 1107F), PointF(702F, 1132F)))
        quadList.add(LineSegment(PointF(702F, 1132F), PointF(673F, 1161F)))
        // Below the bulge the right side runs 525 units straight down (1161 to 1686). A single
        // 338-unit bottom edge then returns to x 335.
        quadList.add(LineSegment(PointF(673F, 1161F), PointF(673F, 1686F)))
        quadList.add(LineSegment(PointF(673F, 1686F), PointF(335F, 1686F)))
        quadList.add(LineSegment(PointF(335F, 1686F), PointF(335F, 1161F)))
        // Left half of the bulge, mirroring the right half about x ≈ 504. For example, 306 pairs
        // with 702 (sum 1008) and 240 pairs with 768 (sum 1008), so moving a point on one side of
        // the curve usually needs the matching change on the other side.
        quadList.add(LineSegment(PointF(335F, 1161F), PointF(306F, 1132F)))
        quadList.add(LineSegment(PointF(306F, 1132F), PointF(287F, 1107F)))
        quadList.add(LineSegment(PointF(287F, 1107F), PointF(271F, 1082F)))
        quadList.add(LineSegment(PointF(271F, 1082F), PointF(259F, 1057F)))
        quadList.add(LineSegment(PointF(259F, 1057F), PointF(251F, 1032F)))
        quadList.add(LineSegment(PointF(251F, 1032F), PointF(245F, 1007F)))
        quadList.add(LineSegment(PointF(245F, 1007F), PointF(242F, 982F)))
        quadList.add(LineSegment(PointF(242F, 982F), PointF(240F, 957F)))
        quadList.add(LineSegment(PointF(240F, 957F), PointF(242F, 932F)))
        quadList.add(LineSegment(PointF(242F, 932F), PointF(246F, 907F)))
        quadList.add(LineSegment(PointF(246F, 907F), PointF(252F, 882F)))
        quadList.add(LineSegment(PointF(252F, 882F), PointF(261F, 857F)))
        quadList.add(LineSegment(PointF(261F, 857F), PointF(273F, 832F)))
        quadList.add(LineSegment(PointF(273F, 832F), PointF(288F, 807F)))
        quadList.add(LineSegment(PointF(288F, 807F), PointF(308F, 782F)))
        quadList.add(LineSegment(PointF(308F, 782F), PointF(335F, 757F)))
        // Left shoulder: x 335 climbs to y 394, steps 6 units right to x 341 and climbs the first
        // prong's left side back to (341,19), closing the loop. This step is 6 units, while the
        // matching step on the right, 666 to 673, is 7.
        quadList.add(LineSegment(PointF(335F, 757F), PointF(335F, 394F)))
        quadList.add(LineSegment(PointF(335F, 394F), PointF(341F, 394F)))
        quadList.add(LineSegment(PointF(341F, 394F), PointF(341F, 19F)))

        return quadList
    }

    /**
     * Closed eight-sided boundary: a rectangle from x 176 to 832 and y 308 to 1484 whose four
     * corners are cut by 45-degree chamfers of 36 units in both x and y, e.g. (796,308)→(832,344).
     * The straight edges are therefore 584 long horizontally (212 to 796) and 1104 long vertically
     * (344 to 1448).
     */
    fun holeOneSecond(): MutableList<LineSegment> {
        val quadList = mutableListOf<LineSegment>()

        // Edges run clockwise on screen, with y growing downward: the top edge left to right, then
        // the right edge down, the bottom edge right to left and the left edge up. Each chamfer
        // joins the two edges it sits between.
        quadList.add(LineSegment(PointF(212F, 308F), PointF(796F, 308F)))
        quadList.add(LineSegment(PointF(796F, 308F), PointF(832F, 344F)))
        quadList.add(LineSegment(PointF(832F, 344F), PointF(832F, 1448F)))
        quadList.add(LineSegment(PointF(832F, 1448F), PointF(796F, 1484F)))
        quadList.add(LineSegment(PointF(796F, 1484F), PointF(212F, 1484F)))
        quadList.add(LineSegment(PointF(212F, 1484F), PointF(176F, 1448F)))
        quadList.add(LineSegment(PointF(176F, 1448F), PointF(176F, 344F)))
        quadList.add(LineSegment(PointF(176F, 344F), PointF(212F, 308F)))

        return quadList
    }

    /**
     * One closed loop of 58 segments spanning x 91–376 and y 22–243. It is a rounded body 221
     * units across in both directions (x 91–312, y 22–243) with a flat-sided tab sticking out to
     * the right between y 124 and 154 and reaching x 376.
     */
    fun holeOneFirstObstacle(): List<LineSegment> {
        val quadList = mutableListOf<LineSegment>()

        quadList.add(LineSegment(PointF(191F, 22F), PointF(212F, 22F)))
        // Upper-right arc: after one long step of 54 by 20, the vertices advance 10 units in y
        // each, from 42 to 122, while x grows more slowly, reaching the tab's top edge at
        // (312,124).
        quadList.add(LineSegment(PointF(212F, 22F), PointF(266F, 42F)))
        quadList.add(LineSegment(PointF(266F, 42F), PointF(278F, 52F)))
        quadList.add(LineSegment(PointF(278F, 52F), PointF(287F, 62F)))
        quadList.add(LineSegment(PointF(287F, 62F), PointF(294F, 72F)))
        quadList.add(LineSegment(PointF(294F, 72F), PointF(300F, 82F)))
        quadList.add(LineSegment(PointF(300F, 82F), PointF(305F, 92F)))
        quadList.add(LineSegment(PointF(305F, 92F), PointF(308F, 102F)))
        quadList.add(LineSegment(PointF(308F, 102F), PointF(310F, 112F)))
        quadList.add(LineSegment(PointF(310F, 112F), PointF(312F, 122F)))
        quadList.add(LineSegment(PointF(312F, 122F), PointF(312F, 124F)))
        // The tab has its top edge at y 124 from x 312 to 367, a small rounded right end through
        // (376,133)–(376,145), and its bottom edge at y 154 back to x 310. It is 30 units tall and
        // about 64 long.
        quadList.add(LineSegment(PointF(312F, 124F), PointF(367F, 124F)))
        quadList.add(LineSegment(PointF(367F, 124F), PointF(370F, 125F)))
        quadList.add(LineSegment(PointF(370F, 125F), PointF(375F, 130F)))
        quadList.add(LineSegment(PointF(375F, 130F), PointF(376F, 133F)))
        quadList.add(LineSegment(PointF(376F, 133F), PointF(376F, 145F)))
        quadList.add(LineSegment(PointF(376F, 145F), PointF(375F, 148F)))
        quadList.add(LineSegment(PointF(375F, 148F), PointF(372F, 151F)))
        quadList.add(LineSegment(PointF(372F, 151F), PointF(370F, 153F)))
        quadList.add(LineSegment(PointF(370F, 153F), PointF(367F, 154F)))
        quadList.add(LineSegment(PointF(367F, 154F), PointF(310F, 154F)))
        // Lower-right arc, from the tab down to the bottom at y 243, again mostly in 10-unit y
        // steps (164 to 234) before the flatter last steps toward (212,243).
        quadList.add(LineSegment(PointF(310F, 154F), PointF(307F, 164F)))
        quadList.add(LineSegment(PointF(307F, 164F), PointF(304F, 174F)))
        quadList.add(LineSegment(PointF(304F, 174F), PointF(300F, 184F)))
        quadList.add(LineSegment(PointF(300F, 184F), PointF(294F, 194F)))
        quadList.add(LineSegment(PointF(294F, 194F), PointF(286F, 204F)))
        quadList.add(LineSegment(PointF(286F, 204F), PointF(277F, 214F)))
        quadList.add(LineSegment(PointF(277F, 214F), PointF(264F, 224F)))
        quadList.add(LineSegment(PointF(264F, 224F), PointF(246F, 234F)))
        quadList.add(LineSegment(PointF(246F, 234F), PointF(229F, 240F)))
        quadList.add(LineSegment(PointF(229F, 240F), PointF(220F, 242F)))
        quadList.add(LineSegment(PointF(220F, 242F), PointF(212F, 243F)))
        // Flat bottom from x 212 to 191 at y 243. The left arc then climbs in mostly 10-unit
        // steps, and the final edge (183,23)→(191,22) returns to the first point.
        quadList.add(LineSegment(PointF(212F, 243F), PointF(191F, 243F)))
        quadList.add(LineSegment(PointF(191F, 243F), PointF(183F, 242F)))
        quadList.add(LineSegment(PointF(183F, 242F), PointF(174F, 240F)))
        quadList.add(LineSegment(PointF(174F, 240F), PointF(157F, 234F)))
        quadList.add(LineSegment(PointF(157F, 234F), PointF(139F, 224F)))
        quadList.add(LineSegment(PointF(139F, 224F), PointF(126F, 214F)))
        quadList.add(LineSegment(PointF(126F, 214F), PointF(117F, 204F)))
        quadList.add(LineSegment(PointF(117F, 204F), PointF(109F, 194F)))
        quadList.add(LineSegment(PointF(109F, 194F), PointF(103F, 184F)))
        quadList.add(LineSegment(PointF(103F, 184F), PointF(99F, 174F)))
        quadList.add(LineSegment(PointF(99F, 174F), PointF(95F, 164F)))
        quadList.add(LineSegment(PointF(95F, 164F), PointF(93F, 154F)))
        quadList.add(LineSegment(PointF(93F, 154F), PointF(91F, 143F)))
        quadList.add(LineSegment(PointF(91F, 143F), PointF(91F, 122F)))
        quadList.add(LineSegment(PointF(91F, 122F), PointF(93F, 112F)))
        quadList.add(LineSegment(PointF(93F, 112F), PointF(95F, 102F)))
        quadList.add(LineSegment(PointF(95F, 102F), PointF(98F, 92F)))
        quadList.add(LineSegment(PointF(98F, 92F), PointF(103F, 82F)))
        quadList.add(LineSegment(PointF(103F, 82F), PointF(109F, 72F)))
        quadList.add(LineSegment(PointF(109F, 72F), PointF(116F, 62F)))
        quadList.add(LineSegment(PointF(116F, 62F), PointF(125F, 52F)))
        quadList.add(LineSegment(PointF(125F, 52F), PointF(137F, 42F)))
        quadList.add(LineSegment(PointF(137F, 42F), PointF(154F, 32F)))
        quadList.add(LineSegment(PointF(154F, 32F), PointF(170F, 26F)))
        quadList.add(LineSegment(PointF(170F, 26F), PointF(183F, 23F)))
        quadList.add(LineSegment(PointF(183F, 23F), PointF(191F, 22F)))

        // Declared to return List, so callers see the result through a read-only type even though
        // the object built is a mutable list.
        return quadList
    }

    // Functions that build the line-segment obstacle and boundary lists for the mini golf holes.

    fun holeOneSecondObstacle() : MutableList<LineSegment>{
        
        // Four separate closed loops, appended one after another, each a rounded shape about 111
        // units across, centred near (505,380), (641,592), (504,820) and (368,592). The last point
        // of one loop is not the first point of the next, so consecutive entries share an endpoint
        // only within a loop. The variable is declared var but is only changed through add, never
        // reassigned.
        var data : MutableList<LineSegment> = mutableListOf()
        // Loop one spans x 450–561 and y 325–436. It starts at the top point (496,325) and runs
        // clockwise on screen back to the same point. Its top lies 17 units below the top edge (y
        // 308) of holeOneSecond, and all four loops fall inside that outline's range of x 176–832
        // and y 308–1484.
        data.add(LineSegment(PointF(496f, 325f), PointF(512f, 325f)))
        data.add(LineSegment(PointF(512f, 325f), PointF(527f, 330f)))
        data.add(LineSegment(PointF(527f, 330f), PointF(543f, 340f)))
        data.add(LineSegment(PointF(543f, 340f), PointF(550f, 348f)))
        data.add(LineSegment(PointF(550f, 348f), PointF(556f, 359f)))
        data.add(LineSegment(PointF(556f, 359f), PointF(559f, 369f)))
        data.add(LineSegment(PointF(559f, 369f), PointF(561f, 379f)))
        data.add(LineSegment(PointF(561f, 379f), PointF(561f, 388f)))
        data.add(LineSegment(PointF(561f, 388f), PointF(557f, 399f)))
        data.add(LineSegment(PointF(557f, 399f), PointF(552f, 409f)))
        data.add(LineSegment(PointF(552f, 409f), PointF(544f, 419f)))
        data.add(LineSegment(PointF(544f, 419f), PointF(532f, 428f)))
        data.add(LineSegment(PointF(532f, 428f), PointF(516f, 434f)))
        data.add(LineSegment(PointF(516f, 434f), PointF(511f, 436f)))
        data.add(LineSegment(PointF(511f, 436f), PointF(499f, 436f)))
        data.add(LineSegment(PointF(499f, 436f), PointF(492f, 434f)))
        data.add(LineSegment(PointF(492f, 434f), PointF(477f, 428f)))
        data.add(LineSegment(PointF(477f, 428f), PointF(465f, 419f)))
        data.add(LineSegment(PointF(465f, 419f), PointF(457f, 409f)))
        data.add(LineSegment(PointF(457f, 409f), PointF(452f, 399f)))
        data.add(LineSegment(PointF(452f, 399f), PointF(450f, 389f)))
        data.add(LineSegment(PointF(450f, 389f), PointF(450f, 379f)))
        data.add(LineSegment(PointF(450f, 379f), PointF(450f, 368f)))
        data.add(LineSegment(PointF(450f, 368f), PointF(454f, 359f)))
        data.add(LineSegment(PointF(454f, 359f), PointF(459f, 349f)))
        data.add(LineSegment(PointF(459f, 349f), PointF(467f, 340f)))
        data.add(LineSegment(PointF(467f, 340f), PointF(482f, 330f)))
        data.add(LineSegment(PointF(482f, 330f), PointF(496f, 325f)))


        // Loop two, the right-hand shape: x 586–697, y 537–648, starting at (635,537). Its y range
        // matches loop four exactly, and its start point is 273 units right of loop four's start
        // (362).
        data.add(LineSegment(PointF(635f, 537f), PointF(646f, 537f)))
        data.add(LineSegment(PointF(646f, 537f), PointF(671f, 547f)))
        data.add(LineSegment(PointF(671f, 547f), PointF(683f, 557f)))
        data.add(LineSegment(PointF(683f, 557f), PointF(690f, 567f)))
        data.add(LineSegment(PointF(690f, 567f), PointF(693f, 576f)))
        data.add(LineSegment(PointF(693f, 576f), PointF(697f, 586f)))
        data.add(LineSegment(PointF(697f, 586f), PointF(697f, 596f)))
        data.add(LineSegment(PointF(697f, 596f), PointF(694f, 606f)))
        data.add(LineSegment(PointF(694f, 606f), PointF(690f, 616f)))
        data.add(LineSegment(PointF(690f, 616f), PointF(685f, 626f)))
        data.add(LineSegment(PointF(685f, 626f), PointF(674f, 636f)))
        data.add(LineSegment(PointF(674f, 636f), PointF(656f, 646f)))
        data.add(LineSegment(PointF(656f, 646f), PointF(647f, 648f)))
        data.add(LineSegment(PointF(647f, 648f), PointF(634f, 648f)))
        data.add(LineSegment(PointF(634f, 648f), PointF(625f, 646f)))
        data.add(LineSegment(PointF(625f, 646f), PointF(606f, 636f)))
        data.add(LineSegment(PointF(606f, 636f), PointF(596f, 626f)))
        data.add(LineSegment(PointF(596f, 626f), PointF(590f, 616f)))
        data.add(LineSegment(PointF(590f, 616f), PointF(587f, 606f)))
        data.add(LineSegment(PointF(587f, 606f), PointF(586f, 596f)))
        data.add(LineSegment(PointF(586f, 596f), PointF(586f, 586f)))
        data.add(LineSegment(PointF(586f, 586f), PointF(588f, 576f)))
        data.add(LineSegment(PointF(588f, 576f), PointF(591f, 567f)))
        data.add(LineSegment(PointF(591f, 567f), PointF(599f, 557f)))
        data.add(LineSegment(PointF(599f, 557f), PointF(609f, 547f)))
        data.add(LineSegment(PointF(609f, 547f), PointF(635f, 537f)))


        // Loop three, the bottom shape: x 449–560, y 765–876, starting at (498,765). Its x range
        // is within a unit of loop one's 450–561, so it sits almost straight below loop one, 440
        // units lower.
        data.add(LineSegment(PointF(498f, 765f), PointF(509f, 765f)))
        data.add(LineSegment(PointF(509f, 765f), PointF(534f, 775f)))
        data.add(LineSegment(PointF(534f, 775f), PointF(546f, 785f)))
        data.add(LineSegment(PointF(546f, 785f), PointF(553f, 795f)))
        data.add(LineSegment(PointF(553f, 795f), PointF(556f, 804f)))
        data.add(LineSegment(PointF(556f, 804f), PointF(560f, 814f)))
        data.add(LineSegment(PointF(560f, 814f), PointF(560f, 824f)))
        data.add(LineSegment(PointF(560f, 824f), PointF(557f, 834f)))
        data.add(LineSegment(PointF(557f, 834f), PointF(554f, 844f)))
        data.add(LineSegment(PointF(554f, 844f), PointF(548f, 854f)))
        data.add(LineSegment(PointF(548f, 854f), PointF(538f, 864f)))
        data.add(LineSegment(PointF(538f, 864f), PointF(519f, 874f)))
        data.add(LineSegment(PointF(519f, 874f), PointF(510f, 876f)))
        data.add(LineSegment(PointF(510f, 876f), PointF(497f, 876f)))
        data.add(LineSegment(PointF(497f, 876f), PointF(488f, 874f)))
        data.add(LineSegment(PointF(488f, 874f), PointF(470f, 864f)))
        data.add(LineSegment(PointF(470f, 864f), PointF(460f, 854f)))
        data.add(LineSegment(PointF(460f, 854f), PointF(454f, 844f)))
        data.add(LineSegment(PointF(454f, 844f), PointF(450f, 834f)))
        data.add(LineSegment(PointF(450f, 834f), PointF(449f, 824f)))
        data.add(LineSegment(PointF(449f, 824f), PointF(449f, 814f)))
        data.add(LineSegment(PointF(449f, 814f), PointF(451f, 804f)))
        data.add(LineSegment(PointF(451f, 804f), PointF(455f, 795f)))
        data.add(LineSegment(PointF(455f, 795f), PointF(462f, 785f)))
        data.add(LineSegment(PointF(462f, 785f), PointF(473f, 775f)))
        data.add(LineSegment(PointF(473f, 775f), PointF(498f, 765f)))

        // Loop four, the left shape: x 313–424, y 537–648. Loops two and four sit about 136.5
        // units either side of x ≈ 505, the same vertical line that loops one and three are
        // centred on, so the four centres form a diamond.
        data.add(LineSegment(PointF(362f, 537f), PointF(373f, 537f)))
        data.add(LineSegment(PointF(373f, 537f), PointF(398f, 547f)))
        data.add(LineSegment(PointF(398f, 547f), PointF(410f, 557f)))
        data.add(LineSegment(PointF(410f, 557f), PointF(416f, 567f)))
        data.add(LineSegment(PointF(416f, 567f), PointF(420f, 576f)))
        data.add(LineSegment(PointF(420f, 576f), PointF(422f, 586f)))
        data.add(LineSegment(PointF(422f, 586f), PointF(424f, 596f)))
        data.add(LineSegment(PointF(424f, 596f), PointF(421f, 606f)))
        data.add(LineSegment(PointF(421f, 606f), PointF(418f, 616f)))
        data.add(LineSegment(PointF(418f, 616f), PointF(412f, 626f)))
        data.add(LineSegment(PointF(412f, 626f), PointF(402f, 636f)))
        data.add(LineSegment(PointF(402f, 636f), PointF(383f, 646f)))
        data.add(LineSegment(PointF(383f, 646f), PointF(374f, 648f)))
        data.add(LineSegment(PointF(374f, 648f), PointF(361f, 648f)))
        data.add(LineSegment(PointF(361f, 648f), PointF(351f, 645f)))
        data.add(LineSegment(PointF(351f, 645f), PointF(333f, 636f)))
        data.add(LineSegment(PointF(333f, 636f), PointF(324f, 626f)))
        data.add(LineSegment(PointF(324f, 626f), PointF(317f, 616f)))
        data.add(LineSegment(PointF(317f, 616f), PointF(314f, 606f)))
        data.add(LineSegment(PointF(314f, 606f), PointF(313f, 596f)))
        data.add(LineSegment(PointF(313f, 596f), PointF(313f, 586f)))
        data.add(LineSegment(PointF(313f, 586f), PointF(315f, 576f)))
        data.add(LineSegment(PointF(315f, 576f), PointF(318f, 567f)))
        data.add(LineSegment(PointF(318f, 567f), PointF(326f, 557f)))
        data.add(LineSegment(PointF(326f, 557f), PointF(337f, 547f)))
        data.add(LineSegment(PointF(337f, 547f), PointF(362f, 537f)))


        return data

    }

    /**
     * One closed 16-segment boundary shaped like a reversed C. It has a top band from y 305 to
     * 696, a right column from x 605 to 882 and a bottom band from y 1313 to 1585. The region left
     * of x 605 between y 696 and 1313 lies outside the outline. Every corner is a 45-degree
     * chamfer: the four outer corners use 54 units, and the inner ones use 51, 62, 61 and 52.
     */
    fun holeTwoFirst() : MutableList<LineSegment>{
        // data is declared var but is only changed through add, never reassigned.
        var data : MutableList<LineSegment> = mutableListOf()
        // Top edge from x 180 to 828, then the outer right side, which runs 1172 units from y 359
        // to 1531.
        data.add(LineSegment(PointF(180f, 305f), PointF(828f, 305f)))
        data.add(LineSegment(PointF(828f, 305f), PointF(882f, 359f)))
        data.add(LineSegment(PointF(882f, 359f), PointF(882f, 1531f)))
        data.add(LineSegment(PointF(882f, 1531f), PointF(828f, 1585f)))
        // Bottom band: its left end is at x 207, 81 units further right than the top band's left
        // side at x 126, so the two bands are not flush on the left.
        data.add(LineSegment(PointF(828f, 1585f), PointF(261f, 1585f)))
        data.add(LineSegment(PointF(261f, 1585f), PointF(207f, 1531f)))
        data.add(LineSegment(PointF(207f, 1531f), PointF(207f, 1364f)))
        data.add(LineSegment(PointF(207f, 1364f), PointF(258f, 1313f)))
        // Inner edges of the notch: the bottom band's top at y 1313 (x 258 to 543), the column's
        // inner side at x 605 (y 757 to 1251) and the top band's underside at y 696 (x 178 to
        // 544). The notch is 617 units tall, from y 696 to 1313.
        data.add(LineSegment(PointF(258f, 1313f), PointF(543f, 1313f)))
        data.add(LineSegment(PointF(543f, 1313f), PointF(605f, 1251f)))
        data.add(LineSegment(PointF(605f, 1251f), PointF(605f, 757f)))
        data.add(LineSegment(PointF(605f, 757f), PointF(544f, 696f)))
        data.add(LineSegment(PointF(544f, 696f), PointF(178f, 696f)))
        data.add(LineSegment(PointF(178f, 696f), PointF(126f, 644f)))
        data.add(LineSegment(PointF(126f, 644f), PointF(126f, 359f)))
        data.add(LineSegment(PointF(126f, 359f), PointF(180f, 305f)))


        return data

    }

    /**
     * Closed 12-segment polygon spanning x 788–1177 and y 46–548. Most of it lies right of
     * holeTwoFirst's right side at x 882. Its lower-left edge from (824,321) to (863,357) runs
     * near that outline's top-right chamfer from (828,305) to (882,359): at x 863 the chamfer is
     * at y 340 and this edge is at y 357.
     */
    fun holeTwoTopCorner() : MutableList<LineSegment>{
        var data : MutableList<LineSegment> = mutableListOf()
        // The first three edges form the right side: a diagonal down to (1177,207), a vertical
        // edge 250 long to y 457, and a diagonal back in to the lowest point, (1079,548).
        data.add(LineSegment(PointF(976f, 46f), PointF(1177f, 207f)))
        data.add(LineSegment(PointF(1177f, 207f), PointF(1177f, 457f)))
        data.add(LineSegment(PointF(1177f, 457f), PointF(1079f, 548f)))
        data.add(LineSegment(PointF(1079f, 548f), PointF(1029f, 512f)))
        // The lower-left edge climbs back in steps of 34–42 units in y (548, 512, 470, 436, 398,
        // 357, 321), a stepped approximation of a curve toward the upper left.
        data.add(LineSegment(PointF(1029f, 512f), PointF(975f, 470f)))
        data.add(LineSegment(PointF(975f, 470f), PointF(936f, 436f)))
        data.add(LineSegment(PointF(936f, 436f), PointF(900f, 398f)))
        data.add(LineSegment(PointF(900f, 398f), PointF(863f, 357f)))
        data.add(LineSegment(PointF(863f, 357f), PointF(824f, 321f)))
        data.add(LineSegment(PointF(824f, 321f), PointF(821f, 304f)))
        // Closing edge from (788,250) back to the first point (976,46), a single diagonal of 188
        // by 204.
        data.add(LineSegment(PointF(821f, 304f), PointF(788f, 250f)))
        data.add(LineSegment(PointF(788f, 250f), PointF(976f, 46f)))


        return data

    }

    /**
     * A single closed four-sided shape, close to a square of roughly 100 units with uneven sides
     * (102, 96, 111 and 93 long). Its corners are (10,7), (112,5), (117,101) and (6,100). Taken as
     * they stand, these points lie left of and above holeTwoFirst's range of x 126–882 and y
     * 305–1585, so the two lists do not overlap.
     */
    fun holeTwoObstacle() : MutableList<LineSegment>{
        var data : MutableList<LineSegment> = mutableListOf()
        data.add(LineSegment(PointF(10f, 7f), PointF(112f, 5f)))
        data.add(LineSegment(PointF(112f, 5f), PointF(117f, 101f)))
        data.add(LineSegment(PointF(117f, 101f), PointF(6f, 100f)))
        data.add(LineSegment(PointF(6f, 100f), PointF(10f, 7f)))

        return data

    }

    // Wall outlines for hole three and its obstacles, as chains of line segments.

    fun holeThreeFirst(): MutableList<LineSegment> {
        // One closed boundary of 120 segments spanning x 191–800 and y 223–1702, starting and
        // ending at (584,223). It contains several one-unit edges, such as (800,515)→(799,515) and
        // (584,224)→(584,223), each joining the end of one stretch to the start of the next.
        val holeThree = mutableListOf<LineSegment>()
        // Upper right arc: from the top at y 223–224 the outline swings right and down to x 800 at
        // y 436, and stays at x 800 until y 515.
        holeThree.add(LineSegment(PointF(584f, 223f), PointF(629f, 224f)))
        holeThree.add(LineSegment(PointF(629f, 224f), PointF(664f, 232f)))
        holeThree.add(LineSegment(PointF(664f, 232f), PointF(686f, 240f)))
        holeThree.add(LineSegment(PointF(686f, 240f), PointF(713f, 255f)))
        holeThree.add(LineSegment(PointF(713f, 255f), PointF(734f, 270f)))
        holeThree.add(LineSegment(PointF(734f, 270f), PointF(759f, 298f)))
        holeThree.add(LineSegment(PointF(759f, 298f), PointF(773f, 319f)))
        holeThree.add(LineSegment(PointF(773f, 319f), PointF(784f, 343f)))
        holeThree.add(LineSegment(PointF(784f, 343f), PointF(791f, 369f)))
        holeThree.add(LineSegment(PointF(791f, 369f), PointF(796f, 390f)))
        holeThree.add(LineSegment(PointF(796f, 390f), PointF(798f, 412f)))
        holeThree.add(LineSegment(PointF(798f, 412f), PointF(800f, 436f)))
        holeThree.add(LineSegment(PointF(800f, 436f), PointF(800f, 494f)))
        holeThree.add(LineSegment(PointF(800f, 494f), PointF(800f, 515f)))
        // Below the arc, the right side drifts inward slowly, from x 799 at y 515 to x 788 at y
        // 730, about 11 units over 215.
        holeThree.add(LineSegment(PointF(800f, 515f), PointF(799f, 515f)))
        holeThree.add(LineSegment(PointF(799f, 515f), PointF(799f, 536f)))
        holeThree.add(LineSegment(PointF(799f, 536f), PointF(797f, 555f)))
        holeThree.add(LineSegment(PointF(797f, 555f), PointF(795f, 586f)))
        holeThree.add(LineSegment(PointF(795f, 586f), PointF(793f, 618f)))
        holeThree.add(LineSegment(PointF(793f, 618f), PointF(791f, 654f)))
        holeThree.add(LineSegment(PointF(791f, 654f), PointF(790f, 680f)))
        holeThree.add(LineSegment(PointF(790f, 680f), PointF(789f, 721f)))
        holeThree.add(LineSegment(PointF(789f, 721f), PointF(788f, 727f)))
        holeThree.add(LineSegment(PointF(788f, 727f), PointF(788f, 730f)))
        // A notch in the right side: the outline turns left 43 units along y 730 to x 745,
        // descends to y 767, and continues left near y 764–765 to x 711 before sweeping down-left
        // to (626,799).
        holeThree.add(LineSegment(PointF(788f, 730f), PointF(745f, 730f)))
        holeThree.add(LineSegment(PointF(745f, 730f), PointF(742f, 734f)))
        holeThree.add(LineSegment(PointF(742f, 734f), PointF(740f, 746f)))
        holeThree.add(LineSegment(PointF(740f, 746f), PointF(738f, 759f)))
        holeThree.add(LineSegment(PointF(738f, 759f), PointF(737f, 765f)))
        holeThree.add(LineSegment(PointF(737f, 765f), PointF(737f, 767f)))
        holeThree.add(LineSegment(PointF(737f, 767f), PointF(732f, 767f)))
        holeThree.add(LineSegment(PointF(732f, 767f), PointF(728f, 766f)))
        holeThree.add(LineSegment(PointF(728f, 766f), PointF(722f, 765f)))
        holeThree.add(LineSegment(PointF(722f, 765f), PointF(722f, 764f)))
        holeThree.add(LineSegment(PointF(722f, 764f), PointF(711f, 764f)))
        holeThree.add(LineSegment(PointF(711f, 764f), PointF(711f, 765f)))
        holeThree.add(LineSegment(PointF(711f, 765f), PointF(687f, 771f)))
        holeThree.add(LineSegment(PointF(687f, 771f), PointF(664f, 781f)))
        holeThree.add(LineSegment(PointF(664f, 781f), PointF(646f, 789f)))
        holeThree.add(LineSegment(PointF(646f, 789f), PointF(626f, 799f)))
        // Two edges form an inward point, down to (616,852) and then out to (649,943). A short run
        // along y 943–952 then pushes back right to x 752.
        holeThree.add(LineSegment(PointF(626f, 799f), PointF(616f, 852f)))
        holeThree.add(LineSegment(PointF(616f, 852f), PointF(649f, 943f)))
        holeThree.add(LineSegment(PointF(649f, 943f), PointF(668f, 943f)))
        holeThree.add(LineSegment(PointF(668f, 943f), PointF(690f, 943f)))
        holeThree.add(LineSegment(PointF(690f, 943f), PointF(719f, 948f)))
        holeThree.add(LineSegment(PointF(719f, 948f), PointF(752f, 952f)))
        holeThree.add(LineSegment(PointF(752f, 952f), PointF(745f, 979f)))
        holeThree.add(LineSegment(PointF(745f, 979f), PointF(738f, 1014f)))
        holeThree.add(LineSegment(PointF(738f, 1014f), PointF(730f, 1060f)))
        holeThree.add(LineSegment(PointF(730f, 1060f), PointF(723f, 1101f)))
        // The longest edge moves 98 units left over 560 down, from (723,1101) to (625,1661). With
        // the opposite wall from (322,1625) to (366,1179), the channel is about 343 wide at y 1179
        // (709 − 366) and about 309 wide at y 1625 (631 − 322).
        holeThree.add(LineSegment(PointF(723f, 1101f), PointF(625f, 1661f)))
        holeThree.add(LineSegment(PointF(625f, 1661f), PointF(620f, 1673f)))
        holeThree.add(LineSegment(PointF(620f, 1673f), PointF(613f, 1682f)))
        // Rounded bottom: the outline curves from (625,1661) into a nearly flat bottom edge from x
        // 578 to 355 at y 1701–1702, then curves up the left side to (319,1645).
        holeThree.add(LineSegment(PointF(613f, 1682f), PointF(601f, 1692f)))
        holeThree.add(LineSegment(PointF(601f, 1692f), PointF(591f, 1697f)))
        holeThree.add(LineSegment(PointF(591f, 1697f), PointF(578f, 1700f)))
        holeThree.add(LineSegment(PointF(578f, 1700f), PointF(578f, 1701f)))
        holeThree.add(LineSegment(PointF(578f, 1701f), PointF(355f, 1702f)))
        holeThree.add(LineSegment(PointF(355f, 1702f), PointF(354f, 1700f)))
        holeThree.add(LineSegment(PointF(354f, 1700f), PointF(344f, 1697f)))
        holeThree.add(LineSegment(PointF(344f, 1697f), PointF(335f, 1692f)))
        holeThree.add(LineSegment(PointF(335f, 1692f), PointF(325f, 1682f)))
        holeThree.add(LineSegment(PointF(325f, 1682f), PointF(321f, 1673f)))
        holeThree.add(LineSegment(PointF(321f, 1673f), PointF(319f, 1661f)))
        holeThree.add(LineSegment(PointF(319f, 1661f), PointF(319f, 1645f)))
        holeThree.add(LineSegment(PointF(319f, 1645f), PointF(320f, 1645f)))
        holeThree.add(LineSegment(PointF(320f, 1645f), PointF(322f, 1625f)))
        // The left wall climbs 446 units, from y 1625 to 1179, while moving 44 right, then
        // continues almost vertically to (377,1041).
        holeThree.add(LineSegment(PointF(322f, 1625f), PointF(366f, 1179f)))
        holeThree.add(LineSegment(PointF(366f, 1179f), PointF(374f, 1082f)))
        holeThree.add(LineSegment(PointF(374f, 1082f), PointF(376f, 1057f)))
        holeThree.add(LineSegment(PointF(376f, 1057f), PointF(377f, 1041f)))
        // Inward jag at the top of the left wall: right along y ≈ 1040 to x 437, up 22 to y 1014,
        // then a long diagonal up-right to (545,958). Short zigzags near x 539–556 follow, between
        // y 958 and 904.
        holeThree.add(LineSegment(PointF(377f, 1041f), PointF(385f, 1041f)))
        holeThree.add(LineSegment(PointF(385f, 1041f), PointF(423f, 1038f)))
        holeThree.add(LineSegment(PointF(423f, 1038f), PointF(437f, 1036f)))
        holeThree.add(LineSegment(PointF(437f, 1036f), PointF(437f, 1014f)))
        holeThree.add(LineSegment(PointF(437f, 1014f), PointF(545f, 958f)))
        holeThree.add(LineSegment(PointF(545f, 958f), PointF(539f, 945f)))
        holeThree.add(LineSegment(PointF(539f, 945f), PointF(539f, 942f)))
        holeThree.add(LineSegment(PointF(539f, 942f), PointF(553f, 923f)))
        holeThree.add(LineSegment(PointF(553f, 923f), PointF(553f, 920f)))
        holeThree.add(LineSegment(PointF(553f, 920f), PointF(550f, 919f)))
        holeThree.add(LineSegment(PointF(550f, 919f), PointF(550f, 917f)))
        holeThree.add(LineSegment(PointF(550f, 917f), PointF(556f, 908f)))
        holeThree.add(LineSegment(PointF(556f, 908f), PointF(556f, 904f)))
        // From (556,904) the outline runs back up-left in long diagonals, e.g. 36 by 74 to
        // (520,830) and 41 by 94 from (469,788) to (428,694), passing through (386,676)–(380,676).
        holeThree.add(LineSegment(PointF(556f, 904f), PointF(520f, 830f)))
        holeThree.add(LineSegment(PointF(520f, 830f), PointF(512f, 813f)))
        holeThree.add(LineSegment(PointF(512f, 813f), PointF(495f, 802f)))
        holeThree.add(LineSegment(PointF(495f, 802f), PointF(469f, 788f)))
        holeThree.add(LineSegment(PointF(469f, 788f), PointF(428f, 694f)))
        holeThree.add(LineSegment(PointF(428f, 694f), PointF(414f, 687f)))
        holeThree.add(LineSegment(PointF(414f, 687f), PointF(386f, 676f)))
        holeThree.add(LineSegment(PointF(386f, 676f), PointF(380f, 676f)))
        holeThree.add(LineSegment(PointF(380f, 676f), PointF(357f, 685f)))
        holeThree.add(LineSegment(PointF(357f, 685f), PointF(353f, 685f)))
        // Upper-left arc: from (353,685) the outline curves up through the leftmost points, x
        // 191–192 between y 480 and 503, and over the top to (541,231).
        holeThree.add(LineSegment(PointF(353f, 685f), PointF(288f, 642f)))
        holeThree.add(LineSegment(PointF(288f, 642f), PointF(237f, 602f)))
        holeThree.add(LineSegment(PointF(237f, 602f), PointF(222f, 586f)))
        holeThree.add(LineSegment(PointF(222f, 586f), PointF(209f, 567f)))
        holeThree.add(LineSegment(PointF(209f, 567f), PointF(203f, 555f)))
        holeThree.add(LineSegment(PointF(203f, 555f), PointF(197f, 537f)))
        holeThree.add(LineSegment(PointF(197f, 537f), PointF(194f, 521f)))
        holeThree.add(LineSegment(PointF(194f, 521f), PointF(192f, 503f)))
        holeThree.add(LineSegment(PointF(192f, 503f), PointF(191f, 503f)))
        holeThree.add(LineSegment(PointF(191f, 503f), PointF(191f, 480f)))
        holeThree.add(LineSegment(PointF(191f, 480f), PointF(192f, 480f)))
        holeThree.add(LineSegment(PointF(192f, 480f), PointF(193f, 460f)))
        holeThree.add(LineSegment(PointF(193f, 460f), PointF(196f, 448f)))
        holeThree.add(LineSegment(PointF(196f, 448f), PointF(201f, 427f)))
        holeThree.add(LineSegment(PointF(201f, 427f), PointF(208f, 406f)))
        holeThree.add(LineSegment(PointF(208f, 406f), PointF(216f, 388f)))
        holeThree.add(LineSegment(PointF(216f, 388f), PointF(229f, 366f)))
        holeThree.add(LineSegment(PointF(229f, 366f), PointF(243f, 348f)))
        holeThree.add(LineSegment(PointF(243f, 348f), PointF(268f, 331f)))
        holeThree.add(LineSegment(PointF(268f, 331f), PointF(350f, 296f)))
        holeThree.add(LineSegment(PointF(350f, 296f), PointF(449f, 258f)))
        holeThree.add(LineSegment(PointF(449f, 258f), PointF(541f, 231f)))
        // The last edges close the loop: (572,225) to (572,224), across to (584,224) and up one
        // unit to (584,223), the first point.
        holeThree.add(LineSegment(PointF(541f, 231f), PointF(572f, 225f)))
        holeThree.add(LineSegment(PointF(572f, 225f), PointF(572f, 224f)))
        holeThree.add(LineSegment(PointF(572f, 224f), PointF(584f, 224f)))
        holeThree.add(LineSegment(PointF(584f, 224f), PointF(584f, 223f)))
        return holeThree
    }
    fun holeThreeObstacle1(): List<LineSegment> {
        // Two closed loops in one list. The first starts at (414,1032) and is a three-lobed shape
        // spanning x 363–518 and y 1032–1184. The second starts at (606,1400) and is a roughly
        // round shape spanning x 571–645 and y 1400–1474. Both fall within the coordinate range of
        // holeThreeFirst's lower channel.
        val obstacle1 = mutableListOf<LineSegment>()
        obstacle1.add(LineSegment(PointF(414f, 1032f), PointF(430f, 1032f)))
        obstacle1.add(LineSegment(PointF(430f, 1032f), PointF(446f, 1038f)))
        obstacle1.add(LineSegment(PointF(446f, 1038f), PointF(457f, 1048f)))
        // Three inward dents separate the lobes: near (458,1082) between the top and right lobes,
        // near (449,1145) between the right and bottom lobes, and along (391,1107)–(391,1095) on
        // the left side.
        obstacle1.add(LineSegment(PointF(457f, 1048f), PointF(461f, 1065f)))
        obstacle1.add(LineSegment(PointF(461f, 1065f), PointF(458f, 1082f)))
        obstacle1.add(LineSegment(PointF(458f, 1082f), PointF(462f, 1086f)))
        obstacle1.add(LineSegment(PointF(462f, 1086f), PointF(477f, 1082f)))
        obstacle1.add(LineSegment(PointF(477f, 1082f), PointF(499f, 1088f)))
        obstacle1.add(LineSegment(PointF(499f, 1088f), PointF(516f, 1104f)))
        obstacle1.add(LineSegment(PointF(516f, 1104f), PointF(518f, 1129f)))
        obstacle1.add(LineSegment(PointF(518f, 1129f), PointF(507f, 1151f)))
        obstacle1.add(LineSegment(PointF(507f, 1151f), PointF(488f, 1161f)))
        obstacle1.add(LineSegment(PointF(488f, 1161f), PointF(462f, 1157f)))
        obstacle1.add(LineSegment(PointF(462f, 1157f), PointF(449f, 1145f)))
        obstacle1.add(LineSegment(PointF(449f, 1145f), PointF(443f, 1147f)))
        obstacle1.add(LineSegment(PointF(443f, 1147f), PointF(438f, 1166f)))
        obstacle1.add(LineSegment(PointF(438f, 1166f), PointF(429f, 1177f)))
        obstacle1.add(LineSegment(PointF(429f, 1177f), PointF(411f, 1184f)))
        obstacle1.add(LineSegment(PointF(411f, 1184f), PointF(397f, 1183f)))
        obstacle1.add(LineSegment(PointF(397f, 1183f), PointF(381f, 1176f)))
        obstacle1.add(LineSegment(PointF(381f, 1176f), PointF(371f, 1168f)))
        obstacle1.add(LineSegment(PointF(371f, 1168f), PointF(363f, 1151f)))
        obstacle1.add(LineSegment(PointF(363f, 1151f), PointF(370f, 1127f)))
        obstacle1.add(LineSegment(PointF(370f, 1127f), PointF(391f, 1107f)))
        obstacle1.add(LineSegment(PointF(391f, 1107f), PointF(391f, 1095f)))
        obstacle1.add(LineSegment(PointF(391f, 1095f), PointF(382f, 1071f)))
        obstacle1.add(LineSegment(PointF(382f, 1071f), PointF(391f, 1045f)))
        obstacle1.add(LineSegment(PointF(391f, 1045f), PointF(414f, 1032f)))

        // Second loop. Its right edge reaches x 645 at y 1434. At that height holeThreeFirst's
        // long right wall is at about x 664 (723 − 98·333/560), leaving roughly 20 units between
        // them.
        obstacle1.add(LineSegment(PointF(606f, 1400f), PointF(622f, 1404f)))
        obstacle1.add(LineSegment(PointF(622f, 1404f), PointF(639f, 1414f)))
        obstacle1.add(LineSegment(PointF(639f, 1414f), PointF(645f, 1434f)))
        obstacle1.add(LineSegment(PointF(645f, 1434f), PointF(640f, 1452f)))
        obstacle1.add(LineSegment(PointF(640f, 1452f), PointF(630f, 1466f)))
        obstacle1.add(LineSegment(PointF(630f, 1466f), PointF(607f, 1474f)))
        obstacle1.add(LineSegment(PointF(607f, 1474f), PointF(586f, 1469f)))
        obstacle1.add(LineSegment(PointF(586f, 1469f), PointF(574f, 1449f)))
        obstacle1.add(LineSegment(PointF(574f, 1449f), PointF(571f, 1426f)))
        obstacle1.add(LineSegment(PointF(571f, 1426f), PointF(587f, 1406f)))
        obstacle1.add(LineSegment(PointF(587f, 1406f), PointF(605f, 1400f)))
        // A one-unit closing edge, (605,1400)→(606,1400), returns to the loop's first point.
        obstacle1.add(LineSegment(PointF(605f, 1400f), PointF(606f, 1400f)))
        return obstacle1
    }

    fun holeThreeObstacle2(): List<LineSegment> {
        // One closed 14-segment loop, roughly round: x 16–91 and y 16–91, about 75 units across,
        // starting at its top point (55,16).
        val obstacle2 = mutableListOf<LineSegment>()
        obstacle2.add(LineSegment(PointF(55f, 16f), PointF(71f, 19f)))
        obstacle2.add(LineSegment(PointF(71f, 19f), PointF(82f, 29f)))
        obstacle2.add(LineSegment(PointF(82f, 29f), PointF(89f, 42f)))
        obstacle2.add(LineSegment(PointF(89f, 42f), PointF(91f, 60f)))
        obstacle2.add(LineSegment(PointF(91f, 60f), PointF(85f, 75f)))
        obstacle2.add(LineSegment(PointF(85f, 75f), PointF(70f, 85f)))
        obstacle2.add(LineSegment(PointF(70f, 85f), PointF(53f, 91f)))
        obstacle2.add(LineSegment(PointF(53f, 91f), PointF(37f, 86f)))
        obstacle2.add(LineSegment(PointF(37f, 86f), PointF(21f, 71f)))
        obstacle2.add(LineSegment(PointF(21f, 71f), PointF(16f, 48f)))
        obstacle2.add(LineSegment(PointF(16f, 48f), PointF(20f, 31f)))
        obstacle2.add(LineSegment(PointF(20f, 31f), PointF(29f, 23f)))
        obstacle2.add(LineSegment(PointF(29f, 23f), PointF(40f, 18f)))
        obstacle2.add(LineSegment(PointF(40f, 18f), PointF(55f, 16f)))
        return obstacle2
    }

    fun holeThreeObstacle3(): List<LineSegment> {
        // One closed 14-segment loop about the same size as holeThreeObstacle2: x 16–90, y
        // 277–352. Its first point (55,277) is that loop's first point (55,16) moved 261 down, and
        // most vertices are close to the same shift but not exact. For example, (91,60) there
        // corresponds to (90,319) here, a shift of 259.
        val obstacle3 = mutableListOf<LineSegment>()
        obstacle3.add(LineSegment(PointF(55f, 277f), PointF(69f, 280f)))
        obstacle3.add(LineSegment(PointF(69f, 280f), PointF(80f, 286f)))
        obstacle3.add(LineSegment(PointF(80f, 286f), PointF(88f, 299f)))
        obstacle3.add(LineSegment(PointF(88f, 299f), PointF(90f, 319f)))
        obstacle3.add(LineSegment(PointF(90f, 319f), PointF(86f, 335f)))
        obstacle3.add(LineSegment(PointF(86f, 335f), PointF(74f, 346f)))
        obstacle3.add(LineSegment(PointF(74f, 346f), PointF(56f, 352f)))
        obstacle3.add(LineSegment(PointF(56f, 352f), PointF(37f, 347f)))
        obstacle3.add(LineSegment(PointF(37f, 347f), PointF(24f, 336f)))
        obstacle3.add(LineSegment(PointF(24f, 336f), PointF(16f, 320f)))
        obstacle3.add(LineSegment(PointF(16f, 320f), PointF(20f, 300f)))
        obstacle3.add(LineSegment(PointF(20f, 300f), PointF(30f, 286f)))
        obstacle3.add(LineSegment(PointF(30f, 286f), PointF(41f, 279f)))
        obstacle3.add(LineSegment(PointF(41f, 279f), PointF(55f, 277f)))
        return obstacle3
    }

    // Wall and obstacle collision geometry for the mini golf game.

    // Line segments for hole four: the closed outer wall of the course, then a closed obstacle.
    fun holeFourFirst(): MutableList<LineSegment> {
        // An ArrayList returned as MutableList. The outer loop spans x 36–970 and y 90–1701 and
        // mirrors about x ≈ 505: the start channel's sides 480 and 530 sum to 1010, the bumper
        // tips 317 and 690 to 1007, and the pocket far walls 36 and 970 to 1006. The step from the
        // outer loop's last point (480,90) to the obstacle's first point (444,400) is not a
        // segment.
        val wallsF = ArrayList<LineSegment>()

        // Outer wall
        wallsF.add(LineSegment(PointF(480f, 90f), PointF(530f, 90f))) // Top wall: 90
        // Entry channel: 50 units wide between x 480 and 530, running down from y 90 to 260. A
        // small cup, (530,260) to (544,257), then opens onto a ledge at y 217.
        wallsF.add(LineSegment(PointF(530f, 90f), PointF(530f, 260f))) // Right wall
        wallsF.add(LineSegment(PointF(530f, 260f), PointF(532f, 262f))) // Corner 1
        wallsF.add(LineSegment(PointF(532f, 262f), PointF(540f, 262f))) // Corner 2
        wallsF.add(LineSegment(PointF(540f, 262f), PointF(544f, 257f))) // Corner 3
        wallsF.add(LineSegment(PointF(544f, 257f), PointF(544f, 217f)))
        // Right shoulder along y 217 from x 544 to 585, then a curve down to (668,295) in short
        // steps. The curve from (338,295) to (421,222) on the left mirrors it.
        wallsF.add(LineSegment(PointF(544f, 217f), PointF(585f, 217f)))
        wallsF.add(LineSegment(PointF(585f, 217f), PointF(585f, 222f)))
        wallsF.add(LineSegment(PointF(585f, 222f), PointF(588f, 232f))) // Curve start
        wallsF.add(LineSegment(PointF(588f, 232f), PointF(593f, 245f))) // Curve
        wallsF.add(LineSegment(PointF(593f, 245f), PointF(600f, 256f))) // Curve
        wallsF.add(LineSegment(PointF(600f, 256f), PointF(606f, 264f))) // Curve
        wallsF.add(LineSegment(PointF(606f, 264f), PointF(617f, 275f))) // Curve
        wallsF.add(LineSegment(PointF(617f, 275f), PointF(627f, 282f))) // Curve
        wallsF.add(LineSegment(PointF(627f, 282f), PointF(637f, 288f))) // Curve
        wallsF.add(LineSegment(PointF(637f, 288f), PointF(648f, 292f))) // Curve
        wallsF.add(LineSegment(PointF(648f, 292f), PointF(659f, 295f))) // Curve
        wallsF.add(LineSegment(PointF(659f, 295f), PointF(668f, 295f))) // Curve End
        wallsF.add(LineSegment(PointF(668f, 295f), PointF(668f, 296f)))
        // Top edge of the main field, 124 long; the mirrored edge on the left runs from x 213 to
        // 338 at the same y (125 long).
        wallsF.add(LineSegment(PointF(668f, 296f), PointF(792f, 296f))) // Long horizontal wall at Y=296
        wallsF.add(LineSegment(PointF(792f, 296f), PointF(792f, 297f))) // 296 -> 297
        wallsF.add(LineSegment(PointF(792f, 297f), PointF(799f, 297f)))
        wallsF.add(LineSegment(PointF(799f, 297f), PointF(799f, 298f))) // Down to 298
        wallsF.add(LineSegment(PointF(799f, 298f), PointF(805f, 301f)))
        wallsF.add(LineSegment(PointF(805f, 301f), PointF(812f, 309f)))
        wallsF.add(LineSegment(PointF(812f, 309f), PointF(814f, 315f)))
        wallsF.add(LineSegment(PointF(814f, 315f), PointF(815f, 315f)))
        // The right side at x 815–816 runs from y 315 to 519, with a one-unit outward step at y
        // 415.
        wallsF.add(LineSegment(PointF(815f, 315f), PointF(815f, 415f))) // Right wall down: 415
        wallsF.add(LineSegment(PointF(815f, 415f), PointF(816f, 415f)))

        wallsF.add(LineSegment(PointF(816f, 415f), PointF(816f, 519f)))
        // A curve that widens the field from x 816 to 903 between y 519 and 605.
        wallsF.add(LineSegment(PointF(816f, 519f), PointF(818f, 535f))) // Curve start
        wallsF.add(LineSegment(PointF(818f, 535f), PointF(822f, 546f)))
        wallsF.add(LineSegment(PointF(822f, 546f), PointF(826f, 556f)))
        wallsF.add(LineSegment(PointF(826f, 556f), PointF(831f, 564f)))
        wallsF.add(LineSegment(PointF(831f, 564f), PointF(839f, 574f)))
        wallsF.add(LineSegment(PointF(839f, 574f), PointF(847f, 582f)))
        wallsF.add(LineSegment(PointF(847f, 582f), PointF(855f, 589f)))
        wallsF.add(LineSegment(PointF(855f, 589f), PointF(866f, 596f)))
        wallsF.add(LineSegment(PointF(866f, 596f), PointF(879f, 601f)))
        wallsF.add(LineSegment(PointF(879f, 601f), PointF(888f, 604f)))
        wallsF.add(LineSegment(PointF(888f, 604f), PointF(896f, 605f)))
        wallsF.add(LineSegment(PointF(896f, 605f), PointF(903f, 605f)))

        wallsF.add(LineSegment(PointF(903f, 605f), PointF(903f, 635f)))
        wallsF.add(LineSegment(PointF(903f, 635f), PointF(902f, 635f)))
        // Approach to the right pocket: x 902 runs down to y 679, then a short rounded lip from
        // (892,679) to (887,694) leads to the pocket's top edge.
        wallsF.add(LineSegment(PointF(902f, 635f), PointF(902f, 679f)))
        wallsF.add(LineSegment(PointF(902f, 679f), PointF(892f, 679f))) // Curve start
        wallsF.add(LineSegment(PointF(892f, 679f), PointF(886f, 683f)))
        wallsF.add(LineSegment(PointF(886f, 683f), PointF(885f, 685f)))
        wallsF.add(LineSegment(PointF(885f, 685f), PointF(885f, 692f)))
        wallsF.add(LineSegment(PointF(885f, 692f), PointF(887f, 694f))) // Curve end

        // Go straight from (887, 694) to (970, 694)
        wallsF.add(LineSegment(PointF(887f, 694f), PointF(970f, 694f)))
        wallsF.add(LineSegment(PointF(970f, 694f), PointF(970f, 743f))) // Back wall: 694 + 49 = 743

        // Go straight to the left at Y=743
        wallsF.add(LineSegment(PointF(970f, 743f), PointF(890f, 743f)))
        // The pocket is 83 wide at its top edge (887 to 970) and 49 tall. Its lower lip, (890,743)
        // round to (889,757), mirrors the upper lip, and the side resumes at x 901.
        wallsF.add(LineSegment(PointF(890f, 743f), PointF(887f, 744f)))

        wallsF.add(LineSegment(PointF(887f, 744f), PointF(885f, 747f)))
        wallsF.add(LineSegment(PointF(885f, 747f), PointF(885f, 752f)))

        wallsF.add(LineSegment(PointF(885f, 752f), PointF(889f, 757f)))
        wallsF.add(LineSegment(PointF(889f, 757f), PointF(901f, 757f)))

        // Below the pocket the right side drops to y 831, then curves inward to x 846 by y 879,
        // the start of a straight run at x 845 down to y 985.
        wallsF.add(LineSegment(PointF(901f, 757f), PointF(901f, 783f)))
        wallsF.add(LineSegment(PointF(901f, 783f), PointF(900f, 783f)))
        wallsF.add(LineSegment(PointF(900f, 783f), PointF(900f, 831f)))
        wallsF.add(LineSegment(PointF(900f, 831f), PointF(890f, 833f)))
        wallsF.add(LineSegment(PointF(890f, 833f), PointF(870f, 843f)))
        wallsF.add(LineSegment(PointF(870f, 843f), PointF(859f, 853f)))
        wallsF.add(LineSegment(PointF(859f, 853f), PointF(852f, 865f)))
        wallsF.add(LineSegment(PointF(852f, 865f), PointF(846f, 879f)))
        wallsF.add(LineSegment(PointF(846f, 879f), PointF(846f, 887f)))
        wallsF.add(LineSegment(PointF(846f, 887f), PointF(845f, 887f)))
        wallsF.add(LineSegment(PointF(845f, 887f), PointF(845f, 985f)))
        wallsF.add(LineSegment(PointF(845f, 985f), PointF(785f, 985f)))  // Go left at Y=985 to X=785

        // Right bumper: a diagonal of 95 by 95 in to (690,1080), a 7-unit flat face down to y
        // 1087, and a diagonal of 97 by 98 back out to (787,1185). At the tips the lane narrows
        // from 683 wide (x 162–845) to 373 wide (x 317–690), with the left bumper as the opposite
        // face.
        wallsF.add(LineSegment(PointF(785f, 985f), PointF(690f, 1080f)))
        wallsF.add(LineSegment(PointF(690f, 1080f), PointF(690f, 1087f)))
        wallsF.add(LineSegment(PointF(690f, 1087f), PointF(787f, 1185f)))
        wallsF.add(LineSegment(PointF(787f, 1185f), PointF(845f, 1185f)))
        // Lower right side from (845,1185) to (846,1650), then a rounded corner into the bottom
        // edge.
        wallsF.add(LineSegment(PointF(845f, 1185f), PointF(846f, 1650f)))

        wallsF.add(LineSegment(PointF(846f, 1650f), PointF(845f, 1650f)))
        wallsF.add(LineSegment(PointF(845f, 1650f), PointF(843f, 1663f)))
        wallsF.add(LineSegment(PointF(843f, 1663f), PointF(837f, 1676f)))
        wallsF.add(LineSegment(PointF(837f, 1676f), PointF(831f, 1684f)))
        wallsF.add(LineSegment(PointF(831f, 1684f), PointF(823f, 1691f)))
        wallsF.add(LineSegment(PointF(823f, 1691f), PointF(814f, 1696f)))
        wallsF.add(LineSegment(PointF(814f, 1696f), PointF(807f, 1699f)))
        wallsF.add(LineSegment(PointF(807f, 1699f), PointF(798f, 1700f)))
        wallsF.add(LineSegment(PointF(798f, 1700f), PointF(798f, 1701f)))
        wallsF.add(LineSegment(PointF(798f, 1701f), PointF(210f, 1701f))) // Long bottom wall at Y=1701
        // Bottom-left corner, a curve from (210,1700) up to (162,1651). It mirrors the
        // bottom-right corner from (845,1650) to (798,1700).
        wallsF.add(LineSegment(PointF(210f, 1701f), PointF(210f, 1700f)))
        wallsF.add(LineSegment(PointF(210f, 1700f), PointF(202f, 1699f)))
        wallsF.add(LineSegment(PointF(202f, 1699f), PointF(188f, 1693f)))
        wallsF.add(LineSegment(PointF(188f, 1693f), PointF(179f, 1686f)))
        wallsF.add(LineSegment(PointF(179f, 1686f), PointF(171f, 1676f)))
        wallsF.add(LineSegment(PointF(171f, 1676f), PointF(165f, 1663f)))
        wallsF.add(LineSegment(PointF(165f, 1663f), PointF(163f, 1651f)))
        wallsF.add(LineSegment(PointF(163f, 1651f), PointF(162f, 1651f)))
        wallsF.add(LineSegment(PointF(162f, 1651f), PointF(162f, 1185f)))

        // Climb left lane towards Y=1185
        wallsF.add(LineSegment(PointF(162f, 1185f), PointF(219f, 1185f)))
        // Left bumper, the mirror of the right one: in from (219,1185) to (317,1087), a flat face
        // to y 1080, and out to (222,985).
        wallsF.add(LineSegment(PointF(219f, 1185f), PointF(317f, 1087f)))
        wallsF.add(LineSegment(PointF(317f, 1087f), PointF(317f, 1080f)))
        wallsF.add(LineSegment(PointF(317f, 1080f), PointF(222f, 985f)))
        wallsF.add(LineSegment(PointF(222f, 985f), PointF(161f, 985f)))

        // The left side above the bumper runs at x 161 up to y 884, then curves inward to x 91 at
        // y 827, 70 units further left.
        wallsF.add(LineSegment(PointF(161f, 985f), PointF(161f, 884f)))
        wallsF.add(LineSegment(PointF(161f, 884f), PointF(159f, 874f))) // Climb arch
        wallsF.add(LineSegment(PointF(159f, 874f), PointF(154f, 861f)))
        wallsF.add(LineSegment(PointF(154f, 861f), PointF(144f, 848f)))
        wallsF.add(LineSegment(PointF(144f, 848f), PointF(136f, 840f)))
        wallsF.add(LineSegment(PointF(136f, 840f), PointF(124f, 833f)))
        wallsF.add(LineSegment(PointF(124f, 833f), PointF(116f, 830f)))
        wallsF.add(LineSegment(PointF(116f, 830f), PointF(108f, 828f)))
        wallsF.add(LineSegment(PointF(108f, 828f), PointF(100f, 827f)))
        wallsF.add(LineSegment(PointF(100f, 827f), PointF(91f, 827f)))
        wallsF.add(LineSegment(PointF(91f, 827f), PointF(91f, 825f)))
        wallsF.add(LineSegment(PointF(91f, 825f), PointF(92f, 825f)))
        // Small steps from (92,825) up to (123,747) form the left pocket's lower lip. One-unit
        // jogs, such as (91,827)→(91,825)→(92,825), keep every segment starting where the previous
        // one ended.
        wallsF.add(LineSegment(PointF(92f, 825f), PointF(98f, 816f)))  // Curve face 1
        wallsF.add(LineSegment(PointF(98f, 816f), PointF(99f, 813f)))  // Curve face 2
        wallsF.add(LineSegment(PointF(99f, 813f), PointF(99f, 806f)))
        wallsF.add(LineSegment(PointF(99f, 806f), PointF(100f, 806f)))
        wallsF.add(LineSegment(PointF(100f, 806f), PointF(102f, 792f))) // Curve face 1
        wallsF.add(LineSegment(PointF(102f, 792f), PointF(103f, 785f))) // Curve face 2
        wallsF.add(LineSegment(PointF(103f, 785f), PointF(104f, 775f)))
        wallsF.add(LineSegment(PointF(104f, 775f), PointF(104f, 769f)))
        wallsF.add(LineSegment(PointF(104f, 769f), PointF(103f, 769f)))
        wallsF.add(LineSegment(PointF(103f, 769f), PointF(103f, 757f)))
        wallsF.add(LineSegment(PointF(103f, 757f), PointF(121f, 757f)))  // Face C: Y=757
        wallsF.add(LineSegment(PointF(121f, 757f), PointF(121f, 754f)))
        wallsF.add(LineSegment(PointF(121f, 754f), PointF(122f, 754f))) // Face D: Y=754
        wallsF.add(LineSegment(PointF(122f, 754f), PointF(123f, 753f)))
        wallsF.add(LineSegment(PointF(123f, 753f), PointF(123f, 747f))) // Corner 1
        wallsF.add(LineSegment(PointF(123f, 747f), PointF(121f, 744f))) // Corner 2
        wallsF.add(LineSegment(PointF(121f, 744f), PointF(118f, 744f))) // Corner 3
        wallsF.add(LineSegment(PointF(118f, 744f), PointF(118f, 743f)))
        wallsF.add(LineSegment(PointF(118f, 743f), PointF(36f, 743f)))  // Bottom back wall: Y=743

        // Left pocket: its top edge is 85 wide (36 to 121), against the right pocket's 83 (887 to
        // 970), and both are 49 tall, between y 694 and 743.
        wallsF.add(LineSegment(PointF(36f, 743f), PointF(36f, 694f)))
        wallsF.add(LineSegment(PointF(36f, 694f), PointF(121f, 694f)))
        wallsF.add(LineSegment(PointF(121f, 694f), PointF(123f, 692f)))
        wallsF.add(LineSegment(PointF(123f, 692f), PointF(123f, 685f)))
        wallsF.add(LineSegment(PointF(123f, 685f), PointF(122f, 683f)))
        wallsF.add(LineSegment(PointF(122f, 683f), PointF(119f, 680f)))
        wallsF.add(LineSegment(PointF(119f, 680f), PointF(117f, 679f)))
        wallsF.add(LineSegment(PointF(117f, 679f), PointF(110f, 679f)))
        wallsF.add(LineSegment(PointF(110f, 679f), PointF(108f, 680f)))
        wallsF.add(LineSegment(PointF(108f, 680f), PointF(108f, 681f)))
        wallsF.add(LineSegment(PointF(108f, 681f), PointF(102f, 681f)))

        // The left side rises at x 102 from y 681 to 605, then curves out to x 190 at y 517,
        // mirroring the right-hand curve from (816,519) to (903,605).
        wallsF.add(LineSegment(PointF(102f, 681f), PointF(102f, 605f)))
        wallsF.add(LineSegment(PointF(102f, 605f), PointF(110f, 605f)))
        wallsF.add(LineSegment(PointF(110f, 605f), PointF(118f, 604f)))
        wallsF.add(LineSegment(PointF(118f, 604f), PointF(129f, 600f)))
        wallsF.add(LineSegment(PointF(129f, 600f), PointF(141f, 595f)))
        wallsF.add(LineSegment(PointF(141f, 595f), PointF(152f, 588f)))
        wallsF.add(LineSegment(PointF(152f, 588f), PointF(161f, 580f)))
        wallsF.add(LineSegment(PointF(161f, 580f), PointF(169f, 572f)))
        wallsF.add(LineSegment(PointF(169f, 572f), PointF(174f, 565f)))
        wallsF.add(LineSegment(PointF(174f, 565f), PointF(181f, 554f)))
        wallsF.add(LineSegment(PointF(181f, 554f), PointF(184f, 545f)))
        wallsF.add(LineSegment(PointF(184f,545f),PointF(188f, 533f)))
        wallsF.add(LineSegment(PointF(188f, 533f), PointF(190f, 517f)))
        // Upper left side at x 190–191 from y 517 up to 314, then a rounded corner to the top edge
        // at y 296.
        wallsF.add(LineSegment(PointF(190f, 517f), PointF(190f, 346f)))
        wallsF.add(LineSegment(PointF(190f, 346f), PointF(191f, 346f)))
        wallsF.add(LineSegment(PointF(191f, 346f), PointF(191f, 314f)))
        wallsF.add(LineSegment(PointF(191f, 314f), PointF(192f, 314f)))
        wallsF.add(LineSegment(PointF(192f, 314f), PointF(195f, 307f)))
        wallsF.add(LineSegment(PointF(195f, 307f), PointF(199f, 302f)))
        wallsF.add(LineSegment(PointF(199f, 302f), PointF(204f, 299f)))
        wallsF.add(LineSegment(PointF(204f, 299f), PointF(207f, 298f)))
        wallsF.add(LineSegment(PointF(207f, 298f), PointF(213f, 297f)))
        wallsF.add(LineSegment(PointF(213f, 297f), PointF(213f, 296f)))
        wallsF.add(LineSegment(PointF(213f, 296f), PointF(338f, 296f)))
        wallsF.add(LineSegment(PointF(338f, 296f), PointF(338f, 295f)))
        wallsF.add(LineSegment(PointF(338f, 295f), PointF(347f, 295f)))
        wallsF.add(LineSegment(PointF(347f, 295f), PointF(352f, 294f)))
        wallsF.add(LineSegment(PointF(352f, 294f), PointF(373f, 286f)))
        wallsF.add(LineSegment(PointF(373f, 286f), PointF(382f, 280f)))
        wallsF.add(LineSegment(PointF(382f, 280f), PointF(392f, 272f)))
        wallsF.add(LineSegment(PointF(392f, 272f), PointF(400f, 264f)))
        wallsF.add(LineSegment(PointF(400f, 264f), PointF(406f, 256f)))
        wallsF.add(LineSegment(PointF(406f, 256f), PointF(413f, 245f)))
        wallsF.add(LineSegment(PointF(413f, 245f), PointF(418f, 232f)))
        wallsF.add(LineSegment(PointF(418f, 232f), PointF(421f, 222f)))
        wallsF.add(LineSegment(PointF(421f, 222f), PointF(421f, 216f)))

        // Left ledge from x 421 to 468: it sits at y 216 as far as x 444 and at y 217 after that,
        // while the right ledge is entirely at y 217. The outline then goes down the left side of
        // the entry cup to (478,262) and up the channel's left wall.
        wallsF.add(LineSegment(PointF(421f, 216f), PointF(444f, 216f)))
        wallsF.add(LineSegment(PointF(444f, 216f), PointF(444f, 217f)))
        wallsF.add(LineSegment(PointF(444f, 217f), PointF(468f, 217f)))
        wallsF.add(LineSegment(PointF(468f, 217f), PointF(468f, 246f)))
        wallsF.add(LineSegment(PointF(468f, 246f), PointF(467f, 246f)))
        wallsF.add(LineSegment(PointF(467f, 246f), PointF(467f, 258f)))
        wallsF.add(LineSegment(PointF(467f, 258f), PointF(468f, 258f)))
        wallsF.add(LineSegment(PointF(468f, 258f), PointF(469f, 260f))) // Corner 1
        wallsF.add(LineSegment(PointF(469f, 260f), PointF(471f, 262f))) // Corner 2
        wallsF.add(LineSegment(PointF(471f, 262f), PointF(478f, 262f)))
        wallsF.add(LineSegment(PointF(478f, 262f), PointF(480f, 260f))) // Corner 3
        wallsF.add(LineSegment(PointF(480f, 260f), PointF(480f, 90f)))   // Long wall back to the start

        // Chướng ngại vật
        wallsF.add(LineSegment(PointF(444f, 400f), PointF(564f, 400f)))
        // The obstacle loop begins with the top edge just above. It is an elongated octagon
        // spanning x 421–587 (166 wide) and y 400–452 (52 tall), with flat top and bottom edges
        // 120 long and diagonals of 23 by 23 at each end. It straddles the centre line, since 421
        // + 587 = 1008.
        wallsF.add(LineSegment(PointF(564f, 400f), PointF(587f, 423f)))
        wallsF.add(LineSegment(PointF(587f, 423f), PointF(587f, 429f))) // w=6
        wallsF.add(LineSegment(PointF(587f, 429f), PointF(564f, 452f)))
        wallsF.add(LineSegment(PointF(564f, 452f), PointF(444f, 452f)))
        wallsF.add(LineSegment(PointF(444f, 452f), PointF(421f, 429f)))
        wallsF.add(LineSegment(PointF(421f, 429f), PointF(421f, 423f))) // w=6
        wallsF.add(LineSegment(PointF(421f, 423f), PointF(444f, 400f)))
        return wallsF
    }

    // Builds the wall and obstacle line segments for holes four and five.

    //hole four obstacle
    fun holeFourObstacle1(): List<LineSegment> {
        // Built with apply on a new mutable list, which apply returns. One closed ten-segment loop
        // spanning x 7–193 and y 1–394. It has an arched top climbing from (7,17) over the highest
        // point (102,1) to (193,19), a straight right side 375 long, a nearly flat bottom from
        // (193,394) to (8,393), and a left side that leans one unit over 376.
        return mutableListOf<LineSegment>().apply {
            add(LineSegment(PointF(7F, 17F), PointF(36F, 6F)))
            add(LineSegment(PointF(36F, 6F), PointF(69F, 3F)))
            add(LineSegment(PointF(69F, 3F), PointF(102F, 1F)))
            add(LineSegment(PointF(102F, 1F), PointF(134F, 3F)))
            add(LineSegment(PointF(134F, 3F), PointF(171F, 8F)))
            add(LineSegment(PointF(171F, 8F), PointF(187F, 13F)))
            add(LineSegment(PointF(187F, 13F), PointF(193F, 19F)))
            add(LineSegment(PointF(193F, 19F), PointF(193F, 394F)))
            add(LineSegment(PointF(193F, 394F), PointF(8F, 393F)))
            add(LineSegment(PointF(8F, 393F), PointF(7F, 17F)))
        }
    }

    fun holeFourSecond(): MutableList<LineSegment> {
        // One closed 75-segment boundary spanning x 250–758 and y 234–1645, built with apply. It
        // mirrors about x ≈ 504: the straight sides 250 and 758 sum to 1008, as do the bumper
        // faces 336 and 672 and the bottom corners 414 and 594.
        return mutableListOf<LineSegment>().apply {

            // Domed top: from the peak, (496,234) to (511,234), the outline descends on each side
            // in steps to the straight sides at y 483. The right side passes through (746,415) and
            // (757,483).
            add(LineSegment(PointF(496F, 234F), PointF(511F, 234F)))
            add(LineSegment(PointF(511F, 234F), PointF(511F, 235F)))
            add(LineSegment(PointF(511F, 235F), PointF(546F, 239F)))
            add(LineSegment(PointF(546F, 239F), PointF(572F, 244F)))
            add(LineSegment(PointF(572F, 244F), PointF(583F, 248F)))
            add(LineSegment(PointF(583F, 248F), PointF(597F, 253F)))
            add(LineSegment(PointF(597F, 253F), PointF(611F, 258F)))
            add(LineSegment(PointF(611F, 258F), PointF(628F, 267F)))
            add(LineSegment(PointF(628F, 267F), PointF(648F, 280F)))
            add(LineSegment(PointF(648F, 280F), PointF(664F, 290F)))
            add(LineSegment(PointF(664F, 290F), PointF(673F, 299F)))
            add(LineSegment(PointF(673F, 299F), PointF(695F, 321F)))
            add(LineSegment(PointF(695F, 321F), PointF(707F, 336F)))
            add(LineSegment(PointF(707F, 336F), PointF(717F, 352F)))
            add(LineSegment(PointF(717F, 352F), PointF(728F, 369F)))
            add(LineSegment(PointF(728F, 369F), PointF(735F, 384F)))
            add(LineSegment(PointF(735F, 384F), PointF(746F, 415F)))
            add(LineSegment(PointF(746F, 415F), PointF(751F, 431F)))
            add(LineSegment(PointF(751F, 431F), PointF(755F, 466F)))
            add(LineSegment(PointF(755F, 466F), PointF(757F, 483F)))
            add(LineSegment(PointF(757F, 483F), PointF(758F, 483F)))
            // Upper right bumper: the side at x 758 runs down to y 699, turns in 86 units along y
            // 699 to x 672, then slants back out to x 758 at y 769. At y 699–701 the lane is
            // therefore 336 wide (336 to 672) instead of 508.
            add(LineSegment(PointF(758F, 483F), PointF(758F, 699F)))
            add(LineSegment(PointF(758F, 699F), PointF(672F, 699F)))
            add(LineSegment(PointF(672F, 699F), PointF(672F, 701F)))
            add(LineSegment(PointF(672F, 701F), PointF(714F, 735F)))
            add(LineSegment(PointF(714F, 735F), PointF(758F, 769F)))
            // Lower right bumper, the first one turned upside down: from (758,981) it slants in to
            // (672,1049), then a flat face at y 1051 leads back out to x 758. Between the two
            // bumpers the side is straight for 212 units (y 769 to 981).
            add(LineSegment(PointF(758F, 769F), PointF(758F, 981F)))
            add(LineSegment(PointF(758F, 981F), PointF(748F, 988F)))
            add(LineSegment(PointF(748F, 988F), PointF(690F, 1034F)))
            add(LineSegment(PointF(690F, 1034F), PointF(672F, 1049F)))
            add(LineSegment(PointF(672F, 1049F), PointF(672F, 1051F)))
            add(LineSegment(PointF(672F, 1051F), PointF(758F, 1051F)))
            // Lower right side to y 1481, then a 45-degree chamfer of 164 by 164 down to
            // (594,1645). With the matching chamfer on the left, the flat bottom is only 180 wide
            // (414 to 594).
            add(LineSegment(PointF(758F, 1051F), PointF(758F, 1481F)))
            add(LineSegment(PointF(758F, 1481F), PointF(749F, 1489F)))
            add(LineSegment(PointF(749F, 1489F), PointF(713F, 1525F)))
            add(LineSegment(PointF(713F, 1525F), PointF(628F, 1610F)))
            add(LineSegment(PointF(628F, 1610F), PointF(594F, 1645F)))
            add(LineSegment(PointF(594F, 1645F), PointF(414F, 1645F)))
            add(LineSegment(PointF(414F, 1645F), PointF(412F, 1642F)))
            add(LineSegment(PointF(412F, 1642F), PointF(374F, 1604F)))
            add(LineSegment(PointF(374F, 1604F), PointF(325F, 1555F)))
            add(LineSegment(PointF(325F, 1555F), PointF(253F, 1483F)))
            add(LineSegment(PointF(253F, 1483F), PointF(250F, 1481F)))
            // The left side mirrors the right: bumper faces at x 336 for y 1049–1051 and 699–701,
            // with straight runs at x 250 between them.
            add(LineSegment(PointF(250F, 1481F), PointF(250F, 1051F)))
            add(LineSegment(PointF(250F, 1051F), PointF(336F, 1051F)))
            add(LineSegment(PointF(336F, 1051F), PointF(336F, 1049F)))
            add(LineSegment(PointF(336F, 1049F), PointF(303F, 1022F)))
            add(LineSegment(PointF(303F, 1022F), PointF(253F, 983F)))
            add(LineSegment(PointF(253F, 983F), PointF(250F, 981F)))
            add(LineSegment(PointF(250F, 981F), PointF(250F, 769F)))
            add(LineSegment(PointF(250F, 769F), PointF(299F, 731F)))
            add(LineSegment(PointF(299F, 731F), PointF(336F, 701F)))
            add(LineSegment(PointF(336F, 701F), PointF(336F, 699F)))
            add(LineSegment(PointF(336F, 699F), PointF(250F, 699F)))
            add(LineSegment(PointF(250F, 699F), PointF(250F, 483F)))
            // The left half of the dome climbs back to the peak and ends with the one-unit jogs
            // (488,236)→(488,235) and (496,235)→(496,234), which land exactly on the first point.
            add(LineSegment(PointF(250F, 483F), PointF(252F, 475F)))
            add(LineSegment(PointF(252F, 475F), PointF(255F, 449F)))
            add(LineSegment(PointF(255F, 449F), PointF(258F, 426F)))
            add(LineSegment(PointF(258F, 426F), PointF(263F, 412F)))
            add(LineSegment(PointF(263F, 412F), PointF(270F, 392F)))
            add(LineSegment(PointF(270F, 392F), PointF(275F, 378F)))
            add(LineSegment(PointF(275F, 378F), PointF(284F, 363F)))
            add(LineSegment(PointF(284F, 363F), PointF(295F, 345F)))
            add(LineSegment(PointF(295F, 345F), PointF(309F, 325F)))
            add(LineSegment(PointF(309F, 325F), PointF(321F, 313F)))
            add(LineSegment(PointF(321F, 313F), PointF(347F, 288F)))
            add(LineSegment(PointF(347F, 288F), PointF(367F, 275F)))
            add(LineSegment(PointF(367F, 275F), PointF(391F, 260F)))
            add(LineSegment(PointF(391F, 260F), PointF(416F, 251F)))
            add(LineSegment(PointF(416F, 251F), PointF(444F, 241F)))
            add(LineSegment(PointF(444F, 241F), PointF(470F, 238F)))
            add(LineSegment(PointF(470F, 238F), PointF(488F, 236F)))
            add(LineSegment(PointF(488F, 236F), PointF(488F, 235F)))
            add(LineSegment(PointF(488F, 235F), PointF(496F, 235F)))
            add(LineSegment(PointF(496F, 235F), PointF(496F, 234F)))
        }
    }

    //hole five
    fun holeFiveFirst(): MutableList<LineSegment> {
        // One closed 88-segment boundary spanning x 128–881 and y 236–1632. Its walls zigzag
        // through long, nearly straight diagonals. The right-hand run from (696,896) to (879,1212)
        // and the left-hand run from (429,1128) to (136,631) both move about 0.58–0.59 units in x
        // per unit in y.
        return mutableListOf<LineSegment>().apply {
            // Flat top 162 long (x 503 to 665), then a rounded corner into a straight down-right
            // diagonal from (714,274) to (836,427), at 0.8 units of x per unit of y.
            add(LineSegment(PointF(503F, 236F), PointF(665F, 236F)))
            add(LineSegment(PointF(665F, 236F), PointF(677F, 240F)))
            add(LineSegment(PointF(677F, 240F), PointF(690F, 247F)))
            add(LineSegment(PointF(690F, 247F), PointF(702F, 259F)))
            add(LineSegment(PointF(702F, 259F), PointF(714F, 274F)))
            add(LineSegment(PointF(714F, 274F), PointF(789F, 368F)))
            add(LineSegment(PointF(789F, 368F), PointF(836F, 427F)))
            add(LineSegment(PointF(836F, 427F), PointF(846F, 441F)))
            add(LineSegment(PointF(846F, 441F), PointF(852F, 454F)))
            add(LineSegment(PointF(852F, 454F), PointF(854F, 461F)))
            add(LineSegment(PointF(854F, 461F), PointF(856F, 474F)))
            add(LineSegment(PointF(856F, 474F), PointF(857F, 474F)))
            // The right side is straight at x 857 for 217 units (y 474 to 691). The wall then
            // turns back in to x 693 at y 869–887, narrowing the field there.
            add(LineSegment(PointF(857F, 474F), PointF(857F, 691F)))
            add(LineSegment(PointF(857F, 691F), PointF(855F, 699F)))
            add(LineSegment(PointF(855F, 699F), PointF(852F, 709F)))
            add(LineSegment(PointF(852F, 709F), PointF(847F, 718F)))
            add(LineSegment(PointF(847F, 718F), PointF(840F, 727F)))
            add(LineSegment(PointF(840F, 727F), PointF(800F, 763F)))
            add(LineSegment(PointF(800F, 763F), PointF(735F, 821F)))
            add(LineSegment(PointF(735F, 821F), PointF(707F, 846F)))
            add(LineSegment(PointF(707F, 846F), PointF(699F, 855F)))
            add(LineSegment(PointF(699F, 855F), PointF(695F, 863F)))
            add(LineSegment(PointF(695F, 863F), PointF(693F, 869F)))
            add(LineSegment(PointF(693F, 869F), PointF(693F, 887F)))
            add(LineSegment(PointF(693F, 887F), PointF(696F, 896F)))
            // From the inner turn the wall runs back out down-right to (879,1212)–(881,1230), the
            // rightmost points of the outline.
            add(LineSegment(PointF(696F, 896F), PointF(714F, 927F)))
            add(LineSegment(PointF(714F, 927F), PointF(765F, 1015F)))
            add(LineSegment(PointF(765F, 1015F), PointF(857F, 1173F)))
            add(LineSegment(PointF(857F, 1173F), PointF(879F, 1212F)))
            add(LineSegment(PointF(879F, 1212F), PointF(881F, 1216F)))
            add(LineSegment(PointF(881F, 1216F), PointF(881F, 1230F)))
            add(LineSegment(PointF(881F, 1230F), PointF(878F, 1236F)))
            add(LineSegment(PointF(878F, 1236F), PointF(875F, 1241F)))
            // Longest stretch: from (875,1241) down-left to (519,1618), through (800,1321) and
            // (565,1570). The single step from (800,1321) to (565,1570) is 235 by 249.
            add(LineSegment(PointF(875F, 1241F), PointF(851F, 1267F)))
            add(LineSegment(PointF(851F, 1267F), PointF(800F, 1321F)))
            add(LineSegment(PointF(800F, 1321F), PointF(565F, 1570F)))
            add(LineSegment(PointF(565F, 1570F), PointF(519F, 1618F)))
            add(LineSegment(PointF(519F, 1618F), PointF(512F, 1623F)))
            add(LineSegment(PointF(512F, 1623F), PointF(504F, 1627F)))
            add(LineSegment(PointF(504F, 1627F), PointF(499F, 1629F)))
            add(LineSegment(PointF(499F, 1629F), PointF(490F, 1631F)))
            add(LineSegment(PointF(490F, 1631F), PointF(490F, 1632F)))
            // Flat bottom 85 units long at y 1632 (x 490 to 405), with one-unit jogs at each end.
            add(LineSegment(PointF(490F, 1632F), PointF(405F, 1632F)))
            add(LineSegment(PointF(405F, 1632F), PointF(405F, 1631F)))
            add(LineSegment(PointF(405F, 1631F), PointF(396F, 1629F)))
            add(LineSegment(PointF(396F, 1629F), PointF(384F, 1624F)))
            add(LineSegment(PointF(384F, 1624F), PointF(379F, 1621F)))
            // The lower left wall rises along a diagonal to (252,1480), then straight up at x
            // 252–253 to y 1344.
            add(LineSegment(PointF(379F, 1621F), PointF(352F, 1597F)))
            add(LineSegment(PointF(352F, 1597F), PointF(289F, 1537F)))
            add(LineSegment(PointF(289F, 1537F), PointF(264F, 1512F)))
            add(LineSegment(PointF(264F, 1512F), PointF(258F, 1503F)))
            add(LineSegment(PointF(258F, 1503F), PointF(254F, 1492F)))
            add(LineSegment(PointF(254F, 1492F), PointF(252F, 1480F)))
            add(LineSegment(PointF(252F, 1480F), PointF(252F, 1457F)))
            add(LineSegment(PointF(252F, 1457F), PointF(252F, 1372F)))
            add(LineSegment(PointF(252F, 1372F), PointF(253F, 1372F)))
            add(LineSegment(PointF(253F, 1372F), PointF(253F, 1344F)))
            add(LineSegment(PointF(253F, 1344F), PointF(257F, 1333F)))
            add(LineSegment(PointF(257F, 1333F), PointF(264F, 1322F)))
            add(LineSegment(PointF(264F, 1322F), PointF(278F, 1309F)))
            // The wall climbs up-right to (436,1161), then turns and runs up-left along the long
            // diagonal toward (136,631), forming an inward point near x 436.
            add(LineSegment(PointF(278F, 1309F), PointF(343F, 1254F)))
            add(LineSegment(PointF(343F, 1254F), PointF(408F, 1199F)))
            add(LineSegment(PointF(408F, 1199F), PointF(426F, 1183F)))
            add(LineSegment(PointF(426F, 1183F), PointF(432F, 1174F)))
            add(LineSegment(PointF(432F, 1174F), PointF(435F, 1165F)))
            add(LineSegment(PointF(435F, 1165F), PointF(436F, 1161F)))
            add(LineSegment(PointF(436F, 1161F), PointF(436F, 1145F)))
            add(LineSegment(PointF(436F, 1145F), PointF(435F, 1140F)))
            add(LineSegment(PointF(435F, 1140F), PointF(429F, 1128F)))
            add(LineSegment(PointF(429F, 1128F), PointF(403F, 1084F)))
            add(LineSegment(PointF(403F, 1084F), PointF(356F, 1004F)))
            add(LineSegment(PointF(356F, 1004F), PointF(282F, 879F)))
            add(LineSegment(PointF(282F, 879F), PointF(136F, 631F)))
            add(LineSegment(PointF(136F, 631F), PointF(130F, 620F)))
            add(LineSegment(PointF(130F, 620F), PointF(128F, 614F)))
            add(LineSegment(PointF(128F, 614F), PointF(128F, 603F)))
            add(LineSegment(PointF(128F, 603F), PointF(130F, 595F)))
            add(LineSegment(PointF(130F, 595F), PointF(134F, 589F)))
            // Upper left wall: from the leftmost points (x 128, between y 603 and 614) a diagonal
            // climbs up-right to (467,254). The step from (222,500) to (452,269) is 230 by 231,
            // almost 45 degrees.
            add(LineSegment(PointF(134F, 589F), PointF(159F, 563F)))
            add(LineSegment(PointF(159F, 563F), PointF(222F, 500F)))
            add(LineSegment(PointF(222F, 500F), PointF(452F, 269F)))
            add(LineSegment(PointF(452F, 269F), PointF(467F, 254F)))
            add(LineSegment(PointF(467F, 254F), PointF(479F, 245F)))
            add(LineSegment(PointF(479F, 245F), PointF(485F, 242F)))
            add(LineSegment(PointF(485F, 242F), PointF(493F, 239F)))
            add(LineSegment(PointF(493F, 239F), PointF(497F, 238F)))
            add(LineSegment(PointF(497F, 238F), PointF(503F, 237F)))
            // The one-unit edge (503,237)→(503,236) closes the loop at the first point.
            add(LineSegment(PointF(503F, 237F), PointF(503F, 236F)))
        }
    }

    // Builds the line-segment outlines of the hole boundaries and obstacles for the mini golf course.

    fun holeFiveObstacle1(): List<LineSegment> {
        // One closed 45-segment loop spanning x 28–233 and y 25–268, a rounded shape 205 wide and
        // 243 tall, built in an ArrayList and returned through the List type.
        val data: MutableList<LineSegment> = ArrayList()
        data.add(LineSegment(PointF(119f, 25f), PointF(141f, 25f)))
        data.add(LineSegment(PointF(141f, 25f), PointF(164f, 30f)))
        data.add(LineSegment(PointF(164f, 30f), PointF(180f, 37f)))
        data.add(LineSegment(PointF(180f, 37f), PointF(195f, 47f)))
        data.add(LineSegment(PointF(195f, 47f), PointF(207f, 58f)))
        data.add(LineSegment(PointF(207f, 58f), PointF(217f, 71f)))
        data.add(LineSegment(PointF(217f, 71f), PointF(228f, 93f)))
        data.add(LineSegment(PointF(228f, 93f), PointF(232f, 108f)))
        data.add(LineSegment(PointF(232f, 108f), PointF(233f, 114f)))
        data.add(LineSegment(PointF(233f, 114f), PointF(233f, 142f)))
        data.add(LineSegment(PointF(233f, 142f), PointF(230f, 156f)))
        data.add(LineSegment(PointF(230f, 156f), PointF(223f, 176f)))
        data.add(LineSegment(PointF(223f, 176f), PointF(214f, 193f)))
        data.add(LineSegment(PointF(214f, 193f), PointF(204f, 206f)))
        // The widest points are at x 233 for y 114–142 on the right and x 28 for y 115–143 on the
        // left, so the shape's widest line sits near y 128, while its vertical span of 25–268 has
        // its middle near y 146.
        data.add(LineSegment(PointF(204f, 206f), PointF(198f, 215f)))
        data.add(LineSegment(PointF(198f, 215f), PointF(197f, 218f)))
        data.add(LineSegment(PointF(197f, 218f), PointF(189f, 232f)))
        data.add(LineSegment(PointF(189f, 232f), PointF(183f, 240f)))
        data.add(LineSegment(PointF(183f, 240f), PointF(173f, 250f)))
        data.add(LineSegment(PointF(173f, 250f), PointF(163f, 257f)))
        data.add(LineSegment(PointF(163f, 257f), PointF(148f, 264f)))
        data.add(LineSegment(PointF(148f, 264f), PointF(136f, 267f)))
        data.add(LineSegment(PointF(136f, 267f), PointF(126f, 268f)))
        data.add(LineSegment(PointF(126f, 268f), PointF(118f, 268f)))
        data.add(LineSegment(PointF(118f, 268f), PointF(104f, 266f)))
        data.add(LineSegment(PointF(104f, 266f), PointF(90f, 261f)))
        data.add(LineSegment(PointF(90f, 261f), PointF(77f, 254f)))
        data.add(LineSegment(PointF(77f, 254f), PointF(69f, 247f)))
        data.add(LineSegment(PointF(69f, 247f), PointF(59f, 237f)))
        data.add(LineSegment(PointF(59f, 237f), PointF(51f, 224f)))
        data.add(LineSegment(PointF(51f, 224f), PointF(45f, 207f)))
        data.add(LineSegment(PointF(45f, 207f), PointF(42f, 193f)))
        data.add(LineSegment(PointF(42f, 193f), PointF(37f, 180f)))
        data.add(LineSegment(PointF(37f, 180f), PointF(31f, 163f)))
        data.add(LineSegment(PointF(31f, 163f), PointF(28f, 143f)))
        data.add(LineSegment(PointF(28f, 143f), PointF(28f, 115f)))
        data.add(LineSegment(PointF(28f, 115f), PointF(29f, 108f)))
        data.add(LineSegment(PointF(29f, 108f), PointF(35f, 89f)))
        data.add(LineSegment(PointF(35f, 89f), PointF(44f, 71f)))
        data.add(LineSegment(PointF(44f, 71f), PointF(55f, 57f)))
        data.add(LineSegment(PointF(55f, 57f), PointF(70f, 44f)))
        data.add(LineSegment(PointF(70f, 44f), PointF(85f, 35f)))
        data.add(LineSegment(PointF(85f, 35f), PointF(100f, 29f)))
        data.add(LineSegment(PointF(100f, 29f), PointF(112f, 26f)))
        data.add(LineSegment(PointF(112f, 26f), PointF(119f, 25f)))
        return data
    }

    fun holeFiveObstacle2(): List<LineSegment> {
        // One closed 19-segment loop spanning x 102–254 and y 65–262. Eighteen edges form a curved
        // side running from (196,65) around to (102,247). The last edge, from (102,247) back to
        // (196,65), is a single straight chord of 94 by 182.
        val data: MutableList<LineSegment> = ArrayList()
        data.add(LineSegment(PointF(196f, 65f), PointF(216f, 80f)))
        data.add(LineSegment(PointF(216f, 80f), PointF(227f, 92f)))
        data.add(LineSegment(PointF(227f, 92f), PointF(234f, 101f)))
        data.add(LineSegment(PointF(234f, 101f), PointF(240f, 111f)))
        data.add(LineSegment(PointF(240f, 111f), PointF(246f, 128f)))
        data.add(LineSegment(PointF(246f, 128f), PointF(249f, 140f)))
        data.add(LineSegment(PointF(249f, 140f), PointF(250f, 157f)))
        data.add(LineSegment(PointF(250f, 157f), PointF(253f, 171f)))
        data.add(LineSegment(PointF(253f, 171f), PointF(254f, 184f)))
        data.add(LineSegment(PointF(254f, 184f), PointF(252f, 194f)))
        data.add(LineSegment(PointF(252f, 194f), PointF(249f, 211f)))
        data.add(LineSegment(PointF(249f, 211f), PointF(242f, 224f)))
        data.add(LineSegment(PointF(242f, 224f), PointF(223f, 246f)))
        data.add(LineSegment(PointF(223f, 246f), PointF(207f, 255f)))
        data.add(LineSegment(PointF(207f, 255f), PointF(187f, 262f)))
        data.add(LineSegment(PointF(187f, 262f), PointF(163f, 261f)))
        data.add(LineSegment(PointF(163f, 261f), PointF(147f, 260f)))
        data.add(LineSegment(PointF(147f, 260f), PointF(102f, 247f)))
        data.add(LineSegment(PointF(102f, 247f), PointF(196f, 65f)))
        return data
    }

    fun holeFiveObstacle3(): List<LineSegment> {
        // One closed 34-segment loop, roughly round: x 35–216 and y 41–222, 181 across in both
        // directions, starting at its top point (117,41).
        val data: MutableList<LineSegment> = ArrayList()
        data.add(LineSegment(PointF(117f, 41f), PointF(134f, 41f)))
        data.add(LineSegment(PointF(134f, 41f), PointF(157f, 47f)))
        data.add(LineSegment(PointF(157f, 47f), PointF(173f, 55f)))
        data.add(LineSegment(PointF(173f, 55f), PointF(187f, 65f)))
        data.add(LineSegment(PointF(187f, 65f), PointF(198f, 78f)))
        data.add(LineSegment(PointF(198f, 78f), PointF(205f, 89f)))
        data.add(LineSegment(PointF(205f, 89f), PointF(212f, 106f)))
        data.add(LineSegment(PointF(212f, 106f), PointF(216f, 123f)))
        data.add(LineSegment(PointF(216f, 123f), PointF(216f, 140f)))
        data.add(LineSegment(PointF(216f, 140f), PointF(209f, 165f)))
        data.add(LineSegment(PointF(209f, 165f), PointF(199f, 184f)))
        data.add(LineSegment(PointF(199f, 184f), PointF(187f, 198f)))
        data.add(LineSegment(PointF(187f, 198f), PointF(169f, 210f)))
        data.add(LineSegment(PointF(169f, 210f), PointF(154f, 217f)))
        data.add(LineSegment(PointF(154f, 217f), PointF(139f, 221f)))
        data.add(LineSegment(PointF(139f, 221f), PointF(132f, 222f)))
        data.add(LineSegment(PointF(132f, 222f), PointF(119f, 222f)))
        data.add(LineSegment(PointF(119f, 222f), PointF(108f, 220f)))
        data.add(LineSegment(PointF(108f, 220f), PointF(88f, 213f)))
        data.add(LineSegment(PointF(88f, 213f), PointF(72f, 204f)))
        data.add(LineSegment(PointF(72f, 204f), PointF(63f, 197f)))
        data.add(LineSegment(PointF(63f, 197f), PointF(55f, 187f)))
        data.add(LineSegment(PointF(55f, 187f), PointF(45f, 172f)))
        data.add(LineSegment(PointF(45f, 172f), PointF(38f, 154f)))
        data.add(LineSegment(PointF(38f, 154f), PointF(35f, 142f)))
        data.add(LineSegment(PointF(35f, 142f), PointF(35f, 121f)))
        data.add(LineSegment(PointF(35f, 121f), PointF(41f, 100f)))
        data.add(LineSegment(PointF(41f, 100f), PointF(49f, 84f)))
        data.add(LineSegment(PointF(49f, 84f), PointF(58f, 71f)))
        data.add(LineSegment(PointF(58f, 71f), PointF(71f, 60f)))
        data.add(LineSegment(PointF(71f, 60f), PointF(83f, 52f)))
        data.add(LineSegment(PointF(83f, 52f), PointF(100f, 45f)))
        data.add(LineSegment(PointF(100f, 45f), PointF(111f, 42f)))
        data.add(LineSegment(PointF(111f, 42f), PointF(117f, 41f)))
        return data
    }

    fun holeFiveObstacle4(): List<LineSegment> {
        // One closed 15-segment loop: a rounded head spanning x 19–180 and y 188–309 at the lower
        // left, and a narrow straight arm running up-right to its end at (443,14)–(452,31). The
        // arm's edges, (452,31)→(187,182) and (141,191)→(443,14), are nearly parallel and about
        // 15–19 units apart.
        val data: MutableList<LineSegment> = ArrayList()
        data.add(LineSegment(PointF(452f, 31f), PointF(187f, 182f)))
        // Head: from the arm the outline drops to (178,233), rounds the bottom through (94,309)
        // and (72,309), and climbs the left side at x 19 from y 271 to 222 before joining the
        // arm's other edge at (141,191).
        data.add(LineSegment(PointF(187f, 182f), PointF(178f, 233f)))
        data.add(LineSegment(PointF(178f, 233f), PointF(180f, 251f)))
        data.add(LineSegment(PointF(180f, 251f), PointF(164f, 279f)))
        data.add(LineSegment(PointF(164f, 279f), PointF(128f, 301f)))
        data.add(LineSegment(PointF(128f, 301f), PointF(94f, 309f)))
        data.add(LineSegment(PointF(94f, 309f), PointF(72f, 309f)))
        data.add(LineSegment(PointF(72f, 309f), PointF(35f, 292f)))
        data.add(LineSegment(PointF(35f, 292f), PointF(19f, 271f)))
        data.add(LineSegment(PointF(19f, 271f), PointF(19f, 222f)))
        data.add(LineSegment(PointF(19f, 222f), PointF(57f, 191f)))
        data.add(LineSegment(PointF(57f, 191f), PointF(107f, 188f)))
        data.add(LineSegment(PointF(107f, 188f), PointF(141f, 191f)))
        data.add(LineSegment(PointF(141f, 191f), PointF(443f, 14f)))
        // The chain ends at 452,31, the start of the first segment, closing the outline.
        data.add(LineSegment(PointF(443f, 14f), PointF(452f, 31f)))
        return data
    }

    fun holeSixFirst(): MutableList<LineSegment> {
        // One closed boundary of 20 straight segments spanning x 242–882 and y 243–1667. It forms
        // three stacked blocks joined alternately on the left and on the right: a top block (y
        // 243–843), a left passage between x 242 and 449 (y 843–994), a middle block (y 994–1321),
        // a right passage between x 544 and 882 (y 1321–1440) and a bottom block (y 1440–1667).
        val data: MutableList<LineSegment> = ArrayList()
        // Top block: a flat top edge 348 long, chamfers of about 88–89 by 69 at both ends, e.g.
        // (753,243)→(842,312), and a right side at x 842 from y 312 to 775.
        data.add(LineSegment(PointF(405f, 243f), PointF(753f, 243f)))
        data.add(LineSegment(PointF(753f, 243f), PointF(842f, 312f)))
        data.add(LineSegment(PointF(842f, 312f), PointF(842f, 775f)))
        data.add(LineSegment(PointF(842f, 775f), PointF(742f, 843f)))
        // Underside of the top block at y 843 from x 742 to 449, then the passage's right edge at
        // x 449, running down 151 units to y 994.
        data.add(LineSegment(PointF(742f, 843f), PointF(449f, 843f)))
        data.add(LineSegment(PointF(449f, 843f), PointF(449f, 994f)))
        // The middle block's top at y 994, then a chamfer of 111 by 111 to the right side at x
        // 882, which runs 450 units to y 1555.
        data.add(LineSegment(PointF(449f, 994f), PointF(771f, 994f)))
        data.add(LineSegment(PointF(771f, 994f), PointF(882f, 1105f)))
        data.add(LineSegment(PointF(882f, 1105f), PointF(882f, 1555f)))
        data.add(LineSegment(PointF(882f, 1555f), PointF(718f, 1667f)))
        // Bottom edge 472 long at y 1667 (x 718 to 246). The bottom block's left side is at x 246,
        // four units right of the middle block's x 242.
        data.add(LineSegment(PointF(718f, 1667f), PointF(246f, 1667f)))
        data.add(LineSegment(PointF(246f, 1667f), PointF(246f, 1440f)))
        // The bottom block's ceiling at y 1440 from x 246 to 544, the passage's left edge running
        // up 119 to y 1321, then the middle block's floor going left to x 357 and a diagonal to
        // (242,1264).
        data.add(LineSegment(PointF(246f, 1440f), PointF(544f, 1440f)))
        data.add(LineSegment(PointF(544f, 1440f), PointF(544f, 1321f)))
        data.add(LineSegment(PointF(544f, 1321f), PointF(357f, 1321f)))
        data.add(LineSegment(PointF(357f, 1321f), PointF(242f, 1264f)))
        // Left side of the middle and top blocks at x 242 for 636 units (y 1264 to 628), then a
        // diagonal up-right to x 317 at y 518 and straight up to the top-left chamfer.
        data.add(LineSegment(PointF(242f, 1264f), PointF(242f, 628f)))
        data.add(LineSegment(PointF(242f, 628f), PointF(317f, 518f)))
        data.add(LineSegment(PointF(317f, 518f), PointF(317f, 312f)))
        data.add(LineSegment(PointF(317f, 312f), PointF(405f, 243f)))
        return data
    }

    fun holeSixObstacle1(): List<LineSegment> {
        // One closed 31-segment loop, close to a circle, spanning x 786–909 and y 1480–1609 (about
        // 123 by 129) and centred near (847,1544). In holeSixFirst's coordinates it lies across
        // the line x 882 used by that outline's right side, which runs from y 1105 to 1555.
        val data: MutableList<LineSegment> = ArrayList()
        data.add(LineSegment(PointF(837f, 1480f), PointF(851f, 1480f)))
        data.add(LineSegment(PointF(851f, 1480f), PointF(866f, 1483f)))
        data.add(LineSegment(PointF(866f, 1483f), PointF(878f, 1489f)))
        data.add(LineSegment(PointF(878f, 1489f), PointF(888f, 1496f)))
        data.add(LineSegment(PointF(888f, 1496f), PointF(897f, 1506f)))
        data.add(LineSegment(PointF(897f, 1506f), PointF(903f, 1516f)))
        data.add(LineSegment(PointF(903f, 1516f), PointF(906f, 1522f)))
        data.add(LineSegment(PointF(906f, 1522f), PointF(909f, 1532f)))
        data.add(LineSegment(PointF(909f, 1532f), PointF(909f, 1558f)))
        data.add(LineSegment(PointF(909f, 1558f), PointF(908f, 1568f)))
        data.add(LineSegment(PointF(908f, 1568f), PointF(904f, 1578f)))
        data.add(LineSegment(PointF(904f, 1578f), PointF(896f, 1590f)))
        data.add(LineSegment(PointF(896f, 1590f), PointF(887f, 1598f)))
        data.add(LineSegment(PointF(887f, 1598f), PointF(877f, 1604f)))
        data.add(LineSegment(PointF(877f, 1604f), PointF(865f, 1608f)))
        data.add(LineSegment(PointF(865f, 1608f), PointF(859f, 1609f)))
        data.add(LineSegment(PointF(859f, 1609f), PointF(845f, 1609f)))
        data.add(LineSegment(PointF(845f, 1609f), PointF(831f, 1606f)))
        data.add(LineSegment(PointF(831f, 1606f), PointF(820f, 1601f)))
        data.add(LineSegment(PointF(820f, 1601f), PointF(809f, 1593f)))
        data.add(LineSegment(PointF(809f, 1593f), PointF(799f, 1583f)))
        data.add(LineSegment(PointF(799f, 1583f), PointF(792f, 1571f)))
        data.add(LineSegment(PointF(792f, 1571f), PointF(788f, 1560f)))
        data.add(LineSegment(PointF(788f, 1560f), PointF(786f, 1550f)))
        data.add(LineSegment(PointF(786f, 1550f), PointF(786f, 1531f)))
        data.add(LineSegment(PointF(786f, 1531f), PointF(789f, 1518f)))
        data.add(LineSegment(PointF(789f, 1518f), PointF(795f, 1506f)))
        data.add(LineSegment(PointF(795f, 1506f), PointF(803f, 1497f)))
        data.add(LineSegment(PointF(803f, 1497f), PointF(812f, 1489f)))
        data.add(LineSegment(PointF(812f, 1489f), PointF(824f, 1483f)))
        data.add(LineSegment(PointF(824f, 1483f), PointF(837f, 1480f)))
        return data
    }

    fun holeSixObstacle2(): List<LineSegment> {
        // One closed 20-segment roughly round loop spanning x 35–144 and y 34–145, about 110
        // across, starting at its top point (89,34) and running clockwise on screen.
        val data: MutableList<LineSegment> = ArrayList()
        data.add(LineSegment(PointF(89f, 34f), PointF(105f, 36f)))
        data.add(LineSegment(PointF(105f, 36f), PointF(118f, 42f)))
        data.add(LineSegment(PointF(118f, 42f), PointF(128f, 50f)))
        data.add(LineSegment(PointF(128f, 50f), PointF(138f, 63f)))
        data.add(LineSegment(PointF(138f, 63f), PointF(143f, 79f)))
        data.add(LineSegment(PointF(143f, 79f), PointF(144f, 95f)))
        data.add(LineSegment(PointF(144f, 95f), PointF(141f, 109f)))
        data.add(LineSegment(PointF(141f, 109f), PointF(134f, 122f)))
        data.add(LineSegment(PointF(134f, 122f), PointF(123f, 134f)))
        data.add(LineSegment(PointF(123f, 134f), PointF(105f, 143f)))
        data.add(LineSegment(PointF(105f, 143f), PointF(85f, 145f)))
        data.add(LineSegment(PointF(85f, 145f), PointF(67f, 140f)))
        data.add(LineSegment(PointF(67f, 140f), PointF(51f, 129f)))
        data.add(LineSegment(PointF(51f, 129f), PointF(40f, 114f)))
        data.add(LineSegment(PointF(40f, 114f), PointF(35f, 94f)))
        data.add(LineSegment(PointF(35f, 94f), PointF(37f, 71f)))
        data.add(LineSegment(PointF(37f, 71f), PointF(48f, 51f)))
        data.add(LineSegment(PointF(48f, 51f), PointF(61f, 41f)))
        data.add(LineSegment(PointF(61f, 41f), PointF(74f, 35f)))
        data.add(LineSegment(PointF(74f, 35f), PointF(89f, 34f)))
        return data
    }


    // Wall line segments that trace the outline of hole seven, as one closed loop.
    fun holeSevenFirst(): MutableList<LineSegment> {
        // One closed boundary of 263 segments spanning x 119–927 and y 108–1718. It uses named
        // arguments pointA and pointB, and every pointA repeats the previous pointB, so inserting
        // a vertex means splitting one add into two that share the new point.
        val sevenFirst = mutableListOf<LineSegment>()
        // Start channel at the top: 60 units wide between x 455 and 515, running from y 108 to
        // 324. It is closed on the left by the final edge of the list, (455,324)→(455,108).
        sevenFirst.add(LineSegment(pointA = PointF(455.0f,108.0f),pointB = PointF(515.0f,108.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(515.0f,108.0f),pointB = PointF(515.0f,324.0f)))
        // Small lip at the channel's right foot: the wall steps out to x 523 and back in through
        // (522,309)–(522,292) before the curve begins. The left foot has a matching lip between
        // (446,292) and (450,324).
        sevenFirst.add(LineSegment(pointA = PointF(515.0f,324.0f),pointB = PointF(518.0f,324.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(518.0f,324.0f),pointB = PointF(522.0f,322.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(522.0f,322.0f),pointB = PointF(523.0f,320.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(523.0f,320.0f),pointB = PointF(523.0f,309.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(523.0f,309.0f),pointB = PointF(522.0f,309.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(522.0f,309.0f),pointB = PointF(522.0f,292.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(522.0f,292.0f),pointB = PointF(523.0f,292.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(523.0f,292.0f),pointB = PointF(529.0f,286.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(529.0f,286.0f),pointB = PointF(534.0f,281.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(534.0f,281.0f),pointB = PointF(537.0f,276.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(537.0f,276.0f),pointB = PointF(541.0f,270.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(541.0f,270.0f),pointB = PointF(543.0f,264.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(543.0f,264.0f),pointB = PointF(545.0f,257.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(545.0f,257.0f),pointB = PointF(546.0f,254.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(546.0f,254.0f),pointB = PointF(546.0f,247.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(546.0f,247.0f),pointB = PointF(553.0f,247.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(553.0f,247.0f),pointB = PointF(554.0f,248.0f)))
        // Upper right arc: from (554,248) the outline curves out to x 714 at y 451–470 and back in
        // to (638,613).
        sevenFirst.add(LineSegment(pointA = PointF(554.0f,248.0f),pointB = PointF(573.0f,255.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(573.0f,255.0f),pointB = PointF(584.0f,259.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(584.0f,259.0f),pointB = PointF(601.0f,267.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(601.0f,267.0f),pointB = PointF(613.0f,274.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(613.0f,274.0f),pointB = PointF(624.0f,281.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(624.0f,281.0f),pointB = PointF(632.0f,286.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(632.0f,286.0f),pointB = PointF(637.0f,290.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(637.0f,290.0f),pointB = PointF(663.0f,316.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(663.0f,316.0f),pointB = PointF(670.0f,324.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(670.0f,324.0f),pointB = PointF(675.0f,332.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(675.0f,332.0f),pointB = PointF(686.0f,349.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(686.0f,349.0f),pointB = PointF(691.0f,357.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(691.0f,357.0f),pointB = PointF(696.0f,369.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(696.0f,369.0f),pointB = PointF(703.0f,388.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(703.0f,388.0f),pointB = PointF(709.0f,408.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(709.0f,408.0f),pointB = PointF(713.0f,442.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(713.0f,442.0f),pointB = PointF(714.0f,451.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(714.0f,451.0f),pointB = PointF(714.0f,470.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(714.0f,470.0f),pointB = PointF(712.0f,481.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(712.0f,481.0f),pointB = PointF(708.0f,502.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(708.0f,502.0f),pointB = PointF(703.0f,519.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(703.0f,519.0f),pointB = PointF(695.0f,539.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(695.0f,539.0f),pointB = PointF(686.0f,556.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(686.0f,556.0f),pointB = PointF(678.0f,569.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(678.0f,569.0f),pointB = PointF(662.0f,589.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(662.0f,589.0f),pointB = PointF(647.0f,604.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(647.0f,604.0f),pointB = PointF(638.0f,613.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(638.0f,613.0f),pointB = PointF(638.0f,617.0f)))
        // Long diagonal (645,638)→(683,742), 38 by 104, leading into a larger arc on the right
        // that reaches x 875 at y 900.
        sevenFirst.add(LineSegment(pointA = PointF(638.0f,617.0f),pointB = PointF(645.0f,638.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(645.0f,638.0f),pointB = PointF(683.0f,742.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(683.0f,742.0f),pointB = PointF(718.0f,749.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(718.0f,749.0f),pointB = PointF(746.0f,757.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(746.0f,757.0f),pointB = PointF(770.0f,767.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(770.0f,767.0f),pointB = PointF(794.0f,783.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(794.0f,783.0f),pointB = PointF(819.0f,803.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(819.0f,803.0f),pointB = PointF(838.0f,824.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(838.0f,824.0f),pointB = PointF(854.0f,849.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(854.0f,849.0f),pointB = PointF(866.0f,872.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(866.0f,872.0f),pointB = PointF(874.0f,895.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(874.0f,895.0f),pointB = PointF(875.0f,900.0f)))
        // Right pocket: from the arc the wall comes in to x 809–838 around y 922–932. A
        // rectangular pocket 118 wide and 60 tall then runs out to x 927, between y 932 and 992.
        sevenFirst.add(LineSegment(pointA = PointF(875.0f,900.0f),pointB = PointF(869.0f,900.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(869.0f,900.0f),pointB = PointF(860.0f,904.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(860.0f,904.0f),pointB = PointF(850.0f,910.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(850.0f,910.0f),pointB = PointF(842.0f,916.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(842.0f,916.0f),pointB = PointF(838.0f,922.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(838.0f,922.0f),pointB = PointF(813.0f,922.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(813.0f,922.0f),pointB = PointF(809.0f,926.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(809.0f,926.0f),pointB = PointF(809.0f,932.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(809.0f,932.0f),pointB = PointF(927.0f,932.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(927.0f,932.0f),pointB = PointF(927.0f,992.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(927.0f,992.0f),pointB = PointF(809.0f,992.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(809.0f,992.0f),pointB = PointF(810.0f,996.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(810.0f,996.0f),pointB = PointF(812.0f,999.0f)))
        // Below the pocket the arc resumes at (838,999)–(870,1020), then curves back in and down
        // to (665,1164).
        sevenFirst.add(LineSegment(pointA = PointF(812.0f,999.0f),pointB = PointF(838.0f,999.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(838.0f,999.0f),pointB = PointF(843.0f,1006.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(843.0f,1006.0f),pointB = PointF(852.0f,1013.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(852.0f,1013.0f),pointB = PointF(862.0f,1018.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(862.0f,1018.0f),pointB = PointF(870.0f,1020.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(870.0f,1020.0f),pointB = PointF(866.0f,1033.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(866.0f,1033.0f),pointB = PointF(862.0f,1045.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(862.0f,1045.0f),pointB = PointF(849.0f,1065.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(849.0f,1065.0f),pointB = PointF(844.0f,1073.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(844.0f,1073.0f),pointB = PointF(835.0f,1086.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(835.0f,1086.0f),pointB = PointF(803.0f,1118.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(803.0f,1118.0f),pointB = PointF(798.0f,1121.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(798.0f,1121.0f),pointB = PointF(782.0f,1131.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(782.0f,1131.0f),pointB = PointF(771.0f,1138.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(771.0f,1138.0f),pointB = PointF(762.0f,1143.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(762.0f,1143.0f),pointB = PointF(745.0f,1149.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(745.0f,1149.0f),pointB = PointF(729.0f,1155.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(729.0f,1155.0f),pointB = PointF(718.0f,1158.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(718.0f,1158.0f),pointB = PointF(701.0f,1160.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(701.0f,1160.0f),pointB = PointF(665.0f,1164.0f)))
        // A pair of diagonals, (665,1164)→(646,1215)→(632,1256), forms a neck. A lower arc then
        // swings out to x 713 (y 1407–1435) and round toward the bottom.
        sevenFirst.add(LineSegment(pointA = PointF(665.0f,1164.0f),pointB = PointF(646.0f,1215.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(646.0f,1215.0f),pointB = PointF(632.0f,1256.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(632.0f,1256.0f),pointB = PointF(632.0f,1260.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(632.0f,1260.0f),pointB = PointF(643.0f,1270.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(643.0f,1270.0f),pointB = PointF(669.0f,1297.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(669.0f,1297.0f),pointB = PointF(690.0f,1328.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(690.0f,1328.0f),pointB = PointF(701.0f,1353.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(701.0f,1353.0f),pointB = PointF(709.0f,1380.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(709.0f,1380.0f),pointB = PointF(713.0f,1407.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(713.0f,1407.0f),pointB = PointF(713.0f,1435.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(713.0f,1435.0f),pointB = PointF(710.0f,1461.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(710.0f,1461.0f),pointB = PointF(708.0f,1475.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(708.0f,1475.0f),pointB = PointF(701.0f,1494.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(701.0f,1494.0f),pointB = PointF(696.0f,1508.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(696.0f,1508.0f),pointB = PointF(689.0f,1523.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(689.0f,1523.0f),pointB = PointF(678.0f,1540.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(678.0f,1540.0f),pointB = PointF(668.0f,1556.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(668.0f,1556.0f),pointB = PointF(654.0f,1570.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(654.0f,1570.0f),pointB = PointF(633.0f,1590.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(633.0f,1590.0f),pointB = PointF(611.0f,1604.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(611.0f,1604.0f),pointB = PointF(589.0f,1616.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(589.0f,1616.0f),pointB = PointF(564.0f,1625.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(564.0f,1625.0f),pointB = PointF(564.0f,1626.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(564.0f,1626.0f),pointB = PointF(561.0f,1626.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(561.0f,1626.0f),pointB = PointF(561.0f,1621.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(561.0f,1621.0f),pointB = PointF(556.0f,1608.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(556.0f,1608.0f),pointB = PointF(550.0f,1598.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(550.0f,1598.0f),pointB = PointF(543.0f,1590.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(543.0f,1590.0f),pointB = PointF(541.0f,1588.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(541.0f,1588.0f),pointB = PointF(539.0f,1588.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(539.0f,1588.0f),pointB = PointF(539.0f,1559.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(539.0f,1559.0f),pointB = PointF(537.0f,1556.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(537.0f,1556.0f),pointB = PointF(535.0f,1554.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(535.0f,1554.0f),pointB = PointF(530.0f,1554.0f)))
        // Exit channel at the bottom: 60 units wide between x 470 and 530, from y 1554 down to
        // 1718. It has the same width as the start channel but is shifted 15 units right.
        sevenFirst.add(LineSegment(pointA = PointF(530.0f,1554.0f),pointB = PointF(530.0f,1718.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(530.0f,1718.0f),pointB = PointF(470.0f,1718.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(470.0f,1718.0f),pointB = PointF(470.0f,1554.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(470.0f,1554.0f),pointB = PointF(466.0f,1554.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(466.0f,1554.0f),pointB = PointF(464.0f,1556.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(464.0f,1556.0f),pointB = PointF(462.0f,1559.0f)))
        // The left lower arc rises from the channel through its leftmost points,
        // (294,1404)–(294,1426), to (323,1314).
        sevenFirst.add(LineSegment(pointA = PointF(462.0f,1559.0f),pointB = PointF(462.0f,1587.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(462.0f,1587.0f),pointB = PointF(458.0f,1590.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(458.0f,1590.0f),pointB = PointF(451.0f,1598.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(451.0f,1598.0f),pointB = PointF(445.0f,1608.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(445.0f,1608.0f),pointB = PointF(441.0f,1618.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(441.0f,1618.0f),pointB = PointF(440.0f,1624.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(440.0f,1624.0f),pointB = PointF(437.0f,1624.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(437.0f,1624.0f),pointB = PointF(421.0f,1617.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(421.0f,1617.0f),pointB = PointF(408.0f,1611.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(408.0f,1611.0f),pointB = PointF(397.0f,1604.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(397.0f,1604.0f),pointB = PointF(378.0f,1592.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(378.0f,1592.0f),pointB = PointF(359.0f,1575.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(359.0f,1575.0f),pointB = PointF(339.0f,1555.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(339.0f,1555.0f),pointB = PointF(319.0f,1523.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(319.0f,1523.0f),pointB = PointF(307.0f,1494.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(307.0f,1494.0f),pointB = PointF(300.0f,1474.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(300.0f,1474.0f),pointB = PointF(296.0f,1443.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(296.0f,1443.0f),pointB = PointF(294.0f,1426.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(294.0f,1426.0f),pointB = PointF(294.0f,1404.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(294.0f,1404.0f),pointB = PointF(300.0f,1374.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(300.0f,1374.0f),pointB = PointF(307.0f,1352.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(307.0f,1352.0f),pointB = PointF(313.0f,1337.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(313.0f,1337.0f),pointB = PointF(323.0f,1318.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(323.0f,1318.0f),pointB = PointF(323.0f,1314.0f)))
        // Edge (305,1288)→(240,1195), 65 by 93, then a curve to the flat left side at x 119, which
        // runs 571 units from y 1224 up to 653.
        sevenFirst.add(LineSegment(pointA = PointF(323.0f,1314.0f),pointB = PointF(305.0f,1288.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(305.0f,1288.0f),pointB = PointF(240.0f,1195.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(240.0f,1195.0f),pointB = PointF(238.0f,1195.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(238.0f,1195.0f),pointB = PointF(203.0f,1209.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(203.0f,1209.0f),pointB = PointF(174.0f,1217.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(174.0f,1217.0f),pointB = PointF(141.0f,1222.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(141.0f,1222.0f),pointB = PointF(119.0f,1224.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(119.0f,1224.0f),pointB = PointF(119.0f,653.0f)))
        // From the top of the left side the outline sweeps right along an arc through (390,872)
        // and (397,954) and bends back down-left to (310,1146), heading back toward the middle of
        // the hole.
        sevenFirst.add(LineSegment(pointA = PointF(119.0f,653.0f),pointB = PointF(144.0f,656.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(144.0f,656.0f),pointB = PointF(170.0f,659.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(170.0f,659.0f),pointB = PointF(212.0f,672.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(212.0f,672.0f),pointB = PointF(246.0f,686.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(246.0f,686.0f),pointB = PointF(277.0f,706.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(277.0f,706.0f),pointB = PointF(313.0f,737.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(313.0f,737.0f),pointB = PointF(340.0f,767.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(340.0f,767.0f),pointB = PointF(371.0f,818.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(371.0f,818.0f),pointB = PointF(390.0f,872.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(390.0f,872.0f),pointB = PointF(396.0f,922.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(396.0f,922.0f),pointB = PointF(397.0f,954.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(397.0f,954.0f),pointB = PointF(393.0f,989.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(393.0f,989.0f),pointB = PointF(389.0f,1009.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(389.0f,1009.0f),pointB = PointF(382.0f,1032.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(382.0f,1032.0f),pointB = PointF(375.0f,1050.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(375.0f,1050.0f),pointB = PointF(365.0f,1071.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(365.0f,1071.0f),pointB = PointF(347.0f,1101.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(347.0f,1101.0f),pointB = PointF(330.0f,1123.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(330.0f,1123.0f),pointB = PointF(320.0f,1134.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(320.0f,1134.0f),pointB = PointF(310.0f,1146.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(310.0f,1146.0f),pointB = PointF(310.0f,1148.0f)))
        // Diagonal (310,1148)→(384,1253), 74 by 105, then an arc along y 1218–1253 to (552,1222),
        // and a diagonal of 28 by 76 up to (580,1146).
        sevenFirst.add(LineSegment(pointA = PointF(310.0f,1148.0f),pointB = PointF(384.0f,1253.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(384.0f,1253.0f),pointB = PointF(386.0f,1253.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(386.0f,1253.0f),pointB = PointF(411.0f,1239.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(411.0f,1239.0f),pointB = PointF(438.0f,1228.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(438.0f,1228.0f),pointB = PointF(460.0f,1222.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(460.0f,1222.0f),pointB = PointF(487.0f,1218.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(487.0f,1218.0f),pointB = PointF(522.0f,1218.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(522.0f,1218.0f),pointB = PointF(544.0f,1221.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(544.0f,1221.0f),pointB = PointF(549.0f,1222.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(549.0f,1222.0f),pointB = PointF(552.0f,1222.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(552.0f,1222.0f),pointB = PointF(580.0f,1146.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(580.0f,1146.0f),pointB = PointF(580.0f,1143.0f)))
        // Inner curve from (580,1143) up-left to (464,968)–(464,939) and round to (596,756). From
        // there the edge (596,754)→(559,654), 37 by 100, runs nearly parallel to the outer
        // diagonal (645,638)→(683,742).
        sevenFirst.add(LineSegment(pointA = PointF(580.0f,1143.0f),pointB = PointF(561.0f,1130.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(561.0f,1130.0f),pointB = PointF(539.0f,1114.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(539.0f,1114.0f),pointB = PointF(527.0f,1104.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(527.0f,1104.0f),pointB = PointF(512.0f,1087.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(512.0f,1087.0f),pointB = PointF(499.0f,1070.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(499.0f,1070.0f),pointB = PointF(484.0f,1044.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(484.0f,1044.0f),pointB = PointF(473.0f,1018.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(473.0f,1018.0f),pointB = PointF(468.0f,997.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(468.0f,997.0f),pointB = PointF(464.0f,968.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(464.0f,968.0f),pointB = PointF(464.0f,939.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(464.0f,939.0f),pointB = PointF(469.0f,905.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(469.0f,905.0f),pointB = PointF(477.0f,878.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(477.0f,878.0f),pointB = PointF(491.0f,848.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(491.0f,848.0f),pointB = PointF(506.0f,826.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(506.0f,826.0f),pointB = PointF(525.0f,805.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(525.0f,805.0f),pointB = PointF(547.0f,786.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(547.0f,786.0f),pointB = PointF(581.0f,764.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(581.0f,764.0f),pointB = PointF(596.0f,756.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(596.0f,756.0f),pointB = PointF(596.0f,754.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(596.0f,754.0f),pointB = PointF(559.0f,654.0f)))
        // Upper inner arc: from (556,654) it runs left and up through (295,462)–(295,443) to
        // (425,259), then steps down to the channel's left lip.
        sevenFirst.add(LineSegment(pointA = PointF(559.0f,654.0f),pointB = PointF(556.0f,654.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(556.0f,654.0f),pointB = PointF(535.0f,658.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(535.0f,658.0f),pointB = PointF(515.0f,660.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(515.0f,660.0f),pointB = PointF(502.0f,660.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(502.0f,660.0f),pointB = PointF(484.0f,658.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(484.0f,658.0f),pointB = PointF(458.0f,655.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(458.0f,655.0f),pointB = PointF(426.0f,644.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(426.0f,644.0f),pointB = PointF(394.0f,628.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(394.0f,628.0f),pointB = PointF(372.0f,614.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(372.0f,614.0f),pointB = PointF(347.0f,589.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(347.0f,589.0f),pointB = PointF(338.0f,580.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(338.0f,580.0f),pointB = PointF(325.0f,559.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(325.0f,559.0f),pointB = PointF(314.0f,541.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(314.0f,541.0f),pointB = PointF(302.0f,507.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(302.0f,507.0f),pointB = PointF(298.0f,488.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(298.0f,488.0f),pointB = PointF(296.0f,470.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(296.0f,470.0f),pointB = PointF(295.0f,462.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(295.0f,462.0f),pointB = PointF(295.0f,443.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(295.0f,443.0f),pointB = PointF(297.0f,425.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(297.0f,425.0f),pointB = PointF(300.0f,402.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(300.0f,402.0f),pointB = PointF(307.0f,383.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(307.0f,383.0f),pointB = PointF(313.0f,366.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(313.0f,366.0f),pointB = PointF(326.0f,343.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(326.0f,343.0f),pointB = PointF(338.0f,324.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(338.0f,324.0f),pointB = PointF(376.0f,286.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(376.0f,286.0f),pointB = PointF(398.0f,272.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(398.0f,272.0f),pointB = PointF(421.0f,260.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(421.0f,260.0f),pointB = PointF(423.0f,259.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(423.0f,259.0f),pointB = PointF(425.0f,259.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(425.0f,259.0f),pointB = PointF(426.0f,264.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(426.0f,264.0f),pointB = PointF(430.0f,271.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(430.0f,271.0f),pointB = PointF(434.0f,279.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(434.0f,279.0f),pointB = PointF(440.0f,286.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(440.0f,286.0f),pointB = PointF(446.0f,292.0f)))
        // Left foot of the start channel: one-unit jogs between x 446 and 448, from y 292 to 324,
        // before the closing edge up the channel's left side.
        sevenFirst.add(LineSegment(pointA = PointF(446.0f,292.0f),pointB = PointF(448.0f,292.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(448.0f,292.0f),pointB = PointF(448.0f,308.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(448.0f,308.0f),pointB = PointF(447.0f,308.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(447.0f,308.0f),pointB = PointF(447.0f,311.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(447.0f,311.0f),pointB = PointF(446.0f,311.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(446.0f,311.0f),pointB = PointF(446.0f,318.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(446.0f,318.0f),pointB = PointF(447.0f,318.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(447.0f,318.0f),pointB = PointF(447.0f,321.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(447.0f,321.0f),pointB = PointF(449.0f,323.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(449.0f,323.0f),pointB = PointF(450.0f,324.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(450.0f,324.0f),pointB = PointF(455.0f,324.0f)))
        sevenFirst.add(LineSegment(pointA = PointF(455.0f,324.0f),pointB = PointF(455.0f,108.0f)))
        return sevenFirst
    }

    // Collision outlines for the mini golf holes, each built as a closed chain of line segments.

    fun holeSevenObstacle1(): List<LineSegment> {
        // One closed 24-segment loop shaped as a thin curved band 15–16 units thick. The outer
        // edge runs from (80,53) over the top at (208,0) to (395,80). A short cap returns to
        // (384,89), the inner edge runs back to (88,63), and a final cap returns to the start.
        val data: MutableList<LineSegment> = mutableListOf()

        data.add(LineSegment(PointF(80f, 53f), PointF(111f, 30f)))
        data.add(LineSegment(PointF(111f, 30f), PointF(143f, 15f)))
        data.add(LineSegment(PointF(143f, 15f), PointF(178f, 5f)))
        data.add(LineSegment(PointF(178f, 5f), PointF(208f, 0f)))
        data.add(LineSegment(PointF(208f, 0f), PointF(244f, 1f)))
        data.add(LineSegment(PointF(244f, 1f), PointF(273f, 5f)))
        data.add(LineSegment(PointF(273f, 5f), PointF(301f, 14f)))
        data.add(LineSegment(PointF(301f, 14f), PointF(326f, 25f)))
        data.add(LineSegment(PointF(326f, 25f), PointF(351f, 40f)))
        data.add(LineSegment(PointF(351f, 40f), PointF(372f, 56f)))
        data.add(LineSegment(PointF(372f, 56f), PointF(395f, 80f)))
        data.add(LineSegment(PointF(395f, 80f), PointF(384f, 89f)))
        data.add(LineSegment(PointF(384f, 89f), PointF(360f, 66f)))
        data.add(LineSegment(PointF(360f, 66f), PointF(340f, 51f)))
        data.add(LineSegment(PointF(340f, 51f), PointF(315f, 36f)))
        data.add(LineSegment(PointF(315f, 36f), PointF(291f, 26f)))
        data.add(LineSegment(PointF(291f, 26f), PointF(267f, 19f)))
        data.add(LineSegment(PointF(267f, 19f), PointF(236f, 15f)))
        data.add(LineSegment(PointF(236f, 15f), PointF(203f, 16f)))
        data.add(LineSegment(PointF(203f, 16f), PointF(173f, 20f)))
        data.add(LineSegment(PointF(173f, 20f), PointF(147f, 28f)))
        data.add(LineSegment(PointF(147f, 28f), PointF(116f, 42f)))
        data.add(LineSegment(PointF(116f, 42f), PointF(88f, 63f)))
        data.add(LineSegment(PointF(88f, 63f), PointF(80f, 53f)))

        return data
    }

    /**
     * One closed 18-segment thin curved band spanning x 360–446 and y 82–396. The outer edge runs
     * from (396,82) to (369,396), a cap goes to (360,384), and the inner edge runs back up to
     * (386,89) before a cap to the start. Its upper end (396,82) lies within two units of
     * holeSevenObstacle1's (395,80), and its lower end (369,396) is also a vertex of
     * holeSevenObstacle3.
     */
    fun holeSevenObstacle2(): List<LineSegment> {
        val data: MutableList<LineSegment> = mutableListOf()

        data.add(LineSegment(PointF(396f, 82f), PointF(418f, 110f)))
        data.add(LineSegment(PointF(418f, 110f), PointF(435f, 150f)))
        data.add(LineSegment(PointF(435f, 150f), PointF(446f, 195f)))
        data.add(LineSegment(PointF(446f, 195f), PointF(446f, 248f)))
        data.add(LineSegment(PointF(446f, 248f), PointF(439f, 289f)))
        data.add(LineSegment(PointF(439f, 289f), PointF(425f, 326f)))
        data.add(LineSegment(PointF(425f, 326f), PointF(406f, 357f)))
        data.add(LineSegment(PointF(406f, 357f), PointF(369f, 396f)))
        data.add(LineSegment(PointF(369f, 396f), PointF(360f, 384f)))
        data.add(LineSegment(PointF(360f, 384f), PointF(391f, 351f)))
        data.add(LineSegment(PointF(391f, 351f), PointF(413f, 316f)))
        data.add(LineSegment(PointF(413f, 316f), PointF(427f, 277f)))
        data.add(LineSegment(PointF(427f, 277f), PointF(435f, 239f)))
        data.add(LineSegment(PointF(435f, 239f), PointF(433f, 192f)))
        data.add(LineSegment(PointF(433f, 192f), PointF(423f, 150f)))
        data.add(LineSegment(PointF(423f, 150f), PointF(406f, 117f)))
        data.add(LineSegment(PointF(406f, 117f), PointF(386f, 89f)))
        data.add(LineSegment(PointF(386f, 89f), PointF(396f, 82f)))

        return data
    }

    /**
     * One closed 23-segment thin curved band spanning x 53–369 and y 359–447. The first pass runs
     * from (66,359) to (360,386), a cap goes to (369,396), and a second pass, about 13 units
     * lower, runs back to (53,370) before a cap to the start; at x 226 the passes are at y 434 and
     * about 447.
     */
    fun holeSevenObstacle3(): List<LineSegment> {
        val data: MutableList<LineSegment> = mutableListOf()

        data.add(LineSegment(PointF(66f, 359f), PointF(87f, 381f)))
        data.add(LineSegment(PointF(87f, 381f), PointF(112f, 401f)))
        data.add(LineSegment(PointF(112f, 401f), PointF(142f, 417f)))
        data.add(LineSegment(PointF(142f, 417f), PointF(174f, 427f)))
        data.add(LineSegment(PointF(174f, 427f), PointF(200f, 433f)))
        data.add(LineSegment(PointF(200f, 433f), PointF(226f, 434f)))
        data.add(LineSegment(PointF(226f, 434f), PointF(255f, 432f)))
        data.add(LineSegment(PointF(255f, 432f), PointF(288f, 425f)))
        data.add(LineSegment(PointF(288f, 425f), PointF(323f, 411f)))
        data.add(LineSegment(PointF(323f, 411f), PointF(345f, 398f)))
        data.add(LineSegment(PointF(345f, 398f), PointF(360f, 386f)))
        data.add(LineSegment(PointF(360f, 386f), PointF(369f, 396f)))
        data.add(LineSegment(PointF(369f, 396f), PointF(336f, 419f)))
        data.add(LineSegment(PointF(336f, 419f), PointF(310f, 430f)))
        data.add(LineSegment(PointF(310f, 430f), PointF(275f, 442f)))
        data.add(LineSegment(PointF(275f, 442f), PointF(239f, 447f)))
        data.add(LineSegment(PointF(239f, 447f), PointF(208f, 447f)))
        data.add(LineSegment(PointF(208f, 447f), PointF(169f, 440f)))
        data.add(LineSegment(PointF(169f, 440f), PointF(135f, 429f)))
        data.add(LineSegment(PointF(135f, 429f), PointF(105f, 414f)))
        data.add(LineSegment(PointF(105f, 414f), PointF(76f, 392f)))
        data.add(LineSegment(PointF(76f, 392f), PointF(53f, 370f)))
        data.add(LineSegment(PointF(53f, 370f), PointF(66f, 359f)))

        return data
    }

    fun holeSevenSecond(): MutableList<LineSegment> {
        // One closed 131-segment boundary spanning x 273–735 and y 220–1571. Its top is an arch:
        // an outer curve from (488,220) out to x 727, and an inner curve from (573,516) round to
        // (425,445). Between the two curves the band is about 151–154 units wide (274 to 425 on
        // the left, 573 to 727 on the right).
        val data: MutableList<LineSegment> = mutableListOf()

        data.add(LineSegment(PointF(488f, 220f), PointF(515f, 220f)))
        data.add(LineSegment(PointF(515f, 220f), PointF(561f, 226f)))
        data.add(LineSegment(PointF(561f, 226f), PointF(604f, 239f)))
        data.add(LineSegment(PointF(604f, 239f), PointF(635f, 255f)))
        data.add(LineSegment(PointF(635f, 255f), PointF(654f, 269f)))
        data.add(LineSegment(PointF(654f, 269f), PointF(666f, 280f)))
        data.add(LineSegment(PointF(666f, 280f), PointF(688f, 307f)))
        data.add(LineSegment(PointF(688f, 307f), PointF(704f, 335f)))
        data.add(LineSegment(PointF(704f, 335f), PointF(714f, 361f)))
        data.add(LineSegment(PointF(714f, 361f), PointF(721f, 389f)))
        data.add(LineSegment(PointF(721f, 389f), PointF(725f, 417f)))
        data.add(LineSegment(PointF(725f, 417f), PointF(726f, 429f)))
        data.add(LineSegment(PointF(726f, 429f), PointF(727f, 429f)))
        data.add(LineSegment(PointF(727f, 429f), PointF(727f, 516f)))
        // The bottom of the right-hand leg at y 516, between x 573 and 727, includes a raised bump
        // from (688,516) up to y 508 and back down to (613,516), 8 units high and 75 wide.
        data.add(LineSegment(PointF(727f, 516f), PointF(688f, 516f)))
        data.add(LineSegment(PointF(688f, 516f), PointF(685f, 512f)))
        data.add(LineSegment(PointF(685f, 512f), PointF(677f, 509f)))
        data.add(LineSegment(PointF(677f, 509f), PointF(670f, 508f)))
        data.add(LineSegment(PointF(670f, 508f), PointF(634f, 508f)))
        data.add(LineSegment(PointF(634f, 508f), PointF(627f, 509f)))
        data.add(LineSegment(PointF(627f, 509f), PointF(616f, 512f)))
        data.add(LineSegment(PointF(616f, 512f), PointF(613f, 516f)))
        data.add(LineSegment(PointF(613f, 516f), PointF(573f, 516f)))
        data.add(LineSegment(PointF(573f, 516f), PointF(573f, 436f)))
        data.add(LineSegment(PointF(573f, 436f), PointF(569f, 416f)))
        data.add(LineSegment(PointF(569f, 416f), PointF(561f, 398f)))
        data.add(LineSegment(PointF(561f, 398f), PointF(546f, 381f)))
        data.add(LineSegment(PointF(546f, 381f), PointF(530f, 372f)))
        data.add(LineSegment(PointF(530f, 372f), PointF(519f, 369f)))
        data.add(LineSegment(PointF(519f, 369f), PointF(514f, 368f)))
        data.add(LineSegment(PointF(514f, 368f), PointF(489f, 368f)))
        data.add(LineSegment(PointF(489f, 368f), PointF(483f, 369f)))
        data.add(LineSegment(PointF(483f, 369f), PointF(471f, 373f)))
        data.add(LineSegment(PointF(471f, 373f), PointF(455f, 382f)))
        data.add(LineSegment(PointF(455f, 382f), PointF(441f, 397f)))
        data.add(LineSegment(PointF(441f, 397f), PointF(432f, 413f)))
        data.add(LineSegment(PointF(432f, 413f), PointF(426f, 436f)))
        data.add(LineSegment(PointF(426f, 436f), PointF(425f, 445f)))
        // The left leg's inner side at x 425 runs from y 445 down to 811 and is broken by an
        // inward point, (425,811)→(359,879)→(359,881)→(425,949), which reaches 66 units left.
        data.add(LineSegment(PointF(425f, 445f), PointF(425f, 811f)))
        data.add(LineSegment(PointF(425f, 811f), PointF(359f, 879f)))
        data.add(LineSegment(PointF(359f, 879f), PointF(359f, 881f)))
        data.add(LineSegment(PointF(359f, 881f), PointF(425f, 949f)))
        // Below the point the inner side continues at x 425 to y 1359, then curves round a U
        // through the lowest points (498,1424)–(514,1424) and back up to (589,1353).
        data.add(LineSegment(PointF(425f, 949f), PointF(425f, 1359f)))
        data.add(LineSegment(PointF(425f, 1359f), PointF(432f, 1385f)))
        data.add(LineSegment(PointF(432f, 1385f), PointF(442f, 1400f)))
        data.add(LineSegment(PointF(442f, 1400f), PointF(452f, 1409f)))
        data.add(LineSegment(PointF(452f, 1409f), PointF(462f, 1415f)))
        data.add(LineSegment(PointF(462f, 1415f), PointF(472f, 1419f)))
        data.add(LineSegment(PointF(472f, 1419f), PointF(483f, 1422f)))
        data.add(LineSegment(PointF(483f, 1422f), PointF(498f, 1424f)))
        data.add(LineSegment(PointF(498f, 1424f), PointF(514f, 1424f)))
        data.add(LineSegment(PointF(514f, 1424f), PointF(529f, 1422f)))
        data.add(LineSegment(PointF(529f, 1422f), PointF(547f, 1416f)))
        data.add(LineSegment(PointF(547f, 1416f), PointF(564f, 1406f)))
        data.add(LineSegment(PointF(564f, 1406f), PointF(576f, 1393f)))
        data.add(LineSegment(PointF(576f, 1393f), PointF(583f, 1380f)))
        data.add(LineSegment(PointF(583f, 1380f), PointF(586f, 1371f)))
        data.add(LineSegment(PointF(586f, 1371f), PointF(589f, 1353f)))
        // Rectangular run of edges: up at x 589 to y 1207, left along y 1205 to x 509, down at x
        // 509 to y 1063, and right along y 1063 to x 735. The part between x 509 and 589 is 80
        // wide and 142 tall (y 1063 to 1205).
        data.add(LineSegment(PointF(589f, 1353f), PointF(589f, 1207f)))
        data.add(LineSegment(PointF(589f, 1207f), PointF(588f, 1205f)))
        data.add(LineSegment(PointF(588f, 1205f), PointF(509f, 1205f)))
        data.add(LineSegment(PointF(509f, 1205f), PointF(509f, 1063f)))
        data.add(LineSegment(PointF(509f, 1063f), PointF(735f, 1063f)))
        // The outer right side at x 735 runs from y 1063 down to 1360, then the large outer curve
        // of the bottom passes through (520,1571)–(490,1571) and up to (274,1366).
        data.add(LineSegment(PointF(735f, 1063f), PointF(735f, 1360f)))
        data.add(LineSegment(PointF(735f, 1360f), PointF(732f, 1382f)))
        data.add(LineSegment(PointF(732f, 1382f), PointF(729f, 1401f)))
        data.add(LineSegment(PointF(729f, 1401f), PointF(724f, 1422f)))
        data.add(LineSegment(PointF(724f, 1422f), PointF(717f, 1443f)))
        data.add(LineSegment(PointF(717f, 1443f), PointF(709f, 1462f)))
        data.add(LineSegment(PointF(709f, 1462f), PointF(700f, 1478f)))
        data.add(LineSegment(PointF(700f, 1478f), PointF(689f, 1494f)))
        data.add(LineSegment(PointF(689f, 1494f), PointF(678f, 1507f)))
        data.add(LineSegment(PointF(678f, 1507f), PointF(666f, 1518f)))
        data.add(LineSegment(PointF(666f, 1518f), PointF(651f, 1530f)))
        data.add(LineSegment(PointF(651f, 1530f), PointF(634f, 1541f)))
        data.add(LineSegment(PointF(634f, 1541f), PointF(617f, 1550f)))
        data.add(LineSegment(PointF(617f, 1550f), PointF(604f, 1555f)))
        data.add(LineSegment(PointF(604f, 1555f), PointF(586f, 1561f)))
        data.add(LineSegment(PointF(586f, 1561f), PointF(570f, 1565f)))
        data.add(LineSegment(PointF(570f, 1565f), PointF(553f, 1568f)))
        data.add(LineSegment(PointF(553f, 1568f), PointF(536f, 1570f)))
        data.add(LineSegment(PointF(536f, 1570f), PointF(520f, 1571f)))
        data.add(LineSegment(PointF(520f, 1571f), PointF(490f, 1571f)))
        data.add(LineSegment(PointF(490f, 1571f), PointF(463f, 1569f)))
        data.add(LineSegment(PointF(463f, 1569f), PointF(440f, 1565f)))
        data.add(LineSegment(PointF(440f, 1565f), PointF(416f, 1559f)))
        data.add(LineSegment(PointF(416f, 1559f), PointF(399f, 1553f)))
        data.add(LineSegment(PointF(399f, 1553f), PointF(383f, 1546f)))
        data.add(LineSegment(PointF(383f, 1546f), PointF(361f, 1533f)))
        data.add(LineSegment(PointF(361f, 1533f), PointF(346f, 1522f)))
        data.add(LineSegment(PointF(346f, 1522f), PointF(337f, 1514f)))
        data.add(LineSegment(PointF(337f, 1514f), PointF(321f, 1497f)))
        data.add(LineSegment(PointF(321f, 1497f), PointF(308f, 1479f)))
        data.add(LineSegment(PointF(308f, 1479f), PointF(295f, 1455f)))
        data.add(LineSegment(PointF(295f, 1455f), PointF(288f, 1438f)))
        data.add(LineSegment(PointF(288f, 1438f), PointF(281f, 1414f)))
        data.add(LineSegment(PointF(281f, 1414f), PointF(276f, 1387f)))
        data.add(LineSegment(PointF(276f, 1387f), PointF(274f, 1366f)))
        data.add(LineSegment(PointF(274f, 1366f), PointF(273f, 1366f)))
        // The outer left side at x 273–274 runs from y 1366 up to 438 and is broken by two inward
        // points, (273,1180)→(360,1180)→(360,1178)→(275,1110) and
        // (273,535)→(360,535)→(360,533)→(274,464). Each reaches 87 units in, with a flat lower
        // face and a slanted upper face.
        data.add(LineSegment(PointF(273f, 1366f), PointF(273f, 1180f)))
        data.add(LineSegment(PointF(273f, 1180f), PointF(360f, 1180f)))
        data.add(LineSegment(PointF(360f, 1180f), PointF(360f, 1178f)))
        data.add(LineSegment(PointF(360f, 1178f), PointF(275f, 1110f)))
        data.add(LineSegment(PointF(275f, 1110f), PointF(273f, 1110f)))
        data.add(LineSegment(PointF(273f, 1110f), PointF(273f, 910f)))
        data.add(LineSegment(PointF(273f, 910f), PointF(274f, 910f)))
        data.add(LineSegment(PointF(274f, 910f), PointF(274f, 849f)))
        data.add(LineSegment(PointF(274f, 849f), PointF(273f, 849f)))
        data.add(LineSegment(PointF(273f, 849f), PointF(273f, 535f)))
        data.add(LineSegment(PointF(273f, 535f), PointF(360f, 535f)))
        data.add(LineSegment(PointF(360f, 535f), PointF(360f, 533f)))
        data.add(LineSegment(PointF(360f, 533f), PointF(274f, 464f)))
        data.add(LineSegment(PointF(274f, 464f), PointF(273f, 464f)))
        data.add(LineSegment(PointF(273f, 464f), PointF(273f, 438f)))
        data.add(LineSegment(PointF(273f, 438f), PointF(274f, 438f)))
        data.add(LineSegment(PointF(274f, 438f), PointF(274f, 426f)))
        // The outer top-left arc runs from (274,426) up to the start at (488,220), ending with the
        // one-unit edge (488,221)→(488,220).
        data.add(LineSegment(PointF(274f, 426f), PointF(277f, 408f)))
        data.add(LineSegment(PointF(277f, 408f), PointF(281f, 386f)))
        data.add(LineSegment(PointF(281f, 386f), PointF(287f, 364f)))
        data.add(LineSegment(PointF(287f, 364f), PointF(297f, 338f)))
        data.add(LineSegment(PointF(297f, 338f), PointF(306f, 320f)))
        data.add(LineSegment(PointF(306f, 320f), PointF(315f, 306f)))
        data.add(LineSegment(PointF(315f, 306f), PointF(326f, 292f)))
        data.add(LineSegment(PointF(326f, 292f), PointF(340f, 277f)))
        data.add(LineSegment(PointF(340f, 277f), PointF(361f, 260f)))
        data.add(LineSegment(PointF(361f, 260f), PointF(384f, 246f)))
        data.add(LineSegment(PointF(384f, 246f), PointF(423f, 231f)))
        data.add(LineSegment(PointF(423f, 231f), PointF(455f, 224f)))
        data.add(LineSegment(PointF(455f, 224f), PointF(473f, 222f)))
        data.add(LineSegment(PointF(473f, 222f), PointF(488f, 221f)))
        data.add(LineSegment(PointF(488f, 221f), PointF(488f, 220f)))

        return data
    }


    fun holeEightFirst(): MutableList<LineSegment> {
        // One closed 112-segment boundary spanning x 235–828 and y 219–1637. The outline folds
        // inward. After the bottom it climbs to (394,1252), runs around a tongue spanning x
        // 394–673 and y 440–1397, and returns to the left side at (236,968). The tongue, and the
        // area between the edges (370,936)–(236,968) and (236,1293)–(394,1252), therefore lie on
        // the other side of the walls from the rest of the course.
        val segments = mutableListOf<LineSegment>()
        //On top the wall
        segments.add(LineSegment(PointF(281.0f, 219.0f), PointF(677.0f, 219.0f)))
        // Top-right corner: a short wiggle at x 676–677 below the top edge, then steps out to
        // (719,285) and the diagonal (719,285)→(799,364), 80 by 79.
        segments.add(LineSegment(PointF(677.0f, 219.0f), PointF(677.0f, 222.0f)))
        segments.add(LineSegment(PointF(677.0f, 222.0f), PointF(676.0f, 226.0f)))
        segments.add(LineSegment(PointF(676.0f, 226.0f), PointF(676.0f, 230.0f)))
        segments.add(LineSegment(PointF(676.0f, 230.0f), PointF(677.0f, 234.0f)))
        segments.add(LineSegment(PointF(677.0f, 234.0f), PointF(690.0f, 245.0f)))
        segments.add(LineSegment(PointF(690.0f, 245.0f), PointF(709.0f, 260.0f)))
        segments.add(LineSegment(PointF(709.0f, 260.0f), PointF(718.0f, 266.0f)))
        segments.add(LineSegment(PointF(718.0f, 266.0f), PointF(719.0f, 285.0f)))
        segments.add(LineSegment(PointF(719.0f, 285.0f), PointF(799.0f, 364.0f)))
        // A small notch at (799,364)–(807,364), before the wall reaches the right side near x 828
        // at y 409–420.
        segments.add(LineSegment(PointF(799.0f, 364.0f), PointF(803.0f, 365.0f)))
        segments.add(LineSegment(PointF(803.0f, 365.0f), PointF(807.0f, 364.0f)))
        segments.add(LineSegment(PointF(807.0f, 364.0f), PointF(809.0f, 388.0f)))
        segments.add(LineSegment(PointF(809.0f, 388.0f), PointF(828.0f, 409.0f)))
        segments.add(LineSegment(PointF(828.0f, 409.0f), PointF(828.0f, 420.0f)))
        segments.add(LineSegment(PointF(828.0f, 420.0f), PointF(825.0f, 439.0f)))
        segments.add(LineSegment(PointF(825.0f, 439.0f), PointF(822.0f, 467.0f)))
        segments.add(LineSegment(PointF(822.0f, 467.0f), PointF(818.0f, 505.0f)))
        // Longest edge: from (818,505) to (710,1545), moving 108 left over 1040 down, covering
        // almost the whole right side of the hole.
        segments.add(LineSegment(PointF(818.0f, 505.0f), PointF(710.0f, 1545.0f)))
        // Bottom: a diagonal of 114 by 92 to (596,1637), a flat stretch 113 long to (483,1636),
        // and then a raised hump up to y 1605 between x 448 and 357 before the edge drops to
        // (334,1633).
        segments.add(LineSegment(PointF(710.0f, 1545.0f), PointF(596.0f, 1637.0f)))
        segments.add(LineSegment(PointF(596.0f, 1637.0f), PointF(483.0f, 1636.0f)))
        segments.add(LineSegment(PointF(483.0f, 1636.0f), PointF(448.0f, 1610.0f)))
        segments.add(LineSegment(PointF(448.0f, 1610.0f), PointF(420.0f, 1605.0f)))
        segments.add(LineSegment(PointF(420.0f, 1605.0f), PointF(397.0f, 1606.0f)))
        segments.add(LineSegment(PointF(397.0f, 1606.0f), PointF(357.0f, 1610.0f)))
        segments.add(LineSegment(PointF(357.0f, 1610.0f), PointF(346.0f, 1618.0f)))
        segments.add(LineSegment(PointF(346.0f, 1618.0f), PointF(338.0f, 1628.0f)))
        segments.add(LineSegment(PointF(338.0f, 1628.0f), PointF(336.0f, 1633.0f)))
        segments.add(LineSegment(PointF(336.0f, 1633.0f), PointF(334.0f, 1633.0f)))
        // The bottom-left corner climbs up-left from (334,1633) through (271,1581) to (236,1518).
        // The left side then runs at x 235 up to y 1293.
        segments.add(LineSegment(PointF(334.0f, 1633.0f), PointF(307.0f, 1613.0f)))
        segments.add(LineSegment(PointF(307.0f, 1613.0f), PointF(283.0f, 1597.0f)))
        segments.add(LineSegment(PointF(283.0f, 1597.0f), PointF(272.0f, 1584.0f)))
        segments.add(LineSegment(PointF(272.0f, 1584.0f), PointF(271.0f, 1581.0f)))
        segments.add(LineSegment(PointF(271.0f, 1581.0f), PointF(273.0f, 1581.0f)))
        segments.add(LineSegment(PointF(273.0f, 1581.0f), PointF(273.0f, 1580.0f)))
        segments.add(LineSegment(PointF(273.0f, 1580.0f), PointF(269.0f, 1570.0f)))
        segments.add(LineSegment(PointF(269.0f, 1570.0f), PointF(264.0f, 1558.0f)))
        segments.add(LineSegment(PointF(264.0f, 1558.0f), PointF(260.0f, 1543.0f)))
        segments.add(LineSegment(PointF(260.0f, 1543.0f), PointF(257.0f, 1533.0f)))
        segments.add(LineSegment(PointF(257.0f, 1533.0f), PointF(252.0f, 1529.0f)))
        segments.add(LineSegment(PointF(252.0f, 1529.0f), PointF(245.0f, 1524.0f)))
        segments.add(LineSegment(PointF(245.0f, 1524.0f), PointF(236.0f, 1518.0f)))
        segments.add(LineSegment(PointF(236.0f, 1518.0f), PointF(235.0f, 1518.0f)))
        segments.add(LineSegment(PointF(235.0f, 1518.0f), PointF(235.0f, 1293.0f)))
        segments.add(LineSegment(PointF(235.0f, 1293.0f), PointF(236.0f, 1293.0f)))
        segments.add(LineSegment(PointF(236.0f, 1293.0f), PointF(253.0f, 1288.0f)))
        // Edge (277,1281)→(394,1252), then the tongue's left side down to y 1339 and its rounded
        // bottom through (459,1397)–(475,1397) to (535,1332).
        segments.add(LineSegment(PointF(253.0f, 1288.0f), PointF(277.0f, 1281.0f)))
        segments.add(LineSegment(PointF(277.0f, 1281.0f), PointF(394.0f, 1252.0f)))
        segments.add(LineSegment(PointF(394.0f, 1252.0f), PointF(394.0f, 1339.0f)))
        segments.add(LineSegment(PointF(394.0f, 1339.0f), PointF(401.0f, 1348.0f)))
        segments.add(LineSegment(PointF(401.0f, 1348.0f), PointF(408.0f, 1362.0f)))
        segments.add(LineSegment(PointF(408.0f, 1362.0f), PointF(415.0f, 1373.0f)))
        segments.add(LineSegment(PointF(415.0f, 1373.0f), PointF(427.0f, 1384.0f)))
        segments.add(LineSegment(PointF(427.0f, 1384.0f), PointF(436.0f, 1390.0f)))
        segments.add(LineSegment(PointF(436.0f, 1390.0f), PointF(449.0f, 1395.0f)))
        segments.add(LineSegment(PointF(449.0f, 1395.0f), PointF(459.0f, 1397.0f)))
        segments.add(LineSegment(PointF(459.0f, 1397.0f), PointF(475.0f, 1397.0f)))
        segments.add(LineSegment(PointF(475.0f, 1397.0f), PointF(494.0f, 1392.0f)))
        segments.add(LineSegment(PointF(494.0f, 1392.0f), PointF(510.0f, 1382.0f)))
        segments.add(LineSegment(PointF(510.0f, 1382.0f), PointF(524.0f, 1366.0f)))
        segments.add(LineSegment(PointF(524.0f, 1366.0f), PointF(532.0f, 1349.0f)))
        segments.add(LineSegment(PointF(532.0f, 1349.0f), PointF(535.0f, 1332.0f)))
        segments.add(LineSegment(PointF(535.0f, 1332.0f), PointF(543.0f, 1284.0f)))
        segments.add(LineSegment(PointF(543.0f, 1284.0f), PointF(552.0f, 1231.0f)))
        // The tongue's right side climbs in long diagonals: (552,1231)→(594,974) is 42 by 257. A
        // bulge out to x 672 around y 744 then leads up to (673,505).
        segments.add(LineSegment(PointF(552.0f, 1231.0f), PointF(594.0f, 974.0f)))
        segments.add(LineSegment(PointF(594.0f, 974.0f), PointF(631.0f, 924.0f)))
        segments.add(LineSegment(PointF(631.0f, 924.0f), PointF(631.0f, 920.0f)))
        segments.add(LineSegment(PointF(631.0f, 920.0f), PointF(619.0f, 866.0f)))
        segments.add(LineSegment(PointF(619.0f, 866.0f), PointF(619.0f, 859.0f)))
        segments.add(LineSegment(PointF(619.0f, 859.0f), PointF(623.0f, 804.0f)))
        segments.add(LineSegment(PointF(623.0f, 804.0f), PointF(624.0f, 797.0f)))
        segments.add(LineSegment(PointF(624.0f, 797.0f), PointF(638.0f, 794.0f)))
        segments.add(LineSegment(PointF(638.0f, 794.0f), PointF(649.0f, 785.0f)))
        segments.add(LineSegment(PointF(649.0f, 785.0f), PointF(672.0f, 744.0f)))
        segments.add(LineSegment(PointF(672.0f, 744.0f), PointF(670.0f, 723.0f)))
        segments.add(LineSegment(PointF(670.0f, 723.0f), PointF(666.0f, 703.0f)))
        segments.add(LineSegment(PointF(666.0f, 703.0f), PointF(661.0f, 688.0f)))
        segments.add(LineSegment(PointF(661.0f, 688.0f), PointF(652.0f, 680.0f)))
        segments.add(LineSegment(PointF(652.0f, 680.0f), PointF(645.0f, 676.0f)))
        segments.add(LineSegment(PointF(645.0f, 676.0f), PointF(645.0f, 673.0f)))
        segments.add(LineSegment(PointF(645.0f, 673.0f), PointF(649.0f, 650.0f)))
        segments.add(LineSegment(PointF(649.0f, 650.0f), PointF(652.0f, 632.0f)))
        segments.add(LineSegment(PointF(652.0f, 632.0f), PointF(673.0f, 505.0f)))
        segments.add(LineSegment(PointF(673.0f, 505.0f), PointF(672.0f, 488.0f)))
        segments.add(LineSegment(PointF(672.0f, 488.0f), PointF(667.0f, 473.0f)))
        segments.add(LineSegment(PointF(667.0f, 473.0f), PointF(661.0f, 463.0f)))
        segments.add(LineSegment(PointF(661.0f, 463.0f), PointF(654.0f, 454.0f)))
        segments.add(LineSegment(PointF(654.0f, 454.0f), PointF(643.0f, 446.0f)))
        segments.add(LineSegment(PointF(643.0f, 446.0f), PointF(631.0f, 441.0f)))
        segments.add(LineSegment(PointF(631.0f, 441.0f), PointF(624.0f, 440.0f)))
        // The tongue's top is flat at y 440 from x 624 to 453 (171 long), with rounded corners
        // into its right side and into its left side, which runs straight at x 401 from y 501 to
        // 874.
        segments.add(LineSegment(PointF(624.0f, 440.0f), PointF(453.0f, 440.0f)))
        segments.add(LineSegment(PointF(453.0f, 440.0f), PointF(446.0f, 441.0f)))
        segments.add(LineSegment(PointF(446.0f, 441.0f), PointF(432.0f, 447.0f)))
        segments.add(LineSegment(PointF(432.0f, 447.0f), PointF(419.0f, 458.0f)))
        segments.add(LineSegment(PointF(419.0f, 458.0f), PointF(411.0f, 469.0f)))
        segments.add(LineSegment(PointF(411.0f, 469.0f), PointF(405.0f, 481.0f)))
        segments.add(LineSegment(PointF(405.0f, 481.0f), PointF(402.0f, 492.0f)))
        segments.add(LineSegment(PointF(402.0f, 492.0f), PointF(401.0f, 501.0f)))
        segments.add(LineSegment(PointF(401.0f, 501.0f), PointF(401.0f, 874.0f)))
        segments.add(LineSegment(PointF(401.0f, 874.0f), PointF(402.0f, 877.0f)))
        segments.add(LineSegment(PointF(402.0f, 877.0f), PointF(403.0f, 879.0f)))
        segments.add(LineSegment(PointF(403.0f, 879.0f), PointF(403.0f, 883.0f)))
        // Below the tongue's left side: (403,883)→(374,932), then a long edge (370,936)→(263,961)
        // that runs back out toward the hole's left wall near x 236.
        segments.add(LineSegment(PointF(403.0f, 883.0f), PointF(374.0f, 932.0f)))
        segments.add(LineSegment(PointF(374.0f, 932.0f), PointF(370.0f, 936.0f)))
        segments.add(LineSegment(PointF(370.0f, 936.0f), PointF(263.0f, 961.0f)))
        segments.add(LineSegment(PointF(263.0f, 961.0f), PointF(236.0f, 968.0f)))
        segments.add(LineSegment(PointF(236.0f, 968.0f), PointF(236.0f, 959.0f)))
        segments.add(LineSegment(PointF(236.0f, 959.0f), PointF(235.0f, 958.0f)))
        // The upper left side runs at x 235 from y 958 to 349, then two diagonals climb up-right
        // to the start at (281,219).
        segments.add(LineSegment(PointF(235.0f, 958.0f), PointF(235.0f, 349.0f)))
        segments.add(LineSegment(PointF(235.0f, 349.0f), PointF(257.0f, 288.0f)))
        segments.add(LineSegment(PointF(257.0f, 288.0f), PointF(275.0f, 235.0f)))
        segments.add(LineSegment(PointF(275.0f, 235.0f), PointF(281.0f, 219.0f))) //Last wall point

        return segments
    }

    fun holeEightObstacle(): MutableList<LineSegment> {
        // One closed 36-segment loop: a disc about 183 wide (x 63–246), centred near (155,155),
        // with four rectangular prongs 17–19 wide and about 40 long. The prongs point up, right,
        // down and left and reach the outer bounds of x 23–286 and y 23–286.
        val segments = mutableListOf<LineSegment>()
        segments.add(LineSegment(PointF(146.0f, 23.0f), PointF(163.0f, 24.0f)))
        // The top prong's right edge runs from (163,24) down to (163,63), where the disc's
        // upper-right arc starts.
        segments.add(LineSegment(PointF(163.0f, 24.0f), PointF(163.0f, 63.0f)))
        segments.add(LineSegment(PointF(163.0f, 63.0f), PointF(187.0f, 69.0f)))
        segments.add(LineSegment(PointF(187.0f, 69.0f), PointF(208.0f, 80.0f)))
        segments.add(LineSegment(PointF(208.0f, 80.0f), PointF(225.0f, 95.0f)))
        segments.add(LineSegment(PointF(225.0f, 95.0f), PointF(237.0f, 115.0f)))
        segments.add(LineSegment(PointF(237.0f, 115.0f), PointF(243.0f, 131.0f)))
        segments.add(LineSegment(PointF(243.0f, 131.0f), PointF(246.0f, 145.0f)))
        // Right prong: out along y 145–146 to x 286, down 17 units, and back along y 163–164 to
        // the disc at x 246.
        segments.add(LineSegment(PointF(246.0f, 145.0f), PointF(286.0f, 146.0f)))
        segments.add(LineSegment(PointF(286.0f, 146.0f), PointF(286.0f, 163.0f)))
        segments.add(LineSegment(PointF(286.0f, 163.0f), PointF(246.0f, 164.0f)))
        segments.add(LineSegment(PointF(246.0f, 164.0f), PointF(241.0f, 184.0f)))
        segments.add(LineSegment(PointF(241.0f, 184.0f), PointF(232.0f, 201.0f)))
        segments.add(LineSegment(PointF(232.0f, 201.0f), PointF(219.0f, 218.0f)))
        segments.add(LineSegment(PointF(219.0f, 218.0f), PointF(202.0f, 232.0f)))
        segments.add(LineSegment(PointF(202.0f, 232.0f), PointF(181.0f, 241.0f)))
        segments.add(LineSegment(PointF(181.0f, 241.0f), PointF(164.0f, 245.0f)))
        // Bottom prong: down at x 163–164 to y 285, across to (146,286), and back up to the disc
        // at (145,245).
        segments.add(LineSegment(PointF(164.0f, 245.0f), PointF(163.0f, 285.0f)))
        segments.add(LineSegment(PointF(163.0f, 285.0f), PointF(146.0f, 286.0f)))
        segments.add(LineSegment(PointF(146.0f, 286.0f), PointF(145.0f, 245.0f)))
        segments.add(LineSegment(PointF(145.0f, 245.0f), PointF(124.0f, 239.0f)))
        segments.add(LineSegment(PointF(124.0f, 239.0f), PointF(106.0f, 231.0f)))
        segments.add(LineSegment(PointF(106.0f, 231.0f), PointF(90.0f, 218.0f)))
        segments.add(LineSegment(PointF(90.0f, 218.0f), PointF(76.0f, 201.0f)))
        segments.add(LineSegment(PointF(76.0f, 201.0f), PointF(67.0f, 182.0f)))
        segments.add(LineSegment(PointF(67.0f, 182.0f), PointF(63.0f, 163.0f)))
        // Left prong: from the disc at (63,163) out to x 23, up 17 units, and back along y 146 to
        // (63,146).
        segments.add(LineSegment(PointF(63.0f, 163.0f), PointF(23.0f, 163.0f)))
        segments.add(LineSegment(PointF(23.0f, 163.0f), PointF(23.0f, 146.0f)))
        segments.add(LineSegment(PointF(23.0f, 146.0f), PointF(63.0f, 146.0f)))
        segments.add(LineSegment(PointF(63.0f, 146.0f), PointF(70.0f, 118.0f)))
        segments.add(LineSegment(PointF(70.0f, 118.0f), PointF(84.0f, 96.0f)))
        segments.add(LineSegment(PointF(84.0f, 96.0f), PointF(99.0f, 81.0f)))
        segments.add(LineSegment(PointF(99.0f, 81.0f), PointF(115.0f, 71.0f)))
        segments.add(LineSegment(PointF(115.0f, 71.0f), PointF(131.0f, 65.0f)))
        segments.add(LineSegment(PointF(131.0f, 65.0f), PointF(145.0f, 63.0f)))
        segments.add(LineSegment(PointF(145.0f, 63.0f), PointF(146.0f, 23.0f)))

        return segments
    }

    // Each function below returns one wall as a closed chain of LineSegment: every segment starts where the
    // one before it ended, and the last one ends back at the first point. Both outlines list their
    // points clockwise as drawn with y growing downward, so the inside is always on the same hand. A
    // new point must go between its neighbours in this order, or the chain crosses itself.

    // Closed outline of the hole nine course boundary.
    fun holeNineFirst(): MutableList<LineSegment> {
        // One closed boundary of 130 segments spanning x 174–837 and y 281–1680, made of three
        // rounded lobes stacked vertically and mirrored about x ≈ 505 (for example 243 + 767 =
        // 1010 and 174 + 837 = 1011). Most vertices are spaced 25 units apart in y, such as 363,
        // 388 and 413, down each side.
        val segments = mutableListOf<LineSegment>()

        // — Segment 1 —
        segments.add(LineSegment(PointF(491f, 281f), PointF(519f, 281f)))
        // — Segment 2 —
        segments.add(LineSegment(PointF(519f, 281f), PointF(548f, 285f)))
        // — Segment 3 —
        segments.add(LineSegment(PointF(548f, 285f), PointF(567f, 289f)))
        // — Segment 4 —
        segments.add(LineSegment(PointF(567f, 289f), PointF(629f, 313f)))
        // — Segment 5 —
        segments.add(LineSegment(PointF(629f, 313f), PointF(667f, 338f)))
        // — Segment 6 —
        segments.add(LineSegment(PointF(667f, 338f), PointF(695f, 363f)))
        // — Segment 7 —
        segments.add(LineSegment(PointF(695f, 363f), PointF(716f, 388f)))
        // — Segment 8 —
        segments.add(LineSegment(PointF(716f, 388f), PointF(732f, 413f)))
        // — Segment 9 —
        segments.add(LineSegment(PointF(732f, 413f), PointF(745f, 438f)))
        // — Segment 10 —
        segments.add(LineSegment(PointF(745f, 438f), PointF(754f, 463f)))
        // — Segment 11 —
        segments.add(LineSegment(PointF(754f, 463f), PointF(761f, 488f)))
        // — Segment 12 —
        segments.add(LineSegment(PointF(761f, 488f), PointF(765f, 513f)))
        // — Segment 13 —
        segments.add(LineSegment(PointF(765f, 513f), PointF(767f, 538f)))
        // — Segment 14 —
        segments.add(LineSegment(PointF(767f, 538f), PointF(766f, 563f)))
        // — Segment 15 —
        segments.add(LineSegment(PointF(766f, 563f), PointF(763f, 588f)))
        // — Segment 16 —
        segments.add(LineSegment(PointF(763f, 588f), PointF(758f, 613f)))
        // — Segment 17 —
        segments.add(LineSegment(PointF(758f, 613f), PointF(749f, 638f)))
        // — Segment 18 —
        segments.add(LineSegment(PointF(749f, 638f), PointF(738f, 663f)))
        // — Segment 19 —
        segments.add(LineSegment(PointF(738f, 663f), PointF(723f, 688f)))
        // — Segment 20 —
        segments.add(LineSegment(PointF(723f, 688f), PointF(704f, 713f)))
        // — Segment 21 —
        segments.add(LineSegment(PointF(704f, 713f), PointF(704f, 716f)))
        // — Segment 22 —
        segments.add(LineSegment(PointF(704f, 716f), PointF(730f, 738f)))
        // — Segment 23 —
        segments.add(LineSegment(PointF(730f, 738f), PointF(755f, 763f)))
        // — Segment 24 —
        segments.add(LineSegment(PointF(755f, 763f), PointF(775f, 788f)))
        // — Segment 25 —
        segments.add(LineSegment(PointF(775f, 788f), PointF(791f, 813f)))
        // — Segment 26 —
        segments.add(LineSegment(PointF(791f, 813f), PointF(805f, 838f)))
        // — Segment 27 —
        segments.add(LineSegment(PointF(805f, 838f), PointF(815f, 863f)))
        // — Segment 28 —
        segments.add(LineSegment(PointF(815f, 863f), PointF(823f, 888f)))
        // — Segment 29 —
        segments.add(LineSegment(PointF(823f, 888f), PointF(830f, 913f)))
        // — Segment 30 —
        segments.add(LineSegment(PointF(830f, 913f), PointF(834f, 938f)))
        // — Segment 31 —
        segments.add(LineSegment(PointF(834f, 938f), PointF(836f, 963f)))
        // — Segment 32 —
        segments.add(LineSegment(PointF(836f, 963f), PointF(837f, 988f)))
        // — Segment 33 —
        segments.add(LineSegment(PointF(837f, 988f), PointF(835f, 1013f)))
        // — Segment 34 —
        segments.add(LineSegment(PointF(835f, 1013f), PointF(832f, 1038f)))
        // — Segment 35 —
        segments.add(LineSegment(PointF(832f, 1038f), PointF(827f, 1063f)))
        // — Segment 36 —
        segments.add(LineSegment(PointF(827f, 1063f), PointF(819f, 1088f)))
        // — Segment 37 —
        segments.add(LineSegment(PointF(819f, 1088f), PointF(809f, 1113f)))
        // — Segment 38 —
        segments.add(LineSegment(PointF(809f, 1113f), PointF(797f, 1138f)))
        // — Segment 39 —
        segments.add(LineSegment(PointF(797f, 1138f), PointF(782f, 1163f)))
        // — Segment 40 —
        segments.add(LineSegment(PointF(782f, 1163f), PointF(764f, 1188f)))
        // — Segment 41 —
        segments.add(LineSegment(PointF(764f, 1188f), PointF(741f, 1213f)))
        // — Segment 42 —
        segments.add(LineSegment(PointF(741f, 1213f), PointF(714f, 1238f)))
        // — Segment 43 —
        segments.add(LineSegment(PointF(714f, 1238f), PointF(704f, 1246f)))
        // — Segment 44 —
        segments.add(LineSegment(PointF(704f, 1246f), PointF(704f, 1249f)))
        // — Segment 45 —
        segments.add(LineSegment(PointF(704f, 1249f), PointF(715f, 1263f)))
        // — Segment 46 —
        segments.add(LineSegment(PointF(715f, 1263f), PointF(732f, 1288f)))
        // — Segment 47 —
        segments.add(LineSegment(PointF(732f, 1288f), PointF(745f, 1313f)))
        // — Segment 48 —
        segments.add(LineSegment(PointF(745f, 1313f), PointF(754f, 1338f)))
        // — Segment 49 —
        segments.add(LineSegment(PointF(754f, 1338f), PointF(761f, 1363f)))
        // — Segment 50 —
        segments.add(LineSegment(PointF(761f, 1363f), PointF(765f, 1388f)))
        // — Segment 51 —
        segments.add(LineSegment(PointF(765f, 1388f), PointF(767f, 1413f)))
        // — Segment 52 —
        segments.add(LineSegment(PointF(767f, 1413f), PointF(766f, 1438f)))
        // — Segment 53 —
        segments.add(LineSegment(PointF(766f, 1438f), PointF(763f, 1463f)))
        // — Segment 54 —
        segments.add(LineSegment(PointF(763f, 1463f), PointF(758f, 1488f)))
        // — Segment 55 —
        segments.add(LineSegment(PointF(758f, 1488f), PointF(749f, 1513f)))
        // — Segment 56 —
        segments.add(LineSegment(PointF(749f, 1513f), PointF(738f, 1538f)))
        // — Segment 57 —
        segments.add(LineSegment(PointF(738f, 1538f), PointF(723f, 1563f)))
        // — Segment 58 —
        segments.add(LineSegment(PointF(723f, 1563f), PointF(704f, 1588f)))
        // — Segment 59 —
        segments.add(LineSegment(PointF(704f, 1588f), PointF(680f, 1613f)))
        // — Segment 60 —
        segments.add(LineSegment(PointF(680f, 1613f), PointF(647f, 1638f)))
        // — Segment 61 —
        segments.add(LineSegment(PointF(647f, 1638f), PointF(598f, 1663f)))
        // — Segment 62 —
        segments.add(LineSegment(PointF(598f, 1663f), PointF(546f, 1677f)))
        // — Segment 63 —
        segments.add(LineSegment(PointF(546f, 1677f), PointF(510f, 1680f)))
        // — Segment 64 —
        segments.add(LineSegment(PointF(510f, 1680f), PointF(499f, 1680f)))
        // — Segment 65 —
        segments.add(LineSegment(PointF(499f, 1680f), PointF(481f, 1680f)))
        // — Segment 66 —
        segments.add(LineSegment(PointF(481f, 1680f), PointF(464f, 1678f)))
        // — Segment 67 —
        segments.add(LineSegment(PointF(464f, 1678f), PointF(444f, 1673f)))
        // — Segment 68 —
        segments.add(LineSegment(PointF(444f, 1673f), PointF(426f, 1668f)))
        // — Segment 69 —
        segments.add(LineSegment(PointF(426f, 1668f), PointF(412f, 1663f)))
        // — Segment 70 —
        segments.add(LineSegment(PointF(412f, 1663f), PointF(363f, 1638f)))
        // — Segment 71 —
        segments.add(LineSegment(PointF(363f, 1638f), PointF(330f, 1613f)))
        // — Segment 72 —
        segments.add(LineSegment(PointF(330f, 1613f), PointF(306f, 1588f)))
        // — Segment 73 —
        segments.add(LineSegment(PointF(306f, 1588f), PointF(287f, 1563f)))
        // — Segment 74 —
        segments.add(LineSegment(PointF(287f, 1563f), PointF(272f, 1538f)))
        // — Segment 75 —
        segments.add(LineSegment(PointF(272f, 1538f), PointF(261f, 1513f)))
        // — Segment 76 —
        segments.add(LineSegment(PointF(261f, 1513f), PointF(253f, 1488f)))
        // — Segment 77 —
        segments.add(LineSegment(PointF(253f, 1488f), PointF(247f, 1463f)))
        // — Segment 78 —
        segments.add(LineSegment(PointF(247f, 1463f), PointF(244f, 1438f)))
        // — Segment 79 —
        segments.add(LineSegment(PointF(244f, 1438f), PointF(243f, 1413f)))
        // — Segment 80 —
        segments.add(LineSegment(PointF(243f, 1413f), PointF(245f, 1388f)))
        // — Segment 81 —
        segments.add(LineSegment(PointF(245f, 1388f), PointF(249f, 1363f)))
        // — Segment 82 —
        segments.add(LineSegment(PointF(249f, 1363f), PointF(256f, 1338f)))
        // — Segment 83 —
        segments.add(LineSegment(PointF(256f, 1338f), PointF(265f, 1313f)))
        // — Segment 84 —
        segments.add(LineSegment(PointF(265f, 1313f), PointF(278f, 1288f)))
        // — Segment 85 —
        segments.add(LineSegment(PointF(278f, 1288f), PointF(295f, 1263f)))
        // — Segment 86 —
        segments.add(LineSegment(PointF(295f, 1263f), PointF(306f, 1250f)))
        // — Segment 87 —
        segments.add(LineSegment(PointF(306f, 1250f), PointF(306f, 1246f)))
        // — Segment 88 —
        segments.add(LineSegment(PointF(306f, 1246f), PointF(296f, 1238f)))
        // — Segment 89 —
        segments.add(LineSegment(PointF(296f, 1238f), PointF(269f, 1213f)))
        // — Segment 90 —
        segments.add(LineSegment(PointF(269f, 1213f), PointF(247f, 1188f)))
        // — Segment 91 —
        segments.add(LineSegment(PointF(247f, 1188f), PointF(228f, 1163f)))
        // — Segment 92 —
        segments.add(LineSegment(PointF(228f, 1163f), PointF(213f, 1138f)))
        // — Segment 93 —
        segments.add(LineSegment(PointF(213f, 1138f), PointF(201f, 1113f)))
        // — Segment 94 —
        segments.add(LineSegment(PointF(201f, 1113f), PointF(191f, 1088f)))
        // — Segment 95 —
        segments.add(LineSegment(PointF(191f, 1088f), PointF(184f, 1063f)))
        // — Segment 96 —
        segments.add(LineSegment(PointF(184f, 1063f), PointF(178f, 1038f)))
        // — Segment 97 —
        segments.add(LineSegment(PointF(178f, 1038f), PointF(175f, 1013f)))
        // — Segment 98 —
        segments.add(LineSegment(PointF(175f, 1013f), PointF(174f, 988f)))
        // — Segment 99 —
        segments.add(LineSegment(PointF(174f, 988f), PointF(174f, 963f)))
        // — Segment 100 —
        segments.add(LineSegment(PointF(174f, 963f), PointF(176f, 938f)))
        // — Segment 101 —
        segments.add(LineSegment(PointF(176f, 938f), PointF(181f, 913f)))
        // — Segment 102 —
        segments.add(LineSegment(PointF(181f, 913f), PointF(187f, 888f)))
        // — Segment 103 —
        segments.add(LineSegment(PointF(187f, 888f), PointF(195f, 863f)))
        // — Segment 104 —
        segments.add(LineSegment(PointF(195f, 863f), PointF(206f, 838f)))
        // — Segment 105 —
        segments.add(LineSegment(PointF(206f, 838f), PointF(219f, 813f)))
        // — Segment 106 —
        segments.add(LineSegment(PointF(219f, 813f), PointF(236f, 788f)))
        // — Segment 107 —
        segments.add(LineSegment(PointF(236f, 788f), PointF(256f, 763f)))
        // — Segment 108 —
        segments.add(LineSegment(PointF(256f, 763f), PointF(280f, 738f)))
        // — Segment 109 —
        segments.add(LineSegment(PointF(280f, 738f), PointF(306f, 716f)))
        // — Segment 110 —
        segments.add(LineSegment(PointF(306f, 716f), PointF(306f, 713f)))
        // — Segment 111 —
        segments.add(LineSegment(PointF(306f, 713f), PointF(287f, 688f)))
        // — Segment 112 —
        segments.add(LineSegment(PointF(287f, 688f), PointF(272f, 663f)))
        // — Segment 113 —
        segments.add(LineSegment(PointF(272f, 663f), PointF(261f, 638f)))
        // — Segment 114 —
        segments.add(LineSegment(PointF(261f, 638f), PointF(253f, 613f)))
        // — Segment 115 —
        segments.add(LineSegment(PointF(253f, 613f), PointF(247f, 588f)))
        // — Segment 116 —
        segments.add(LineSegment(PointF(247f, 588f), PointF(244f, 563f)))
        // — Segment 117 —
        segments.add(LineSegment(PointF(244f, 563f), PointF(243f, 538f)))
        // — Segment 118 —
        segments.add(LineSegment(PointF(243f, 538f), PointF(245f, 513f)))
        // — Segment 119 —
        segments.add(LineSegment(PointF(245f, 513f), PointF(249f, 488f)))
        // — Segment 120 —
        segments.add(LineSegment(PointF(249f, 488f), PointF(256f, 463f)))
        // — Segment 121 —
        segments.add(LineSegment(PointF(256f, 463f), PointF(265f, 438f)))
        // — Segment 122 —
        segments.add(LineSegment(PointF(265f, 438f), PointF(278f, 413f)))
        // — Segment 123 —
        segments.add(LineSegment(PointF(278f, 413f), PointF(294f, 388f)))
        // — Segment 124 —
        segments.add(LineSegment(PointF(294f, 388f), PointF(315f, 363f)))
        // — Segment 125 —
        segments.add(LineSegment(PointF(315f, 363f), PointF(343f, 338f)))
        // — Segment 126 —
        segments.add(LineSegment(PointF(343f, 338f), PointF(381f, 313f)))
        // — Segment 127 —
        segments.add(LineSegment(PointF(381f, 313f), PointF(447f, 288f)))
        // — Segment 128 —
        segments.add(LineSegment(PointF(447f, 288f), PointF(470f, 284f)))
        // — Segment 129 —
        segments.add(LineSegment(PointF(470f, 284f), PointF(478f, 282f)))
        // — Segment 130 —
        segments.add(LineSegment(PointF(478f, 282f), PointF(491f, 281f)))
        // The two pinches between the lobes are at y 713–716 and y 1246–1249; at both, the walls
        // come in to x 306 and 704, leaving 398 units between them. The middle lobe is the widest,
        // reaching x 174 and 837 near y 963–988, while the top and bottom lobes reach x 243 and
        // 767.
        return segments
    }

    // Closed outline of the first obstacle on hole nine.
    fun holeNineObstacle1(): List<LineSegment> {
        // One closed 41-segment loop, roughly round, spanning x 417–593 and y 662–850 and centred
        // near (505,756), on the same vertical line as holeNineFirst. Its y range covers that
        // outline's upper pinch at y 713–716, where the walls are at x 306 and 704. This leaves
        // gaps of 111 units on each side (417 − 306 and 704 − 593).
        val segments = mutableListOf<LineSegment>()

        // — Segment 1 —
        segments.add(LineSegment(PointF(490f, 662f), PointF(520f, 662f)))
        // — Segment 2 —
        segments.add(LineSegment(PointF(520f, 662f), PointF(545f, 670f)))
        // — Segment 3 —
        segments.add(LineSegment(PointF(545f, 670f), PointF(559f, 678f)))
        // — Segment 4 —
        segments.add(LineSegment(PointF(559f, 678f), PointF(568f, 686f)))
        // — Segment 5 —
        segments.add(LineSegment(PointF(568f, 686f), PointF(575f, 693f)))
        // — Segment 6 —
        segments.add(LineSegment(PointF(575f, 693f), PointF(580f, 700f)))
        // — Segment 7 —
        segments.add(LineSegment(PointF(580f, 700f), PointF(586f, 710f)))
        // — Segment 8 —
        segments.add(LineSegment(PointF(586f, 710f), PointF(590f, 719f)))
        // — Segment 9 —
        segments.add(LineSegment(PointF(590f, 719f), PointF(593f, 730f)))
        // — Segment 10 —
        segments.add(LineSegment(PointF(593f, 730f), PointF(593f, 748f)))
        // — Segment 11 —
        segments.add(LineSegment(PointF(593f, 748f), PointF(590f, 767f)))
        // — Segment 12 —
        segments.add(LineSegment(PointF(590f, 767f), PointF(588f, 782f)))
        // — Segment 13 —
        segments.add(LineSegment(PointF(588f, 782f), PointF(586f, 792f)))
        // — Segment 14 —
        segments.add(LineSegment(PointF(586f, 792f), PointF(581f, 805f)))
        // — Segment 15 —
        segments.add(LineSegment(PointF(581f, 805f), PointF(575f, 815f)))
        // — Segment 16 —
        segments.add(LineSegment(PointF(575f, 815f), PointF(567f, 825f)))
        // — Segment 17 —
        segments.add(LineSegment(PointF(567f, 825f), PointF(556f, 834f)))
        // — Segment 18 —
        segments.add(LineSegment(PointF(556f, 834f), PointF(541f, 843f)))
        // — Segment 19 —
        segments.add(LineSegment(PointF(541f, 843f), PointF(523f, 849f)))
        // — Segment 20 —
        segments.add(LineSegment(PointF(523f, 849f), PointF(516f, 850f)))
        // — Segment 21 —
        segments.add(LineSegment(PointF(516f, 850f), PointF(495f, 850f)))
        // — Segment 22 —
        segments.add(LineSegment(PointF(495f, 850f), PointF(489f, 849f)))
        // — Segment 23 —
        segments.add(LineSegment(PointF(489f, 849f), PointF(472f, 844f)))
        // — Segment 24 —
        segments.add(LineSegment(PointF(472f, 844f), PointF(457f, 836f)))
        // — Segment 25 —
        segments.add(LineSegment(PointF(457f, 836f), PointF(446f, 827f)))
        // — Segment 26 —
        segments.add(LineSegment(PointF(446f, 827f), PointF(438f, 818f)))
        // — Segment 27 —
        segments.add(LineSegment(PointF(438f, 818f), PointF(432f, 808f)))
        // — Segment 28 —
        segments.add(LineSegment(PointF(432f, 808f), PointF(426f, 794f)))
        // — Segment 29 —
        segments.add(LineSegment(PointF(426f, 794f), PointF(423f, 781f)))
        // — Segment 30 —
        segments.add(LineSegment(PointF(423f, 781f), PointF(421f, 765f)))
        // — Segment 31 —
        segments.add(LineSegment(PointF(421f, 765f), PointF(418f, 753f)))
        // — Segment 32 —
        segments.add(LineSegment(PointF(418f, 753f), PointF(417f, 747f)))
        // — Segment 33 —
        segments.add(LineSegment(PointF(417f, 747f), PointF(417f, 731f)))
        // — Segment 34 —
        segments.add(LineSegment(PointF(417f, 731f), PointF(420f, 720f)))
        // — Segment 35 —
        segments.add(LineSegment(PointF(420f, 720f), PointF(425f, 708f)))
        // — Segment 36 —
        segments.add(LineSegment(PointF(425f, 708f), PointF(435f, 693f)))
        // — Segment 37 —
        segments.add(LineSegment(PointF(435f, 693f), PointF(444f, 684f)))
        // — Segment 38 —
        segments.add(LineSegment(PointF(444f, 684f), PointF(453f, 677f)))
        // — Segment 39 —
        segments.add(LineSegment(PointF(453f, 677f), PointF(465f, 670f)))
        // — Segment 40 —
        segments.add(LineSegment(PointF(465f, 670f), PointF(478f, 665f)))
        // — Segment 41 —
        segments.add(LineSegment(PointF(478f, 665f), PointF(490f, 662f)))
        // Declared to return List, so callers see the result through a read-only type; the next
        // function returns the same kind of list as MutableList.
        return segments
    }

    // Builds the line segments that outline the second obstacle of hole nine.
    fun holeNineObstacle2(): MutableList<LineSegment> {
        // Three closed loops in one list, each a thin curved band. One loop ends and the next
        // begins after the edge that returns to (478,74), and again after the edge that returns to
        // (121,51).
        val lineSegments = mutableListOf<LineSegment>()

        // First band: the outer edge runs from (478,74) down the right side, through x 571 at y
        // 262–304, to (355,560). A cap goes to (352,548), and the inner edge runs back up through
        // (557,303) to (469,84), roughly 12–15 units inside the outer edge.
        lineSegments.add(LineSegment(PointF(478f, 74f), PointF(498f, 95f)))
        lineSegments.add(LineSegment(PointF(498f, 95f), PointF(515f, 116f)))
        lineSegments.add(LineSegment(PointF(515f, 116f), PointF(531f, 142f)))
        lineSegments.add(LineSegment(PointF(531f, 142f), PointF(544f, 166f)))
        lineSegments.add(LineSegment(PointF(544f, 166f), PointF(555f, 193f)))
        lineSegments.add(LineSegment(PointF(555f, 193f), PointF(564f, 228f)))
        lineSegments.add(LineSegment(PointF(564f, 228f), PointF(571f, 262f)))
        lineSegments.add(LineSegment(PointF(571f, 262f), PointF(571f, 304f)))
        lineSegments.add(LineSegment(PointF(571f, 304f), PointF(567f, 332f)))
        lineSegments.add(LineSegment(PointF(567f, 332f), PointF(561f, 359f)))
        lineSegments.add(LineSegment(PointF(561f, 359f), PointF(550f, 391f)))
        lineSegments.add(LineSegment(PointF(550f, 391f), PointF(537f, 420f)))
        lineSegments.add(LineSegment(PointF(537f, 420f), PointF(523f, 443f)))
        lineSegments.add(LineSegment(PointF(523f, 443f), PointF(505f, 467f)))
        lineSegments.add(LineSegment(PointF(505f, 467f), PointF(485f, 489f)))
        lineSegments.add(LineSegment(PointF(485f, 489f), PointF(466f, 506f)))
        lineSegments.add(LineSegment(PointF(466f, 506f), PointF(440f, 524f)))
        lineSegments.add(LineSegment(PointF(440f, 524f), PointF(406f, 543f)))
        lineSegments.add(LineSegment(PointF(406f, 543f), PointF(380f, 553f)))
        lineSegments.add(LineSegment(PointF(380f, 553f), PointF(355f, 560f)))
        lineSegments.add(LineSegment(PointF(355f, 560f), PointF(352f, 548f)))
        lineSegments.add(LineSegment(PointF(352f, 548f), PointF(393f, 533f)))
        lineSegments.add(LineSegment(PointF(393f, 533f), PointF(424f, 517f)))
        lineSegments.add(LineSegment(PointF(424f, 517f), PointF(456f, 496f)))
        lineSegments.add(LineSegment(PointF(456f, 496f), PointF(488f, 466f)))
        lineSegments.add(LineSegment(PointF(488f, 466f), PointF(518f, 425f)))
        lineSegments.add(LineSegment(PointF(518f, 425f), PointF(538f, 385f)))
        lineSegments.add(LineSegment(PointF(538f, 385f), PointF(549f, 348f)))
        lineSegments.add(LineSegment(PointF(549f, 348f), PointF(557f, 303f)))
        lineSegments.add(LineSegment(PointF(557f, 303f), PointF(556f, 260f)))
        lineSegments.add(LineSegment(PointF(556f, 260f), PointF(549f, 219f)))
        lineSegments.add(LineSegment(PointF(549f, 219f), PointF(536f, 178f)))
        lineSegments.add(LineSegment(PointF(536f, 178f), PointF(519f, 144f)))
        lineSegments.add(LineSegment(PointF(519f, 144f), PointF(498f, 113f)))
        lineSegments.add(LineSegment(PointF(498f, 113f), PointF(469f, 84f)))
        lineSegments.add(LineSegment(PointF(469f, 84f), PointF(478f, 74f)))
        // Second band, at the upper left: a cap from (121,51) to (129,62), an edge down to
        // (20,225), a cap to (7,222), and a parallel edge back up through (87,79) to (121,51).
        lineSegments.add(LineSegment(PointF(121f, 51f), PointF(129f, 62f)))
        lineSegments.add(LineSegment(PointF(129f, 62f), PointF(100f, 86f)))
        lineSegments.add(LineSegment(PointF(100f, 86f), PointF(75f, 112f)))
        lineSegments.add(LineSegment(PointF(75f, 112f), PointF(56f, 137f)))
        lineSegments.add(LineSegment(PointF(56f, 137f), PointF(42f, 164f)))
        lineSegments.add(LineSegment(PointF(42f, 164f), PointF(31f, 191f)))
        lineSegments.add(LineSegment(PointF(31f, 191f), PointF(20f, 225f)))
        lineSegments.add(LineSegment(PointF(20f, 225f), PointF(7f, 222f)))
        lineSegments.add(LineSegment(PointF(7f, 222f), PointF(20f, 180f)))
        lineSegments.add(LineSegment(PointF(20f, 180f), PointF(36f, 144f)))
        lineSegments.add(LineSegment(PointF(36f, 144f), PointF(62f, 106f)))
        lineSegments.add(LineSegment(PointF(62f, 106f), PointF(87f, 79f)))
        lineSegments.add(LineSegment(PointF(87f, 79f), PointF(121f, 51f)))
        // Third band, at the lower left: a cap from (2,311) to (16,310), an edge down-right to
        // (187,536), a cap to (182,550), and an edge back up to (2,311). Near y 412 the two long
        // edges are about 15 units apart (x ≈ 47 and 32).
        lineSegments.add(LineSegment(PointF(2f, 311f), PointF(16f, 310f)))
        lineSegments.add(LineSegment(PointF(16f, 310f), PointF(21f, 341f)))
        lineSegments.add(LineSegment(PointF(21f, 341f), PointF(28f, 368f)))
        lineSegments.add(LineSegment(PointF(28f, 368f), PointF(37f, 392f)))
        lineSegments.add(LineSegment(PointF(37f, 392f), PointF(50f, 419f)))
        lineSegments.add(LineSegment(PointF(50f, 419f), PointF(67f, 445f)))
        lineSegments.add(LineSegment(PointF(67f, 445f), PointF(82f, 462f)))
        lineSegments.add(LineSegment(PointF(82f, 462f), PointF(98f, 480f)))
        lineSegments.add(LineSegment(PointF(98f, 480f), PointF(117f, 496f)))
        lineSegments.add(LineSegment(PointF(117f, 496f), PointF(138f, 512f)))
        lineSegments.add(LineSegment(PointF(138f, 512f), PointF(160f, 524f)))
        lineSegments.add(LineSegment(PointF(160f, 524f), PointF(187f, 536f)))
        lineSegments.add(LineSegment(PointF(187f, 536f), PointF(182f, 550f)))
        lineSegments.add(LineSegment(PointF(182f, 550f), PointF(152f, 535f)))
        lineSegments.add(LineSegment(PointF(152f, 535f), PointF(131f, 523f)))
        lineSegments.add(LineSegment(PointF(131f, 523f), PointF(107f, 506f)))
        lineSegments.add(LineSegment(PointF(107f, 506f), PointF(86f, 487f)))
        lineSegments.add(LineSegment(PointF(86f, 487f), PointF(68f, 467f)))
        lineSegments.add(LineSegment(PointF(68f, 467f), PointF(51f, 444f)))
        lineSegments.add(LineSegment(PointF(51f, 444f), PointF(32f, 412f)))
        lineSegments.add(LineSegment(PointF(32f, 412f), PointF(18f, 382f)))
        lineSegments.add(LineSegment(PointF(18f, 382f), PointF(9f, 352f)))
        lineSegments.add(LineSegment(PointF(9f, 352f), PointF(2f, 311f)))

        // Returned as MutableList, unlike holeNineObstacle1's List, so callers can add or remove
        // segments through the returned type.
        return lineSegments
    }
}
