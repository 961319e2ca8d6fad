/*
 * Works out the setup for one level, where each container holds four color units. getNumContainers
 * turns a level number into a container count, and that count then drives getNumShelves,
 * getContainerX and getColorList. getContainerX places containers in centered rows across the
 * shelf view. Counts above five are split into two or three rows, which matches the shelf count
 * getNumShelves returns for the same number. getColorList gives four entries per color for all but
 * two or three containers, shuffled with a generator seeded by the level. Every field is a fixed
 * val and no method keeps state, so the methods can be called in any order.
 */
package com.melvilia.egplatform.game.color_corral

import android.widget.ImageView
import com.melvilia.egplatform.utils.EGRandomSeed

class EGColorCorral {
    /**
     * Width-to-height ratio of a container; getContainerX multiplies the container height by it,
     * so a height of 300 gives a width of 100.
     */
    val containerRatio = 1f / 3f
    val shelfPlacement = 0.15789475f
    val colorHeight = 9f / 40f
    val maxContainerStyles = 4
    /**
     * Horizontal gap between neighbouring containers in a row, in the same units as the shelf
     * width; every offset in getContainerX adds a multiple of it.
     */
    private val containerSpace = 5f
    val startingUndos = 3

    /**
     * Returns the left edge of container whichContainer when ttlContainers are placed, each row
     * centered on the middle of myShelf with gaps of containerSpace. Indices fill the first row
     * left to right, then start again at the left of the next row, and when rows differ in size
     * the earlier rows hold more. Only myShelf.width is read, so the shelf must already be laid
     * out, since an unmeasured view reports width 0. An index past the last gets the last
     * container's position, and a count without a case returns 0f.
     */
    fun getContainerX(whichContainer: Int, ttlContainers: Int, myShelf: ImageView, containerHeight: Float): Float {
        val containerWidth = containerHeight * containerRatio
        // Positions are measured from the shelf's own left edge, since only its width, not its x,
        // enters the sum.
        val centerX = myShelf.width * 0.5f
        return when (ttlContainers) {
            // Even row: the two containers straddle the center, each half a gap away from it. With
            // height 300 (width 100), gap 5 and a shelf 600 wide (centerX 300), this gives 300 -
            // 102.5 = 197.5 and 302.5.
            2 -> {
                if (whichContainer == 0)
                    centerX - (containerWidth + 0.5f * containerSpace)
                else
                    centerX + 0.5f * containerSpace
            }
            // Odd row: the middle container is centered on centerX, with its left edge at centerX
            // - 0.5w. Its neighbours sit one width plus one gap further out on each side.
            3 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (1.5f * containerWidth + containerSpace)

                    }
                    1 -> {
                        centerX - 0.5f * containerWidth

                    }
                    else -> {
                        centerX + (0.5f * containerWidth + containerSpace)

                    }
                }
            }
            // Row of four: left edges at -(2w+1.5s), -(w+0.5s), +0.5s and +(w+1.5s) from the
            // center, so the row spans 4w+3s and is centered.
            4 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    1 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    2 -> {
                        centerX + 0.5f * containerSpace
                    }
                    else -> {
                        centerX + (containerWidth + 1.5f * containerSpace)
                    }
                }
            }
            // Row of five: index 2 is centered, and the outer edges reach ±(2.5w+2s).
            5 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    1 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    2 -> {
                        centerX - 0.5f * containerWidth
                    }
                    3 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    else -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                }
            }
            // Two rows of three: indices 3 to 5 reuse the offsets of 0 to 2, so the second row
            // lines up under the first; only x is returned here, not which row.
            6 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    1 -> {
                        centerX - 0.5f * containerWidth
                    }
                    2 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    3 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    4 -> {
                        centerX - 0.5f * containerWidth
                    }
                    else -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                }
            }
            // Seven: a row of four (0 to 3), then a row of three (4 to 6).
            7 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    1 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    2 -> {
                        centerX + 0.5f * containerSpace
                    }
                    3 -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                    4 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    5 -> {
                        centerX - 0.5f * containerWidth
                    }
                    else -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                }
            }
            // Eight: two rows of four, 0 to 3 and 4 to 7.
            8 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    1 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    2 -> {
                        centerX + 0.5f * containerSpace
                    }
                    3 -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                    4 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    5 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    6 -> {
                        centerX + 0.5f * containerSpace
                    }
                    else -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                }
            }
            // Nine: a row of five (0 to 4), then a row of four (5 to 8).
            9 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    1 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    2 -> {
                        centerX - 0.5f * containerWidth
                    }
                    3 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    4 -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                    5 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    6 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    7 -> {
                        centerX + 0.5f * containerSpace
                    }
                    else -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                }
            }
            // Ten: two rows of five, 0 to 4 and 5 to 9.
            10 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    1 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    2 -> {
                        centerX - 0.5f * containerWidth
                    }
                    3 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    4 -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                    5 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    6 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    7 -> {
                        centerX - 0.5f * containerWidth
                    }
                    8 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    else -> {
                        centerX + (1.5f * containerWidth + containerSpace * 2)
                    }
                }
            }
            // Eleven: rows of four, four and three (0 to 3, 4 to 7, 8 to 10).
            11 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    1 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    2 -> {
                        centerX + 0.5f * containerSpace
                    }
                    3 -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                    4 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    5 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    6 -> {
                        centerX + 0.5f * containerSpace
                    }
                    7 -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                    8 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    9 -> {
                        centerX - 0.5f * containerWidth
                    }
                    else -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                }
            }
            // Twelve: three rows of four.
            12 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    1 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    2 -> {
                        centerX + 0.5f * containerSpace
                    }
                    3 -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                    4 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    5 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    6 -> {
                        centerX + 0.5f * containerSpace
                    }
                    7 -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                    8 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    9 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    10 -> {
                        centerX + 0.5f * containerSpace
                    }
                    else -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                }
            }
            // Thirteen: a row of five (0 to 4), then two rows of four (5 to 8, 9 to 12).
            13 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    1 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    2 -> {
                        centerX - 0.5f * containerWidth
                    }
                    3 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    4 -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                    5 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    6 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    7 -> {
                        centerX + 0.5f * containerSpace
                    }
                    8 -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                    9 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    10 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    11 -> {
                        centerX + 0.5f * containerSpace
                    }
                    else -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                }
            }
            // Fourteen: two rows of five (0 to 9), then a row of four (10 to 13).
            14 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    1 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    2 -> {
                        centerX - 0.5f * containerWidth
                    }
                    3 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    4 -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                    5 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    6 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    7 -> {
                        centerX - 0.5f * containerWidth
                    }
                    8 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    9 -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                    10 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    11 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    12 -> {
                        centerX + 0.5f * containerSpace
                    }
                    else -> {
                        centerX + (1.5f * containerSpace + containerWidth)
                    }
                }
            }
            // Sixteen: a row of six (0 to 5) whose outer edges reach ±(3w+2.5s), then two rows of
            // five (6 to 10, 11 to 15).
            16 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (3.0f * containerWidth + 2.5f * containerSpace)
                    }
                    1 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    2 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    3 -> {
                        centerX + 0.5f * containerSpace
                    }
                    4 -> {
                        centerX + (1.0f * containerWidth + 1.5f * containerSpace)
                    }
                    5 -> {
                        centerX + (2.0f * containerWidth + 2.5f * containerSpace)
                    }
                    6 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    7 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    8 -> {
                        centerX - 0.5f * containerWidth
                    }
                    9 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    10 -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                    11 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    12 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    13 -> {
                        centerX - 0.5f * containerWidth
                    }
                    14 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    else -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                }
            }
            // Seventeen: two rows of six (0 to 5, 6 to 11), then a row of five (12 to 16).
            17 -> {
                when (whichContainer) {
                    0 -> {
                        centerX - (3.0f * containerWidth + 2.5f * containerSpace)
                    }
                    1 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    2 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    3 -> {
                        centerX + 0.5f * containerSpace
                    }
                    4 -> {
                        centerX + (1.0f * containerWidth + 1.5f * containerSpace)
                    }
                    5 -> {
                        centerX + (2.0f * containerWidth + 2.5f * containerSpace)
                    }
                    6 -> {
                        centerX - (3.0f * containerWidth + 2.5f * containerSpace)
                    }
                    7 -> {
                        centerX - (2.0f * containerWidth + 1.5f * containerSpace)
                    }
                    8 -> {
                        centerX - (containerWidth + 0.5f * containerSpace)
                    }
                    9 -> {
                        centerX + 0.5f * containerSpace
                    }
                    10 -> {
                        centerX + (1.0f * containerWidth + 1.5f * containerSpace)
                    }
                    11 -> {
                        centerX + (2.0f * containerWidth + 2.5f * containerSpace)
                    }
                    12 -> {
                        centerX - (2.5f * containerWidth + 2f * containerSpace)
                    }
                    13 -> {
                        centerX - (1.5f * containerWidth + containerSpace)
                    }
                    14 -> {
                        centerX - 0.5f * containerWidth
                    }
                    15 -> {
                        centerX + (0.5f * containerWidth + containerSpace)
                    }
                    else -> {
                        centerX + (1.5f * containerWidth + 2f * containerSpace)
                    }
                }
            }
            else -> 0f
        }
    }

    /**
     * Maps a level number to a container count. Level 1 always gets 2, and levels 2 to 4 take
     * levelDataCount as given. From level 5 on, each band of levels has a base count that the
     * level's remainder mod 5 lowers, or raises in the 5 to 14 band. Levels of 750 or more, and
     * levels of 0 or below, get 17.
     */
    fun getNumContainers(whichLevel: Int, levelDataCount: Int): Int {
        var numContainers: Int
        // Only the bands from 5 to 34 use num5thLevels; the later bands set a fixed base and
        // adjust it by remainder alone.
        val remainder: Int = whichLevel % 5
        val num5thLevels: Int = whichLevel / 5
        if (whichLevel == 1) numContainers = 2
        else if (whichLevel in 2..4) numContainers = levelDataCount
        else if (whichLevel in 5..14) {
            // Levels 5 to 9 start at 5 and 10 to 14 at 6, and remainder 1 or 2 adds one. So level
            // 11 gives 4 + 2 + 1 = 7, and level 13 gives 6.
            numContainers = 4 + num5thLevels
            when (remainder) {
                1, 2 -> numContainers++
                else -> {}
            }
        } else if (whichLevel in 15..34) {
            // The base grows by one every five levels, from 7 at 15 to 10 at 30 to 34, and
            // remainders 1 to 3 drop one. So level 23 gives 4 + 4 - 1 = 7.
            numContainers = 4 + num5thLevels
            when (remainder) {
                1, 2, 3 -> numContainers--
                else -> {}
            }
        } else if (whichLevel in 35..64) {
            // From this band on the base is fixed; for example, level 42 has remainder 2 and gets
            // 11 - 1 = 10, while level 43 gets 9.
            numContainers = 11
            when (remainder) {
                1, 2 -> numContainers--
                3 -> numContainers = numContainers - 2
                else -> {}
            }
        } else if (whichLevel in 65..99) {
            numContainers = 12
            when (remainder) {
                1 -> numContainers = numContainers - 2
                3 -> numContainers--
                else -> {}
            }
        } else if (whichLevel in 100..149) {
            numContainers = 13
            when (remainder) {
                1 -> numContainers = numContainers - 2
                2, 3 -> numContainers--
                else -> {}
            }
        } else if (whichLevel in 150..199) {
            // Level 153 has remainder 3, so it gets 14 - 2 = 12, while level 154 gets 13.
            numContainers = 14
            when (remainder) {
                1 -> numContainers -= 2
                2 -> numContainers -= 1
                3 -> numContainers -= 2
                4 -> numContainers -= 1
                else -> {}
            }
        } else if (whichLevel in 200..249) {
            numContainers = 14
            when (remainder) {
                1 -> numContainers--
                2, 4 -> numContainers = numContainers - 2
                else -> {}
            }
        } else if (whichLevel in 250..299) {
            numContainers = 16
            when (remainder) {
                1, 3 -> numContainers = numContainers - 3
                2, 4 -> numContainers = numContainers - 2
                else -> {}
            }
        } else if (whichLevel in 300..599) {
            // Levels 300 to 599 give 17, 14 or 16; for example, level 301 gets 14 and level 302
            // gets 16.
            numContainers = 17
            when (remainder) {
                1, 3 -> numContainers = numContainers - 3
                2, 4 -> numContainers--
                else -> {}
            }
        } else if (whichLevel in 600..699) {
            numContainers = 16
            when (remainder) {
                1 -> numContainers = numContainers - 4
                2, 3 -> numContainers = numContainers - 3
                else -> {}
            }
        } else if (whichLevel in 700..749) {
            numContainers = 17
            when (remainder) {
                1, 3 -> numContainers = numContainers - 3
                else -> {}
            }
        } else numContainers = 17
        return numContainers
    }

    /**
     * Follows the row split in getContainerX: two to five containers use one shelf and six to ten
     * use two. Any other count, including 0, 1 or anything above ten, gives three.
     */
    fun getNumShelves(numContainers: Int): Int {
        return when(numContainers) {
            2,3, 4, 5 -> 1
            6,7,8, 9, 10 -> 2
            else -> 3
        }
    }
    /**
     * Returns four entries of each color index from 0 to goodContainers - 1 in shuffled order, so
     * the list is four times the number of filled containers long. For example, 7 containers leave
     * 2 empty, so colors 0 to 4 each appear four times in 20 entries. If numContainers is not
     * above emptyContainers, nothing is added and the list is empty.
     */
    fun getColorList(numContainers: Int, whichLevel: Int): List<Int> {
        val mainList = mutableListOf<Int>()
        val tempList = mutableListOf<Int>()
        // Counts of 16 and above leave three containers without color, while 15 and below leave
        // two.
        val emptyContainers = if(numContainers <= 15){2}else{3}
        val goodContainers = numContainers - emptyContainers
        for(i in 0..<goodContainers){
            // Each color gets exactly four entries, in ascending color order before the shuffle.
            for(j in 0..<4) {
                tempList.add(i)
            }
        }
        // waterLeft always equals tempList.size, so the index drawn below stays in range and the
        // modulus is never zero while the loop runs.
        var waterLeft = tempList.size
        val totalWaterFull = 4 * goodContainers
        // Shuffle deterministically, seeded by the level number
        val rng = EGRandomSeed(whichLevel.toULong())
        // Draws without replacement: each pass picks one remaining entry and removes it. So
        // mainList ends as a permutation of the ordered entries, and tempList ends empty.
        for(i in 0..<totalWaterFull){
            // The generator's unsigned output is reduced modulo the remaining count; for example,
            // with 20 entries left, a draw of 47 picks index 7.
            val whichWater = rng.next().rem(waterLeft.toULong()).toInt()
            mainList.add(tempList[whichWater])
            tempList.removeAt(whichWater)
            waterLeft--
        }
        return mainList
    }
}
