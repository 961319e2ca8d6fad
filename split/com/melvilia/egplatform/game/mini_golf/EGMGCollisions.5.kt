package com.melvilia.egplatform.game.mini_golf

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PointF

// Builds the wall and obstacle line segments for holes four and five.
@SuppressLint("ResourceType")
class EGMGCollisions(val context: Activity) {

    //hole four obstacle
    fun holeFourObstacle1(): List<LineSegment> {
        // Each call builds a new list of ten segments. Every segment starts where the previous one
        // ended, and the last one returns to (7, 17), so the outline is closed. Any point that is
        // added or moved has to keep that chain, or the outline gets a gap.
        return mutableListOf<LineSegment>().apply {
            // The top edge bows upward, from y = 17 at the left corner to y = 1 at x = 102, and
            // comes back down to y = 19 on the right.
            add(LineSegment(PointF(7F, 17F), PointF(36F, 6F)))
            add(LineSegment(PointF(36F, 6F), PointF(69F, 3F)))
            add(LineSegment(PointF(69F, 3F), PointF(102F, 1F)))
            add(LineSegment(PointF(102F, 1F), PointF(134F, 3F)))
            add(LineSegment(PointF(134F, 3F), PointF(171F, 8F)))
            add(LineSegment(PointF(171F, 8F), PointF(187F, 13F)))
            add(LineSegment(PointF(187F, 13F), PointF(193F, 19F)))
            add(LineSegment(PointF(193F, 19F), PointF(193F, 394F)))
            // The bottom and left edges are off by one unit (y 394 to 393, x 8 to 7), so the shape
            // is not exactly axis-aligned and code using it should not assume straight horizontal
            // and vertical sides.
            add(LineSegment(PointF(193F, 394F), PointF(8F, 393F)))
            add(LineSegment(PointF(8F, 393F), PointF(7F, 17F)))
        }
    }

