package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

// Collision outlines for the mini golf holes, each built as a closed chain of line segments.
class EGMGCollisions {

    /**
     * Builds the first of three thin bands that together trace most of a ring. Obstacles 2 and 3
     * continue it clockwise, down the right side and along the bottom. Every call creates new
     * PointF objects, so a caller that moves or scales the points does not change later calls.
     */
    fun holeSevenObstacle1(): List<LineSegment> {
        val data: MutableList<LineSegment> = mutableListOf()

        // The first run is the outer edge, from (80,53) over the top at (208,0) to (395,80). Each
        // segment starts where the previous one ended.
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
        // This is the end cap. The band is about 15 units thick: the outer edge passes (208,0) and
        // the inner edge passes (203,16).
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
        // Closes the chain at the first start point. Removing or moving this segment leaves a gap
        // in the outline.
        data.add(LineSegment(PointF(88f, 63f), PointF(80f, 53f)))

        return data
    }

    fun holeSevenObstacle2(): List<LineSegment> {
        val data: MutableList<LineSegment> = mutableListOf()

        // Starts at (396,82), one to two units from obstacle 1's corner at (395,80), so the two
        // bands nearly touch at the upper right.
        data.add(LineSegment(PointF(396f, 82f), PointF(418f, 110f)))
        data.add(LineSegment(PointF(418f, 110f), PointF(435f, 150f)))
        data.add(LineSegment(PointF(435f, 150f), PointF(446f, 195f)))
        data.add(LineSegment(PointF(446f, 195f), PointF(446f, 248f)))
        data.add(LineSegment(PointF(446f, 248f), PointF(439f, 289f)))
        data.add(LineSegment(PointF(439f, 289f), PointF(425f, 326f)))
        data.add(LineSegment(PointF(425f, 326f), PointF(406f, 357f)))
        data.add(LineSegment(PointF(406f, 357f), PointF(369f, 396f)))
        // (369,396) is also a vertex of obstacle 3, so the right and bottom bands meet at this
        // point. Moving it in one list but not the other opens or overlaps the joint.
        data.add(LineSegment(PointF(369f, 396f), PointF(360f, 384f)))
        data.add(LineSegment(PointF(360f, 384f), PointF(391f, 351f)))
        data.add(LineSegment(PointF(391f, 351f), PointF(413f, 316f)))
        data.add(LineSegment(PointF(413f, 316f), PointF(427f, 277f)))
        data.add(LineSegment(PointF(427f, 277f), PointF(435f, 239f)))
        data.add(LineSegment(PointF(435f, 239f), PointF(433f, 192f)))
        data.add(LineSegment(PointF(433f, 192f), PointF(423f, 150f)))
        data.add(LineSegment(PointF(423f, 150f), PointF(406f, 117f)))
        data.add(LineSegment(PointF(406f, 117f), PointF(386f, 89f)))
        // Closes the chain at (396,82).
        data.add(LineSegment(PointF(386f, 89f), PointF(396f, 82f)))

        return data
    }

    fun holeSevenObstacle3(): List<LineSegment> {
        val data: MutableList<LineSegment> = mutableListOf()

        // Here the inner edge comes first, the reverse of obstacle 1. It ends at the cap near
        // (360,386).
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
        // With obstacle 1 ending at (80,53) and this one at (53,370), the ring stays open on the
        // left for about 300 units of height.
        data.add(LineSegment(PointF(53f, 370f), PointF(66f, 359f)))

        return data
    }

    /**
     * Builds a single closed outline of 131 segments spanning x 273 to 735 and y 220 to 1571.
     */
    fun holeSevenSecond(): List<LineSegment> {
        val data: MutableList<LineSegment> = mutableListOf()

        // Several segments are only one or two units long, such as (726,429)-(727,429) and
        // (488,221)-(488,220). They keep every end point equal to the next start, so removing one
        // breaks the chain unless its neighbours are moved to meet.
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
        data.add(LineSegment(PointF(727f, 516f), PointF(688f, 516f)))
        // Between x 688 and 613 the bottom edge rises from y 516 to y 508, an 8-unit notch.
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
        // The right wall at x 425 runs down to y 811. A wedge then juts left to x 359 and returns
        // at y 949, which narrows the gap to the left wall at x 273 from 152 to 86 units.
        data.add(LineSegment(PointF(425f, 445f), PointF(425f, 811f)))
        data.add(LineSegment(PointF(425f, 811f), PointF(359f, 879f)))
        data.add(LineSegment(PointF(359f, 879f), PointF(359f, 881f)))
        data.add(LineSegment(PointF(359f, 881f), PointF(425f, 949f)))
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
        data.add(LineSegment(PointF(589f, 1353f), PointF(589f, 1207f)))
        data.add(LineSegment(PointF(589f, 1207f), PointF(588f, 1205f)))
        // From (589,1207) the outline goes left to x 509, up to y 1063, right to x 735, then down
        // the outer wall. This closes the loop around the curved bottom.
        data.add(LineSegment(PointF(588f, 1205f), PointF(509f, 1205f)))
        data.add(LineSegment(PointF(509f, 1205f), PointF(509f, 1063f)))
        data.add(LineSegment(PointF(509f, 1063f), PointF(735f, 1063f)))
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
        data.add(LineSegment(PointF(273f, 1366f), PointF(273f, 1180f)))
        data.add(LineSegment(PointF(273f, 1180f), PointF(360f, 1180f)))
        // Wedges from the left wall at x 273 reach x 360 here and again at y 533 to 535. Each
        // leaves 65 units to the right wall at x 425.
        data.add(LineSegment(PointF(360f, 1180f), PointF(360f, 1178f)))
        data.add(LineSegment(PointF(360f, 1178f), PointF(275f, 1110f)))
        data.add(LineSegment(PointF(275f, 1110f), PointF(273f, 1110f)))
        data.add(LineSegment(PointF(273f, 1110f), PointF(273f, 910f)))
        // Over y 849 to 910 the left wall steps out from x 273 to x 274 and back.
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
        // Closes the chain at the start point (488,220).
        data.add(LineSegment(PointF(488f, 221f), PointF(488f, 220f)))

        return data
    }
}
