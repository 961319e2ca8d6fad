package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

/**
 * Holds fixed wall outlines as lists of LineSegment. The class keeps no state, so every call
 * builds new lists and new PointF objects.
 */
class EGMGCollisions {

    /**
     * Returns the hole eight boundary as one closed chain. Each segment starts where the previous
     * one ends, and the last one ends at (281, 219), where the first begins. Inserting, removing
     * or reordering a point must keep both links, or the chain opens and leaves a gap in the wall.
     * The outline is concave: it turns inward at (394, 1252) and runs out again as far as x = 673.
     * Collision code fed this list therefore cannot assume a convex shape.
     */
    fun holeEightFirst(): MutableList<LineSegment> {
        // A new list on each call, so a caller may add or drop segments without changing what the
        // next call returns.
        val segments = mutableListOf<LineSegment>()
        //On top the wall
        segments.add(LineSegment(PointF(281.0f, 219.0f), PointF(677.0f, 219.0f)))
        // Neighbouring segments repeat a coordinate but never share a PointF instance. Moving one
        // endpoint in place leaves the matching endpoint of the next segment where it was. Many
        // edges here are only 1 to 4 units long, e.g. (677, 219) to (677, 222) is 3. Dropping one
        // means joining its neighbours so the chain stays closed.
        segments.add(LineSegment(PointF(677.0f, 219.0f), PointF(677.0f, 222.0f)))
        segments.add(LineSegment(PointF(677.0f, 222.0f), PointF(676.0f, 226.0f)))
        segments.add(LineSegment(PointF(676.0f, 226.0f), PointF(676.0f, 230.0f)))
        segments.add(LineSegment(PointF(676.0f, 230.0f), PointF(677.0f, 234.0f)))
        segments.add(LineSegment(PointF(677.0f, 234.0f), PointF(690.0f, 245.0f)))
        segments.add(LineSegment(PointF(690.0f, 245.0f), PointF(709.0f, 260.0f)))
        segments.add(LineSegment(PointF(709.0f, 260.0f), PointF(718.0f, 266.0f)))
        segments.add(LineSegment(PointF(718.0f, 266.0f), PointF(719.0f, 285.0f)))
        segments.add(LineSegment(PointF(719.0f, 285.0f), PointF(799.0f, 364.0f)))
        segments.add(LineSegment(PointF(799.0f, 364.0f), PointF(803.0f, 365.0f)))
        segments.add(LineSegment(PointF(803.0f, 365.0f), PointF(807.0f, 364.0f)))
        segments.add(LineSegment(PointF(807.0f, 364.0f), PointF(809.0f, 388.0f)))
        segments.add(LineSegment(PointF(809.0f, 388.0f), PointF(828.0f, 409.0f)))
        segments.add(LineSegment(PointF(828.0f, 409.0f), PointF(828.0f, 420.0f)))
        segments.add(LineSegment(PointF(828.0f, 420.0f), PointF(825.0f, 439.0f)))
        segments.add(LineSegment(PointF(825.0f, 439.0f), PointF(822.0f, 467.0f)))
        segments.add(LineSegment(PointF(822.0f, 467.0f), PointF(818.0f, 505.0f)))
        // Longest edge of the outline: dx = -108, dy = 1040, about 1046 units, from (818, 505)
        // down to (710, 1545).
        segments.add(LineSegment(PointF(818.0f, 505.0f), PointF(710.0f, 1545.0f)))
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
        // Vertical run at x = 235 from y 1518 up to 1293, 225 units. The same x is used again
        // below for the run from y 958 up to 349.
        segments.add(LineSegment(PointF(235.0f, 1518.0f), PointF(235.0f, 1293.0f)))
        segments.add(LineSegment(PointF(235.0f, 1293.0f), PointF(236.0f, 1293.0f)))
        segments.add(LineSegment(PointF(236.0f, 1293.0f), PointF(253.0f, 1288.0f)))
        segments.add(LineSegment(PointF(253.0f, 1288.0f), PointF(277.0f, 1281.0f)))
        segments.add(LineSegment(PointF(277.0f, 1281.0f), PointF(394.0f, 1252.0f)))
        // From here the chain leaves the outer edge and traces an inner boundary. It follows x =
        // 394 down, curves to (535, 1332), then climbs back up toward y = 440.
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
        // Horizontal edge at y = 440 from x 624 back to 453, 171 units.
        segments.add(LineSegment(PointF(624.0f, 440.0f), PointF(453.0f, 440.0f)))
        segments.add(LineSegment(PointF(453.0f, 440.0f), PointF(446.0f, 441.0f)))
        segments.add(LineSegment(PointF(446.0f, 441.0f), PointF(432.0f, 447.0f)))
        segments.add(LineSegment(PointF(432.0f, 447.0f), PointF(419.0f, 458.0f)))
        segments.add(LineSegment(PointF(419.0f, 458.0f), PointF(411.0f, 469.0f)))
        segments.add(LineSegment(PointF(411.0f, 469.0f), PointF(405.0f, 481.0f)))
        segments.add(LineSegment(PointF(405.0f, 481.0f), PointF(402.0f, 492.0f)))
        segments.add(LineSegment(PointF(402.0f, 492.0f), PointF(401.0f, 501.0f)))
        // Vertical run at x = 401 from y 501 to 874, 373 units.
        segments.add(LineSegment(PointF(401.0f, 501.0f), PointF(401.0f, 874.0f)))
        segments.add(LineSegment(PointF(401.0f, 874.0f), PointF(402.0f, 877.0f)))
        segments.add(LineSegment(PointF(402.0f, 877.0f), PointF(403.0f, 879.0f)))
        segments.add(LineSegment(PointF(403.0f, 879.0f), PointF(403.0f, 883.0f)))
        segments.add(LineSegment(PointF(403.0f, 883.0f), PointF(374.0f, 932.0f)))
        segments.add(LineSegment(PointF(374.0f, 932.0f), PointF(370.0f, 936.0f)))
        segments.add(LineSegment(PointF(370.0f, 936.0f), PointF(263.0f, 961.0f)))
        segments.add(LineSegment(PointF(263.0f, 961.0f), PointF(236.0f, 968.0f)))
        segments.add(LineSegment(PointF(236.0f, 968.0f), PointF(236.0f, 959.0f)))
        segments.add(LineSegment(PointF(236.0f, 959.0f), PointF(235.0f, 958.0f)))
        segments.add(LineSegment(PointF(235.0f, 958.0f), PointF(235.0f, 349.0f)))
        segments.add(LineSegment(PointF(235.0f, 349.0f), PointF(257.0f, 288.0f)))
        segments.add(LineSegment(PointF(257.0f, 288.0f), PointF(275.0f, 235.0f)))
        // Closes the loop. This end point must stay equal to the first segment's start.
        segments.add(LineSegment(PointF(275.0f, 235.0f), PointF(281.0f, 219.0f))) //Last wall point

        return segments
    }