    fun holeFourSecond(): List<LineSegment> {
        // This is a closed loop of 75 segments that starts and ends at (496, 234). It runs down
        // the right side, across the bottom at y = 1645 and back up the left side. The straight
        // walls (x = 758 and x = 250) and the wedge tips (x = 672 and x = 336) mirror each other
        // about x = 504, since 758 + 250 = 672 + 336 = 1008.
        return mutableListOf<LineSegment>().apply {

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
            add(LineSegment(PointF(758F, 483F), PointF(758F, 699F)))
            add(LineSegment(PointF(758F, 699F), PointF(672F, 699F)))
            add(LineSegment(PointF(672F, 699F), PointF(672F, 701F)))
            add(LineSegment(PointF(672F, 701F), PointF(714F, 735F)))
            add(LineSegment(PointF(714F, 735F), PointF(758F, 769F)))
            add(LineSegment(PointF(758F, 769F), PointF(758F, 981F)))
            add(LineSegment(PointF(758F, 981F), PointF(748F, 988F)))
            add(LineSegment(PointF(748F, 988F), PointF(690F, 1034F)))
            add(LineSegment(PointF(690F, 1034F), PointF(672F, 1049F)))
            add(LineSegment(PointF(672F, 1049F), PointF(672F, 1051F)))
            add(LineSegment(PointF(672F, 1051F), PointF(758F, 1051F)))
            add(LineSegment(PointF(758F, 1051F), PointF(758F, 1481F)))
            add(LineSegment(PointF(758F, 1481F), PointF(749F, 1489F)))
            add(LineSegment(PointF(749F, 1489F), PointF(713F, 1525F)))
            add(LineSegment(PointF(713F, 1525F), PointF(628F, 1610F)))
            add(LineSegment(PointF(628F, 1610F), PointF(594F, 1645F)))
            // The flat bottom runs 180 wide, from x = 594 to x = 414.
            add(LineSegment(PointF(594F, 1645F), PointF(414F, 1645F)))
            add(LineSegment(PointF(414F, 1645F), PointF(412F, 1642F)))
            add(LineSegment(PointF(412F, 1642F), PointF(374F, 1604F)))
            add(LineSegment(PointF(374F, 1604F), PointF(325F, 1555F)))
            add(LineSegment(PointF(325F, 1555F), PointF(253F, 1483F)))
            add(LineSegment(PointF(253F, 1483F), PointF(250F, 1481F)))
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
    fun holeFiveFirst(): List<LineSegment> {
        // This is a closed loop of 88 segments that starts and ends at (503, 236), inside the box
        // x 128–881, y 236–1632. The walls swing in and out as the loop goes down: the right side
        // comes in to x = 693 near y = 880 and goes out to x = 881 near y = 1220, and the left
        // side comes in to x = 436 near y = 1150 and goes out to x = 128 near y = 610.
        return mutableListOf<LineSegment>().apply {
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
            add(LineSegment(PointF(696F, 896F), PointF(714F, 927F)))
            add(LineSegment(PointF(714F, 927F), PointF(765F, 1015F)))
            add(LineSegment(PointF(765F, 1015F), PointF(857F, 1173F)))
            add(LineSegment(PointF(857F, 1173F), PointF(879F, 1212F)))
            add(LineSegment(PointF(879F, 1212F), PointF(881F, 1216F)))
            add(LineSegment(PointF(881F, 1216F), PointF(881F, 1230F)))
            add(LineSegment(PointF(881F, 1230F), PointF(878F, 1236F)))
            add(LineSegment(PointF(878F, 1236F), PointF(875F, 1241F)))
            add(LineSegment(PointF(875F, 1241F), PointF(851F, 1267F)))
            add(LineSegment(PointF(851F, 1267F), PointF(800F, 1321F)))
            add(LineSegment(PointF(800F, 1321F), PointF(565F, 1570F)))
            add(LineSegment(PointF(565F, 1570F), PointF(519F, 1618F)))
            add(LineSegment(PointF(519F, 1618F), PointF(512F, 1623F)))
            add(LineSegment(PointF(512F, 1623F), PointF(504F, 1627F)))
            add(LineSegment(PointF(504F, 1627F), PointF(499F, 1629F)))
            add(LineSegment(PointF(499F, 1629F), PointF(490F, 1631F)))
            add(LineSegment(PointF(490F, 1631F), PointF(490F, 1632F)))
            // The flat bottom is 85 wide, from x = 490 to x = 405, at y = 1632.
            add(LineSegment(PointF(490F, 1632F), PointF(405F, 1632F)))
            add(LineSegment(PointF(405F, 1632F), PointF(405F, 1631F)))
            add(LineSegment(PointF(405F, 1631F), PointF(396F, 1629F)))
            add(LineSegment(PointF(396F, 1629F), PointF(384F, 1624F)))
            add(LineSegment(PointF(384F, 1624F), PointF(379F, 1621F)))
            add(LineSegment(PointF(379F, 1621F), PointF(352F, 1597F)))
            add(LineSegment(PointF(352F, 1597F), PointF(289F, 1537F)))
            add(LineSegment(PointF(289F, 1537F), PointF(264F, 1512F)))
            add(LineSegment(PointF(264F, 1512F), PointF(258F, 1503F)))
            add(LineSegment(PointF(258F, 1503F), PointF(254F, 1492F)))
            add(LineSegment(PointF(254F, 1492F), PointF(252F, 1480F)))
            // The next two segments lie on the same line, x = 252, and split the wall at y = 1457.
            // Joining them into one would not change the outline, but it would change the segment
            // count and the indexes.
            add(LineSegment(PointF(252F, 1480F), PointF(252F, 1457F)))
            add(LineSegment(PointF(252F, 1457F), PointF(252F, 1372F)))
            add(LineSegment(PointF(252F, 1372F), PointF(253F, 1372F)))
            add(LineSegment(PointF(253F, 1372F), PointF(253F, 1344F)))
            add(LineSegment(PointF(253F, 1344F), PointF(257F, 1333F)))
            add(LineSegment(PointF(257F, 1333F), PointF(264F, 1322F)))
            add(LineSegment(PointF(264F, 1322F), PointF(278F, 1309F)))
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
            add(LineSegment(PointF(134F, 589F), PointF(159F, 563F)))
            add(LineSegment(PointF(159F, 563F), PointF(222F, 500F)))
            add(LineSegment(PointF(222F, 500F), PointF(452F, 269F)))
            add(LineSegment(PointF(452F, 269F), PointF(467F, 254F)))
            add(LineSegment(PointF(467F, 254F), PointF(479F, 245F)))
            add(LineSegment(PointF(479F, 245F), PointF(485F, 242F)))
            add(LineSegment(PointF(485F, 242F), PointF(493F, 239F)))
            add(LineSegment(PointF(493F, 239F), PointF(497F, 238F)))
            add(LineSegment(PointF(497F, 238F), PointF(503F, 237F)))
            add(LineSegment(PointF(503F, 237F), PointF(503F, 236F)))
        }
    }

}
