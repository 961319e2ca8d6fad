package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

// Functions that build the line-segment obstacle and boundary lists for the mini golf holes.
class EGMGCollisions {

    /**
     * Builds four closed outlines, each about 111 units across. They sit above, right of, below
     * and left of a point near (504, 600), forming a diamond. Each loop's last segment ends where
     * its first begins. Moving a vertex means changing both segments that share it, or the outline
     * opens.
     */
    fun holeOneSecondObstacle() : MutableList<LineSegment>{
        
        // A new list is built on every call, so a caller that edits or reorders the result does
        // not affect later calls.
        var data : MutableList<LineSegment> = mutableListOf()
        // Top loop: 28 segments spanning x 450..561 and y 325..436.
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


        // Right loop: 26 segments spanning x 586..697 and y 537..648.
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


        // Bottom loop: nearly the right loop shifted by (-137, +228), so (635, 537) becomes (498,
        // 765). A few vertices differ by one unit, such as (554, 844) against the shifted (553,
        // 844), so edits to one loop are not mirrored here automatically.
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

        // Left loop: 26 segments on the same rows as the right loop (y 537..648), spanning x
        // 313..424.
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
     * Builds one closed 16-segment outline. Its last segment returns to (180, 305), where the
     * first begins.
     */
    fun holeTwoFirst() : MutableList<LineSegment>{
        var data : MutableList<LineSegment> = mutableListOf()
        // Corners are cut by 45-degree chamfers rather than meeting square. For example, (828,
        // 305) to (882, 359) moves 54 in both x and y, and the inner chamfers run 51 to 62.
        data.add(LineSegment(PointF(180f, 305f), PointF(828f, 305f)))
        data.add(LineSegment(PointF(828f, 305f), PointF(882f, 359f)))
        data.add(LineSegment(PointF(882f, 359f), PointF(882f, 1531f)))
        data.add(LineSegment(PointF(882f, 1531f), PointF(828f, 1585f)))
        data.add(LineSegment(PointF(828f, 1585f), PointF(261f, 1585f)))
        data.add(LineSegment(PointF(261f, 1585f), PointF(207f, 1531f)))
        // The left wall stops at y 1364, and the outline turns inward along y 1313 and y 696.
        // Between those rows the left edge is x 605, leaving a column from 605 to 882, 277 wide.
        // Above it the band spans y 305..696, and below it y 1313..1585.
        data.add(LineSegment(PointF(207f, 1531f), PointF(207f, 1364f)))
        data.add(LineSegment(PointF(207f, 1364f), PointF(258f, 1313f)))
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
     * Builds a closed 12-segment outline spanning x 788..1177 and y 46..548. The short diagonal
     * steps from (1079, 548) to (824, 321) approximate a curved lower-left edge, so reshaping it
     * means editing that whole run.
     */
    fun holeTwoTopCorner() : MutableList<LineSegment>{
        var data : MutableList<LineSegment> = mutableListOf()
        data.add(LineSegment(PointF(976f, 46f), PointF(1177f, 207f)))
        data.add(LineSegment(PointF(1177f, 207f), PointF(1177f, 457f)))
        data.add(LineSegment(PointF(1177f, 457f), PointF(1079f, 548f)))
        data.add(LineSegment(PointF(1079f, 548f), PointF(1029f, 512f)))
        data.add(LineSegment(PointF(1029f, 512f), PointF(975f, 470f)))
        data.add(LineSegment(PointF(975f, 470f), PointF(936f, 436f)))
        data.add(LineSegment(PointF(936f, 436f), PointF(900f, 398f)))
        data.add(LineSegment(PointF(900f, 398f), PointF(863f, 357f)))
        data.add(LineSegment(PointF(863f, 357f), PointF(824f, 321f)))
        data.add(LineSegment(PointF(824f, 321f), PointF(821f, 304f)))
        data.add(LineSegment(PointF(821f, 304f), PointF(788f, 250f)))
        data.add(LineSegment(PointF(788f, 250f), PointF(976f, 46f)))


        return data

    }

    /**
     * Builds a closed four-segment shape spanning x 6..117 and y 5..101. Its corners are not
     * exactly square: the top edge drops 2 over 102 and the left edge leans 4 over 93. None of its
     * edges is exactly horizontal or vertical.
     */
    fun holeTwoObstacle() : MutableList<LineSegment>{
        var data : MutableList<LineSegment> = mutableListOf()
        data.add(LineSegment(PointF(10f, 7f), PointF(112f, 5f)))
        data.add(LineSegment(PointF(112f, 5f), PointF(117f, 101f)))
        data.add(LineSegment(PointF(117f, 101f), PointF(6f, 100f)))
        data.add(LineSegment(PointF(6f, 100f), PointF(10f, 7f)))

        return data

    }
}
