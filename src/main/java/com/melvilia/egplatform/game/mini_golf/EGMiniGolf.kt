/*
 * Gathers the mini-golf game's shared definitions: the State and ObjectType enums, a fixed layout
 * size and its ratio, sizes for the ball, shadow, hole, putter, tee and pickups, scoring values,
 * and two lists of object names. The sizes come from Global.getDP, and the ball and shadow sizes
 * also depend on Global.isTablet(). All of these are read once, when an instance is built.
 */
package com.melvilia.egplatform.game.mini_golf

import com.melvilia.egplatform.Global

class EGMiniGolf
{
    enum class State
    {
        Menu,
        FirstPlay,
        GetReady,
        Ready,
        BallMoving,
        InObstacle,
        InHole,
        Play,
        End,
        Pause,
        EndPause,
        Wait
    }

    // This is the type held in EGMGSprite.type, where None is the value a new sprite starts with.
    enum class ObjectType
    {
        None,
        Map,
        Bg,
        Collision,
        Tee,
        BallShadow,
        Ball,
        Overlay,
        Putter,
        Pickup,
        AimLine,
        Hole1Anim1,
        Anim2,
        Anim3
    }


    var drawCollisions = false
        // Any code can read it, but only code inside EGMiniGolf can assign it, and it starts as
        // false.
        private set
    val startW = 1346f
    val startH = 1792f
    // This equals startW / startH: 1346 / 1792 ≈ 0.7511161.
    val bgRatio = 0.7511161f
    val ballStartY = Global.getDP(90)
    val holeDiameter = Global.getDP(32)
    val putterSize = Global.getDP(256)
    val teeSize = Global.getDP(30)
    // Tablets pass a larger value to Global.getDP. On either kind of device, the shadow below
    // passes twice the ball's value: 38 against 19, and 26 against 13.
    val ballSize = if (Global.isTablet()) Global.getDP(19) else Global.getDP(13)
    val ballShadowSize = if (Global.isTablet()) Global.getDP(38) else Global.getDP(26)
    val pickupSize = Global.getDP(45)
    // A pickup is worth half of pointsPerStroke: 500 against 1000.
    val pickupPoints = 500
    val pointsPerStroke = 1000

    // Holds object names as plain strings, and each of these 13 also appears in playSoundObjects.
    val limitVelocityObjects = arrayOf("holeOneObj",
                                       "holeThreeObj2",
                                       "holeThreeObj3",
                                       "holeFourObj1",
                                       "holeSixObj2",
                                       "holeSevenObj1",
                                       "holeSevenObj2",
                                       "holeSevenObj3",
                                       "holeEightObj1",
                                       "holeEightObj2",
                                       "holeEightObj3",
                                       "holeNineObj1",
                                       "holeNineObj2")

    // Holds 17 names: the 13 from limitVelocityObjects plus obstacle, holeTwoObj1, holeTwoObj3 and
    // holeSixObj1.
    val playSoundObjects = arrayOf("obstacle",
                                   "holeOneObj",
                                   "holeTwoObj1",
                                   "holeTwoObj3",
                                   "holeThreeObj2",
                                   "holeThreeObj3",
                                   "holeFourObj1",
                                   "holeSixObj1",
                                   "holeSixObj2",
                                   "holeSevenObj1",
                                   "holeSevenObj2",
                                   "holeSevenObj3",
                                   "holeEightObj1",
                                   "holeEightObj2",
                                   "holeEightObj3",
                                   "holeNineObj1",
                                   "holeNineObj2")
}
