package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

// Wall outlines for hole three and its obstacles, as chains of line segments.
class EGMGCollisions {

    /**
     * Closed outline of 120 segments that starts at (584,223), runs around the course and ends at
     * (584,223) again. Each segment starts where the previous one ended, so the order matters.
     * Reordering or dropping a segment opens a gap in the wall. Points span x 191..800 and y
     * 223..1702. Every call builds a new list with new PointF objects, so changing a returned
     * point does not affect later calls.
     */
    fun holeThreeFirst(): List<LineSegment> {
        val holeThree = mutableListOf<LineSegment>()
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
        // This one-unit step is part of the chain. Deleting it without moving a neighbouring
        // endpoint to match leaves a one-unit gap between (800,515) and (799,515).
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
        // This is the longest segment, about 568 units (dx -98, dy 560). Any split must keep the
        // endpoints (723,1101) and (625,1661) so the neighbouring segments still meet it.
        holeThree.add(LineSegment(PointF(723f, 1101f), PointF(625f, 1661f)))
        holeThree.add(LineSegment(PointF(625f, 1661f), PointF(620f, 1673f)))
        holeThree.add(LineSegment(PointF(620f, 1673f), PointF(613f, 1682f)))
        holeThree.add(LineSegment(PointF(613f, 1682f), PointF(601f, 1692f)))
        holeThree.add(LineSegment(PointF(601f, 1692f), PointF(591f, 1697f)))
        holeThree.add(LineSegment(PointF(591f, 1697f), PointF(578f, 1700f)))
        holeThree.add(LineSegment(PointF(578f, 1700f), PointF(578f, 1701f)))
        // Bottom edge of 223 units at y 1701..1702. The short segments on either side keep it
        // joined to the two rounded corners.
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
        holeThree.add(LineSegment(PointF(322f, 1625f), PointF(366f, 1179f)))
        holeThree.add(LineSegment(PointF(366f, 1179f), PointF(374f, 1082f)))
        holeThree.add(LineSegment(PointF(374f, 1082f), PointF(376f, 1057f)))
        holeThree.add(LineSegment(PointF(376f, 1057f), PointF(377f, 1041f)))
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
        holeThree.add(LineSegment(PointF(541f, 231f), PointF(572f, 225f)))
        holeThree.add(LineSegment(PointF(572f, 225f), PointF(572f, 224f)))
        holeThree.add(LineSegment(PointF(572f, 224f), PointF(584f, 224f)))
        // Closes the loop by returning to the first point. Without it the outline stays open
        // between (584,224) and (584,223).
        holeThree.add(LineSegment(PointF(584f, 224f), PointF(584f, 223f)))
        return holeThree
    }
    /**
     * One list holds two separate closed loops. The first has 28 segments within x 363..518, y
     * 1032..1184. The second has 12 segments within x 571..645, y 1400..1474. Code that walks this
     * list must not assume consecutive segments always share an endpoint: segment 28 ends at
     * (414,1032) and segment 29 starts at (606,1400).
     */
    fun holeThreeObstacle1(): List<LineSegment> {
        val obstacle1 = mutableListOf<LineSegment>()
        obstacle1.add(LineSegment(PointF(414f, 1032f), PointF(430f, 1032f)))
        obstacle1.add(LineSegment(PointF(430f, 1032f), PointF(446f, 1038f)))
        obstacle1.add(LineSegment(PointF(446f, 1038f), PointF(457f, 1048f)))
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
        // Ends the first loop at its own starting point (414,1032).
        obstacle1.add(LineSegment(PointF(391f, 1045f), PointF(414f, 1032f)))

        // Start of the second loop, not joined to the segment before it.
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
        // One-unit closing segment from (605,1400) back to the loop's first point (606,1400).
        obstacle1.add(LineSegment(PointF(605f, 1400f), PointF(606f, 1400f)))
        return obstacle1
    }

    /**
     * Closed loop of 14 segments within x 16..91, y 16..91. These points sit near the origin,
     * below the outline's smallest x of 191, so as returned they lie outside the area the outline
     * covers.
     */
    fun holeThreeObstacle2(): List<LineSegment> {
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
        // Returns to the first point (55,16), closing the loop.
        obstacle2.add(LineSegment(PointF(40f, 18f), PointF(55f, 16f)))
        return obstacle2
    }

    /**
     * Closed loop of 14 segments within x 16..90, y 277..352, about 261 units below obstacle2. It
     * is not an exact shifted copy: obstacle2's second point is (71,19) while this one is
     * (69,280). Edits to one shape therefore do not carry over to the other.
     */
    fun holeThreeObstacle3(): List<LineSegment> {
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
        // Returns to the first point (55,277), closing the loop.
        obstacle3.add(LineSegment(PointF(41f, 279f), PointF(55f, 277f)))
        return obstacle3
    }

}
