package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

// Wall and obstacle collision geometry for the mini golf game.
class EGMGCollisions
{
    // Line segments for hole four: the closed outer wall of the course, then a closed obstacle.
    fun holeFourFirst(): List<LineSegment> {
        // The list and every PointF in it are created new on each call, so nothing is shared
        // between calls.
        val wallsF = ArrayList<LineSegment>()

        // Outer wall
        wallsF.add(LineSegment(PointF(480f, 90f), PointF(530f, 90f))) // Top wall: 90
        // Each segment starts exactly where the one before it ends, so the outer wall is one
        // unbroken loop from (480, 90) back to (480, 90); any edit must keep that chain joined or
        // it leaves an opening in the wall.
        wallsF.add(LineSegment(PointF(530f, 90f), PointF(530f, 260f))) // Right wall
        // These three short segments bevel the corner instead of leaving a square join.
        wallsF.add(LineSegment(PointF(530f, 260f), PointF(532f, 262f))) // Corner 1
        wallsF.add(LineSegment(PointF(532f, 262f), PointF(540f, 262f))) // Corner 2
        wallsF.add(LineSegment(PointF(540f, 262f), PointF(544f, 257f))) // Corner 3
        wallsF.add(LineSegment(PointF(544f, 257f), PointF(544f, 217f)))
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
        // One-unit steps like this join two runs whose ends differ by a single unit; removing one
        // opens a one-unit gap in the loop.
        wallsF.add(LineSegment(PointF(668f, 295f), PointF(668f, 296f)))
        wallsF.add(LineSegment(PointF(668f, 296f), PointF(792f, 296f))) // Long horizontal wall at Y=296
        wallsF.add(LineSegment(PointF(792f, 296f), PointF(792f, 297f))) // 296 -> 297
        wallsF.add(LineSegment(PointF(792f, 297f), PointF(799f, 297f)))
        wallsF.add(LineSegment(PointF(799f, 297f), PointF(799f, 298f))) // Down to 298
        wallsF.add(LineSegment(PointF(799f, 298f), PointF(805f, 301f)))
        wallsF.add(LineSegment(PointF(805f, 301f), PointF(812f, 309f)))
        wallsF.add(LineSegment(PointF(812f, 309f), PointF(814f, 315f)))
        wallsF.add(LineSegment(PointF(814f, 315f), PointF(815f, 315f)))
        // Straight run 100 long at x = 815, then a one-unit step out to x = 816.
        wallsF.add(LineSegment(PointF(815f, 315f), PointF(815f, 415f))) // Right wall down: 415
        wallsF.add(LineSegment(PointF(815f, 415f), PointF(816f, 415f)))

        wallsF.add(LineSegment(PointF(816f, 415f), PointF(816f, 519f)))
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
        wallsF.add(LineSegment(PointF(902f, 635f), PointF(902f, 679f)))
        // The wall steps in 10 units (902 to 892) before curving round into the pocket below.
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
        wallsF.add(LineSegment(PointF(890f, 743f), PointF(887f, 744f)))

        wallsF.add(LineSegment(PointF(887f, 744f), PointF(885f, 747f)))
        wallsF.add(LineSegment(PointF(885f, 747f), PointF(885f, 752f)))

        wallsF.add(LineSegment(PointF(885f, 752f), PointF(889f, 757f)))
        wallsF.add(LineSegment(PointF(889f, 757f), PointF(901f, 757f)))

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

        // Slants 95 across and 95 down to a 7-unit flat tip at x = 690 (1080 to 1087).
        wallsF.add(LineSegment(PointF(785f, 985f), PointF(690f, 1080f)))
        wallsF.add(LineSegment(PointF(690f, 1080f), PointF(690f, 1087f)))
        // Returns 97 across and 98 down, so this side is not quite 45 degrees, unlike the one
        // above.
        wallsF.add(LineSegment(PointF(690f, 1087f), PointF(787f, 1185f)))
        wallsF.add(LineSegment(PointF(787f, 1185f), PointF(845f, 1185f)))
        wallsF.add(LineSegment(PointF(845f, 1185f), PointF(846f, 1650f)))

        // The wall above drifts from x = 845 to 846 over 465 units of height; this step brings it
        // back to 845 before the corner curve.
        wallsF.add(LineSegment(PointF(846f, 1650f), PointF(845f, 1650f)))
        wallsF.add(LineSegment(PointF(845f, 1650f), PointF(843f, 1663f)))
        wallsF.add(LineSegment(PointF(843f, 1663f), PointF(837f, 1676f)))
        wallsF.add(LineSegment(PointF(837f, 1676f), PointF(831f, 1684f)))
        wallsF.add(LineSegment(PointF(831f, 1684f), PointF(823f, 1691f)))
        wallsF.add(LineSegment(PointF(823f, 1691f), PointF(814f, 1696f)))
        wallsF.add(LineSegment(PointF(814f, 1696f), PointF(807f, 1699f)))
        wallsF.add(LineSegment(PointF(807f, 1699f), PointF(798f, 1700f)))
        wallsF.add(LineSegment(PointF(798f, 1700f), PointF(798f, 1701f)))
        // The longest run in the course, 588 long (798 to 210).
        wallsF.add(LineSegment(PointF(798f, 1701f), PointF(210f, 1701f))) // Long bottom wall at Y=1701
        wallsF.add(LineSegment(PointF(210f, 1701f), PointF(210f, 1700f)))
        wallsF.add(LineSegment(PointF(210f, 1700f), PointF(202f, 1699f)))
        wallsF.add(LineSegment(PointF(202f, 1699f), PointF(188f, 1693f)))
        wallsF.add(LineSegment(PointF(188f, 1693f), PointF(179f, 1686f)))
        wallsF.add(LineSegment(PointF(179f, 1686f), PointF(171f, 1676f)))
        wallsF.add(LineSegment(PointF(171f, 1676f), PointF(165f, 1663f)))
        wallsF.add(LineSegment(PointF(165f, 1663f), PointF(163f, 1651f)))
        wallsF.add(LineSegment(PointF(163f, 1651f), PointF(162f, 1651f)))
        // The left side roughly mirrors the right around x ≈ 503.5 (162 + 845 = 1007, 222 + 785 =
        // 1007), but not exactly (36 + 970 = 1006, 480 + 530 = 1010), so each side's numbers have
        // to be worked out on their own.
        wallsF.add(LineSegment(PointF(162f, 1651f), PointF(162f, 1185f)))

        // Climb left lane towards Y=1185
        wallsF.add(LineSegment(PointF(162f, 1185f), PointF(219f, 1185f)))
        // Mirror of the wedge on the right: 98 across and 98 up to a tip at x = 317 (317 + 690 =
        // 1007).
        wallsF.add(LineSegment(PointF(219f, 1185f), PointF(317f, 1087f)))
        wallsF.add(LineSegment(PointF(317f, 1087f), PointF(317f, 1080f)))
        wallsF.add(LineSegment(PointF(317f, 1080f), PointF(222f, 985f)))
        wallsF.add(LineSegment(PointF(222f, 985f), PointF(161f, 985f)))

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
        // The left pocket's back run is 82 long (118 to 36), the right one's is 80 (970 to 890).
        wallsF.add(LineSegment(PointF(118f, 743f), PointF(36f, 743f)))  // Bottom back wall: Y=743

        // Pocket end wall, 49 tall (694 to 743), the same height as the right pocket's back wall.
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
        // 125 long (213 to 338), one more than the matching run on the right (668 to 792).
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
        // Closes the outer loop on the start point of the first segment, (480, 90).
        wallsF.add(LineSegment(PointF(480f, 260f), PointF(480f, 90f)))   // Long wall back to the start

        // Chướng ngại vật
        wallsF.add(LineSegment(PointF(444f, 400f), PointF(564f, 400f)))
        // The obstacle is a second closed loop, separate from the outer wall, starting and ending
        // at (444, 400).
        wallsF.add(LineSegment(PointF(564f, 400f), PointF(587f, 423f)))
        // The 6 is the height of this vertical tip, 429 - 423, not a width.
        wallsF.add(LineSegment(PointF(587f, 423f), PointF(587f, 429f))) // w=6
        // The obstacle spans 421 to 587 across (166) and 400 to 452 down (52); each slanted side
        // is 23 by 23, so it meets the flats at 45 degrees.
        wallsF.add(LineSegment(PointF(587f, 429f), PointF(564f, 452f)))
        // The bottom flat matches the top flat, 444 to 564, 120 long.
        wallsF.add(LineSegment(PointF(564f, 452f), PointF(444f, 452f)))
        wallsF.add(LineSegment(PointF(444f, 452f), PointF(421f, 429f)))
        wallsF.add(LineSegment(PointF(421f, 429f), PointF(421f, 423f))) // w=6
        wallsF.add(LineSegment(PointF(421f, 423f), PointF(444f, 400f)))
        return wallsF
    }

}
