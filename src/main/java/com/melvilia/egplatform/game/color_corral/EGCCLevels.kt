package com.melvilia.egplatform.game.color_corral

class EGCCLevels {

    // array of levels, each a list of containers, each container a list of color indices
    val levelArray: MutableList<MutableList<MutableList<Int>>> = mutableListOf(

        // level 1
        mutableListOf(
            mutableListOf(0,0,0),
            mutableListOf(0)
        ),

        // level 2
        mutableListOf(
            mutableListOf(0,1,0,1),
            mutableListOf(1,0,1,0),
            mutableListOf()
        ),

        // level 3
        mutableListOf(
            mutableListOf(2,1,0,1),
            mutableListOf(0,0,2,1),
            mutableListOf(2,2,1,0),
            mutableListOf()
        ),

        // level 4
        mutableListOf(
            mutableListOf(2,2,1,0),
            mutableListOf(2,3,3,1),
            mutableListOf(1,1,0,0),
            mutableListOf(3,0,2,3),
            mutableListOf()
        ),

        )
}