    /**
     * Returns a closed outline that starts and ends at (146, 23). Every coordinate lies between 23
     * and 286 on both axes, so the whole shape fits in a 263-unit square. It has four arms around
     * a rounded centre.
     */
    fun holeEightObstacle(): MutableList<LineSegment> {
        val segments = mutableListOf<LineSegment>()
        // Each arm is about 17 units wide: x 146 to 163 for the top and bottom arms, y 146 to 163
        // for the left and right ones. Each arm tip is a short cap, e.g. this edge from (146, 23)
        // to (163, 24), one unit off level.
        segments.add(LineSegment(PointF(146.0f, 23.0f), PointF(163.0f, 24.0f)))
        segments.add(LineSegment(PointF(163.0f, 24.0f), PointF(163.0f, 63.0f)))
        segments.add(LineSegment(PointF(163.0f, 63.0f), PointF(187.0f, 69.0f)))
        segments.add(LineSegment(PointF(187.0f, 69.0f), PointF(208.0f, 80.0f)))
        segments.add(LineSegment(PointF(208.0f, 80.0f), PointF(225.0f, 95.0f)))
        segments.add(LineSegment(PointF(225.0f, 95.0f), PointF(237.0f, 115.0f)))
        segments.add(LineSegment(PointF(237.0f, 115.0f), PointF(243.0f, 131.0f)))
        segments.add(LineSegment(PointF(243.0f, 131.0f), PointF(246.0f, 145.0f)))
        // Right arm: out along y = 145 to 146 to x = 286, a 17-unit cap, then back along y = 163
        // to 164.
        segments.add(LineSegment(PointF(246.0f, 145.0f), PointF(286.0f, 146.0f)))
        segments.add(LineSegment(PointF(286.0f, 146.0f), PointF(286.0f, 163.0f)))
        segments.add(LineSegment(PointF(286.0f, 163.0f), PointF(246.0f, 164.0f)))
        segments.add(LineSegment(PointF(246.0f, 164.0f), PointF(241.0f, 184.0f)))
        segments.add(LineSegment(PointF(241.0f, 184.0f), PointF(232.0f, 201.0f)))
        segments.add(LineSegment(PointF(232.0f, 201.0f), PointF(219.0f, 218.0f)))
        segments.add(LineSegment(PointF(219.0f, 218.0f), PointF(202.0f, 232.0f)))
        segments.add(LineSegment(PointF(202.0f, 232.0f), PointF(181.0f, 241.0f)))
        segments.add(LineSegment(PointF(181.0f, 241.0f), PointF(164.0f, 245.0f)))
        // Bottom arm: down x = 163 to 164 to y = 285, across to x = 146, then back up x = 145 to
        // 146.
        segments.add(LineSegment(PointF(164.0f, 245.0f), PointF(163.0f, 285.0f)))
        segments.add(LineSegment(PointF(163.0f, 285.0f), PointF(146.0f, 286.0f)))
        segments.add(LineSegment(PointF(146.0f, 286.0f), PointF(145.0f, 245.0f)))
        segments.add(LineSegment(PointF(145.0f, 245.0f), PointF(124.0f, 239.0f)))
        segments.add(LineSegment(PointF(124.0f, 239.0f), PointF(106.0f, 231.0f)))
        segments.add(LineSegment(PointF(106.0f, 231.0f), PointF(90.0f, 218.0f)))
        segments.add(LineSegment(PointF(90.0f, 218.0f), PointF(76.0f, 201.0f)))
        segments.add(LineSegment(PointF(76.0f, 201.0f), PointF(67.0f, 182.0f)))
        segments.add(LineSegment(PointF(67.0f, 182.0f), PointF(63.0f, 163.0f)))
        // Left arm: out along y = 163 to x = 23, a 17-unit cap, then back along y = 146.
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
}
