package com.melvilia.egplatform.game.mini_golf

import android.graphics.PointF

// One straight wall segment of a collision outline, from pointA (start) to pointB (end), in the
// coordinates of the outline's own image.
class LineSegment(pointA: PointF, pointB: PointF) {
    val start = pointA
    val end = pointB
}
