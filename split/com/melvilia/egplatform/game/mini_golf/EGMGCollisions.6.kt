package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

import java.util.ArrayList

/**
 * Builds the line-segment outlines of the hole boundaries and obstacles for the mini golf course.
 */
class EGMGCollisions {

    /**
     * Outline with 45 segments spanning x 28–233 and y 25–268. Each call builds a new list and new
     * PointF objects, so a caller can change the result without affecting later calls.
     */
    fun holeFiveObstacle1(): List<LineSegment> {
        val data: MutableList<LineSegment> = ArrayList()
        // Segments are listed in walking order, and each one starts where the previous one ended.
        // Moving a point means editing two entries: the segment that ends there and the one that
        // starts there.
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
        // This closes the loop at 119,25, the start of the first segment.
        data.add(LineSegment(PointF(112f, 26f), PointF(119f, 25f)))
        return data
    }

    /**
     * Outline with 19 segments, built fresh on every call. The first 18 follow a curve from 196,65
     * round to 102,247.
     */
    fun holeFiveObstacle2(): List<LineSegment> {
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
        // One straight chord of about 205 units (94 across, 182 down) joins 102,247 back to the
        // start at 196,65 and closes the shape.
        data.add(LineSegment(PointF(102f, 247f), PointF(196f, 65f)))
        return data
    }

    /**
     * Outline with 34 segments spanning x 35–216 and y 41–222. Its bounding box lies inside that
     * of holeFiveObstacle1, about 7 to 46 units in from each side.
     */
    fun holeFiveObstacle3(): List<LineSegment> {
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
        // This closes the loop at 117,41, the start of the first segment.
        data.add(LineSegment(PointF(111f, 42f), PointF(117f, 41f)))
        return data
    }

    /**
     * Outline with 15 segments, built fresh on every call. Two long arms reach out to x 443–452
     * near the top, and a rounded lobe lies below them between x 19 and 187 and y 188 and 309.
     */
    fun holeFiveObstacle4(): List<LineSegment> {
        val data: MutableList<LineSegment> = ArrayList()
        // This arm runs about 305 units, from 452,31 down to 187,182.
        data.add(LineSegment(PointF(452f, 31f), PointF(187f, 182f)))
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
        // This arm goes from the lobe at 141,191 back up to 443,14.
        data.add(LineSegment(PointF(141f, 191f), PointF(443f, 14f)))
        // The chain ends at 187,182, where the first segment ends, and not at its start, 452,31.
        data.add(LineSegment(PointF(443f, 14f), PointF(187f, 182f)))
        return data
    }

    /**
     * Outer outline of 20 segments spanning x 242–882 and y 243–1667. These coordinates run far
     * larger than the hole five outlines, which stay under about 460. No scaling or offset is
     * applied here.
     */
    fun holeSixFirst(): List<LineSegment> {
        val data: MutableList<LineSegment> = ArrayList()
        // The 348-unit top edge runs from x 405 to 753. Most edges are horizontal or vertical, and
        // the corners are cut by short diagonals such as the next one, which goes 89 across and 69
        // down.
        data.add(LineSegment(PointF(405f, 243f), PointF(753f, 243f)))
        data.add(LineSegment(PointF(753f, 243f), PointF(842f, 312f)))
        data.add(LineSegment(PointF(842f, 312f), PointF(842f, 775f)))
        data.add(LineSegment(PointF(842f, 775f), PointF(742f, 843f)))
        // These three segments form a notch: in from x 742 to 449, down 151 units to y 994, then
        // out again to x 771.
        data.add(LineSegment(PointF(742f, 843f), PointF(449f, 843f)))
        data.add(LineSegment(PointF(449f, 843f), PointF(449f, 994f)))
        data.add(LineSegment(PointF(449f, 994f), PointF(771f, 994f)))
        data.add(LineSegment(PointF(771f, 994f), PointF(882f, 1105f)))
        data.add(LineSegment(PointF(882f, 1105f), PointF(882f, 1555f)))
        data.add(LineSegment(PointF(882f, 1555f), PointF(718f, 1667f)))
        data.add(LineSegment(PointF(718f, 1667f), PointF(246f, 1667f)))
        // These segments step the outline in and back: across to x 544, up 119 units to y 1321,
        // then left to 357 before a diagonal returns to x 242.
        data.add(LineSegment(PointF(246f, 1667f), PointF(246f, 1440f)))
        data.add(LineSegment(PointF(246f, 1440f), PointF(544f, 1440f)))
        data.add(LineSegment(PointF(544f, 1440f), PointF(544f, 1321f)))
        data.add(LineSegment(PointF(544f, 1321f), PointF(357f, 1321f)))
        data.add(LineSegment(PointF(357f, 1321f), PointF(242f, 1264f)))
        data.add(LineSegment(PointF(242f, 1264f), PointF(242f, 628f)))
        data.add(LineSegment(PointF(242f, 628f), PointF(317f, 518f)))
        data.add(LineSegment(PointF(317f, 518f), PointF(317f, 312f)))
        // This closes the loop at 405,243, the start of the first segment.
        data.add(LineSegment(PointF(317f, 312f), PointF(405f, 243f)))
        return data
    }

    /**
     * Rounded outline of 31 segments spanning x 786–909 and y 1480–1609, roughly 123 by 129 units.
     * It uses the same large coordinate range as holeSixFirst, and it closes back at 837,1480.
     */
    fun holeSixObstacle1(): List<LineSegment> {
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

    /**
     * Rounded outline of 20 segments spanning x 35–144 and y 34–145, about 109 by 111 units. It
     * closes back at 89,34. Its coordinates are in the small range used by the hole five
     * obstacles, not the large range of holeSixFirst.
     */
    fun holeSixObstacle2(): List<LineSegment> {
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

}
