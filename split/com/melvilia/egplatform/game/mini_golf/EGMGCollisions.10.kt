package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

/**
 * Each function returns one wall as a closed chain of LineSegment: every segment starts where the
 * one before it ended, and the last one ends back at the first point. Both outlines list their
 * points clockwise as drawn with y growing downward, so the inside is always on the same hand. A
 * new point must go between its neighbours in this order, or the chain crosses itself.
 */
class EGMGCollisions {

    // Closed outline of the hole nine course boundary.
    fun holeNineFirst(): List<LineSegment> {
        // The right wall runs down from y 281 to y 1680 and the left wall comes back up, forming
        // three bulges joined by two narrow waists. The waists sit near y 713 to 716 and y 1246 to
        // 1250, where the walls are at x 306 and x 704, which leaves 398 units between them. The
        // middle bulge is the widest, from x 174 to x 837, so 663 units. The outline is close to a
        // mirror image about x 505: 243 + 767 = 1010, 306 + 704 = 1010 and 174 + 837 = 1011. A
        // point moved on one side needs its partner moved too, or the shape goes lopsided.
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
        // This holds 130 segments. The list and every PointF in it are created new on each call,
        // so changes a caller makes to the result do not carry over to the next call.
        return segments
    }

    // Closed outline of the first obstacle on hole nine.
    fun holeNineObstacle1(): List<LineSegment> {
        // The obstacle is a closed loop of 41 segments that starts and ends at (490,662). Its
        // bounds are x 417 to 593 and y 662 to 850, and it sits across the upper waist of the hole
        // nine outline. At y 716 its sides are at about x 421.7 and x 588.7. That leaves about
        // 115.7 units to the left wall at x 306 and about 115.3 units to the right wall at x 704,
        // so the ball has a path of near equal width on either side. Moving or widening the
        // obstacle, or moving the waist points, changes those gaps.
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
        // Like the course outline, this builds a fresh list and fresh points on every call.
        return segments
    }
}
