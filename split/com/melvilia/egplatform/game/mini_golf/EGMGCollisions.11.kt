package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

class EGMGCollisions {
    // Builds the line segments that outline the second obstacle of hole nine.
    fun holeNineObstacle2(): MutableList<LineSegment> {
        // A fresh list is built on every call, so a caller can change it without affecting the
        // list returned by another call.
        val lineSegments = mutableListOf<LineSegment>()

        // Segments are listed end to end, each starting where the previous one stopped, so an
        // outline has no gaps between its pieces.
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
        // The short step from (355, 560) to (352, 548), about 12 units, caps the tip. It turns the
        // outer curve back along the inner one, so each outline is a thin closed band rather than
        // a single line.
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
        // This segment returns to (478, 74) and closes the first outline, which has 36 segments.
        // Every outline here ends at its own starting point.
        lineSegments.add(LineSegment(PointF(469f, 84f), PointF(478f, 74f)))
        // A new outline starts here. (121, 51) does not meet the previous end point, so the list
        // holds three separate closed shapes, not one chain.
        lineSegments.add(LineSegment(PointF(121f, 51f), PointF(129f, 62f)))
        lineSegments.add(LineSegment(PointF(129f, 62f), PointF(100f, 86f)))
        lineSegments.add(LineSegment(PointF(100f, 86f), PointF(75f, 112f)))
        lineSegments.add(LineSegment(PointF(75f, 112f), PointF(56f, 137f)))
        lineSegments.add(LineSegment(PointF(56f, 137f), PointF(42f, 164f)))
        lineSegments.add(LineSegment(PointF(42f, 164f), PointF(31f, 191f)))
        lineSegments.add(LineSegment(PointF(31f, 191f), PointF(20f, 225f)))
        // This cap, about 13 units from (20, 225) to (7, 222), is where the second band turns back
        // on itself.
        lineSegments.add(LineSegment(PointF(20f, 225f), PointF(7f, 222f)))
        lineSegments.add(LineSegment(PointF(7f, 222f), PointF(20f, 180f)))
        lineSegments.add(LineSegment(PointF(20f, 180f), PointF(36f, 144f)))
        lineSegments.add(LineSegment(PointF(36f, 144f), PointF(62f, 106f)))
        lineSegments.add(LineSegment(PointF(62f, 106f), PointF(87f, 79f)))
        lineSegments.add(LineSegment(PointF(87f, 79f), PointF(121f, 51f)))
        // The third outline starts at (2, 311) and runs 23 segments back to that same point.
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
        // This cap, about 15 units from (187, 536) to (182, 550), is where the third band turns
        // back.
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

        return lineSegments
    }

}
