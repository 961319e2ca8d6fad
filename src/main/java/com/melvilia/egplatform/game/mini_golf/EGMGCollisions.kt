package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

// Collision outlines of the course, each given as a closed chain of wall segments.
class EGMGCollisions {
    /**
     * Builds one closed outline that starts and ends at (341, 19). Each segment begins where the
     * previous one ends, so adding or removing a point means editing both neighbouring segments. A
     * fresh list of new PointF objects is built on every call, so a caller may change the points
     * without affecting later calls.
     */
    fun holeOneFirst(): List<LineSegment> {
        val quadList = mutableListOf<LineSegment>()

        // Three upright channels, each 50 wide at y=19 (341–391, 479–529 and 616–666), run down to
        // y=394.
        quadList.add(LineSegment(PointF(341F, 19F), PointF(391F, 19F)))
        quadList.add(LineSegment(PointF(391F, 19F), PointF(391F, 394F)))
        // Between neighbouring channels the wall steps up into a 59-wide ledge: 406–465 rises to
        // y=374, and 543–602 rises to y=373.
        quadList.add(LineSegment(PointF(391F, 394F), PointF(406F, 394F)))
        quadList.add(LineSegment(PointF(406F, 394F), PointF(406F, 374F)))
        quadList.add(LineSegment(PointF(406F, 374F), PointF(465F, 374F)))
        quadList.add(LineSegment(PointF(465F, 374F), PointF(465F, 394F)))
        quadList.add(LineSegment(PointF(465F, 394F), PointF(479F, 394F)))
        quadList.add(LineSegment(PointF(479F, 394F), PointF(479F, 19F)))
        quadList.add(LineSegment(PointF(479F, 19F), PointF(529F, 19F)))
        quadList.add(LineSegment(PointF(529F, 19F), PointF(529F, 394F)))
        quadList.add(LineSegment(PointF(529F, 394F), PointF(543F, 394F)))
        quadList.add(LineSegment(PointF(543F, 394F), PointF(543F, 373F)))
        quadList.add(LineSegment(PointF(543F, 373F), PointF(602F, 373F)))
        quadList.add(LineSegment(PointF(602F, 373F), PointF(602F, 394F)))
        quadList.add(LineSegment(PointF(602F, 394F), PointF(616F, 394F)))
        quadList.add(LineSegment(PointF(616F, 394F), PointF(616F, 19F)))
        quadList.add(LineSegment(PointF(616F, 19F), PointF(666F, 19F)))
        quadList.add(LineSegment(PointF(666F, 19F), PointF(666F, 394F)))
        quadList.add(LineSegment(PointF(666F, 394F), PointF(673F, 394F)))
        // The right wall bulges out from x=673 to its widest point, x=768 at y=957, then returns
        // to x=673 at y=1161. The left side does the same from x=335 out to x=240, so both bulges
        // reach 95 units past their straight walls.
        quadList.add(LineSegment(PointF(673F, 394F), PointF(673F, 757F)))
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
        quadList.add(LineSegment(PointF(673F, 1161F), PointF(673F, 1686F)))
        // The bottom edge runs 338 units, from x=673 back to x=335.
        quadList.add(LineSegment(PointF(673F, 1686F), PointF(335F, 1686F)))
        quadList.add(LineSegment(PointF(335F, 1686F), PointF(335F, 1161F)))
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
        quadList.add(LineSegment(PointF(335F, 757F), PointF(335F, 394F)))
        quadList.add(LineSegment(PointF(335F, 394F), PointF(341F, 394F)))
        // This segment returns to the start point; without it the outline stays open at the top
        // left.
        quadList.add(LineSegment(PointF(341F, 394F), PointF(341F, 19F)))

        return quadList
    }

    /**
     * A rectangle spanning x 176–832 and y 308–1484 (656 by 1176), with each corner cut by a
     * diagonal 36 units along each axis. The segments go top edge first, then right, bottom and
     * left, and the last one closes back at (212, 308).
     */
    fun holeOneSecond(): List<LineSegment> {
        val quadList = mutableListOf<LineSegment>()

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
     * A closed outline that starts and ends at (191, 22). It is a rounded body spanning x 91–312
     * and y 22–243, with a tab on its right side.
     */
    fun holeOneFirstObstacle(): List<LineSegment> {
        val quadList = mutableListOf<LineSegment>()

        quadList.add(LineSegment(PointF(191F, 22F), PointF(212F, 22F)))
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
        // The tab runs out to x=376 between y=124 and y=154, making it 30 tall. Its outer corners
        // are trimmed by short diagonal segments.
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
        // This segment meets the first point again and so closes the outline.
        quadList.add(LineSegment(PointF(183F, 23F), PointF(191F, 22F)))

        return quadList
    }
}
