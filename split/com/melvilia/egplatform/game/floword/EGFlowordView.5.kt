package com.melvilia.egplatform.game.floword

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import java.util.Locale

// Lays out the letter tiles of the current word in the top and bottom rows, then plays
// their entrance animation. Members used here and declared elsewhere in this class:
//   private fun getLetterSize(): Int
//   private fun afterLetterPulse(index: Int, view: EGFlowordView)
class EGFlowordView :
    EGGameBaseView,
    EGGameConfigurable,
    EGFlowordTileInterface,
    EGCVInterface,
    EGScoreTimerInterface,
    EGSSVInterface,
    EGEVInterface
{
    private lateinit var binding: EgFlowordViewBinding
    // ***** GAME DATA *****
    private val letterTag: Int
    private var currentWord: String
    // Builds one tile per letter of currentWord, shuffles them into slots, places each slot, then
    // pulses every tile in. Only word lengths 6 to 9 get positions; any other length leaves tiles
    // at x=0, y=0.
    private fun initLetters()
    {
        // Cleared at the start of every word, before any tile exists to be touched.
        Global.gameOver = false
        val letterSize = getLetterSize()
        val letterPad = Global.getDP(15)

        // These read laid-out sizes; before layout they are 0, so this must run after gameView and
        // the HUD views have been measured.
        val hudBot = binding.botBgView.y
        val hudHeight = binding.botBgView.height
        val hudBotHeight = binding.botHudView.height

        // Vertical middle of botBgView minus the botHudView strip. Example: y=1000, height=600,
        // botHud height=200 gives centerY=1200.
        val centerY = hudBot + (hudHeight - hudBotHeight) * 0.5f
        // Rows sit letterPad above and below centerY, so the gap between rows is 2 * letterPad.
        // With letterSize=100 and letterPad=40: posTop=1060, posBot=1240.
        val posTop = centerY - (letterPad + letterSize)
        val posBot = centerY + letterPad
        val centerX = binding.gameView.width * 0.5f

        // Start tilt in degrees, never 0, from ±3 to ±15.
        val rotArray = arrayOf(3, 6, 9, 12, 15, -3, -6, -9, -12, -15)

        var letters: MutableList<EGFlowordTile> = ArrayList()
        for (i in currentWord.indices)
        {
            // Locale.ROOT keeps the image name stable under locales with special casing rules;
            // whichLetter below keeps the original case.
            val whichLetter = currentWord[i].toString().lowercase(Locale.ROOT)
            val imgName = String.format(Locale.US, "fw_tile_%s", whichLetter)
            val tile = EGFlowordTile(this)
            tile.id = View.generateViewId()
            tile.setImageFromDocs(this, GameLaunchContext.game, imgName, "png")
            tile.setOnTouchListener(tile)
            tile.layoutParams = ViewGroup.LayoutParams(letterSize, letterSize)
            tile.x = 0f
            tile.y = 0f
            // Scale 0 hides the tile until the pulse at the end grows it.
            tile.scaleX = 0f
            tile.scaleY = 0f
            // correctPos is the letter's index in the word; startPos, set after the shuffle, is
            // its slot.
            tile.correctPos = i
            tile.startRot = rotArray[Global.getRandom(0, rotArray.size - 1)]
            tile.rotation = tile.startRot.toFloat()
            tile.whichLetter = currentWord[i].toString()
            binding.gameView.addView(tile)
            letters.add(tile)
        }
        // Jumble them up so they're in a random order
        letters = letters.shuffled() as MutableList<EGFlowordTile>

        for (i in letters.indices)
        {
            val tile = letters[i]
            // Slot i is found later only through this tag, so tags must stay unique within
            // gameView and cover letterTag to letterTag + length - 1.
            tile.tag = letterTag + i
            tile.startPos = i
        }

        when (currentWord.length)
        {
            // Three tiles on top, three below, each row centred. With letterSize=100 and
            // letterPad=40, x offsets from centerX are -190, -50, +90, so the row spans -190 to
            // +190.
            6 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)
                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)

                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)
                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)
                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)

                // startX and startY keep the home position; x and y start there too.
                tile1.startX = centerX - (letterSize * 1.5f + letterPad)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - (letterSize * 0.5f)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX + (letterSize * 0.5f + letterPad)
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX - (letterSize * 1.5f + letterPad)
                tile4.startY = posBot
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX - (letterSize * 0.5f)
                tile5.startY = posBot
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX + (letterSize * 0.5f + letterPad)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY
            }

            // Four on top, three below. Four-tile offsets with letterSize=100 and letterPad=40 are
            // -260, -140, +20, +140, spanning -260 to +260.
            7 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)

                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)
                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)

                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)
                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)
                val tile7 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 6)

                tile1.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - (letterSize + letterPad * 0.5f)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX + letterPad * 0.5f
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX + (letterSize + letterPad * 1.5f)
                tile4.startY = posTop
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX - (letterSize * 1.5f + letterPad)
                tile5.startY = posBot
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX - (letterSize * 0.5f)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY

                tile7.startX = centerX + (letterSize * 0.5f + letterPad)
                tile7.startY = posBot
                tile7.x = tile7.startX
                tile7.y = tile7.startY
            }

            // Four on top, four below, both using the four-tile offsets.
            8 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)
                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)
                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)

                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)
                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)
                val tile7 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 6)
                val tile8 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 7)

                tile1.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - (letterSize + letterPad * 0.5f)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX + letterPad * 0.5f
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX + (letterSize + letterPad * 1.5f)
                tile4.startY = posTop
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile5.startY = posBot
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX - (letterSize + letterPad * 0.5f)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY

                tile7.startX = centerX + letterPad * 0.5f
                tile7.startY = posBot
                tile7.x = tile7.startX
                tile7.y = tile7.startY

                tile8.startX = centerX + (letterSize + letterPad * 1.5f)
                tile8.startY = posBot
                tile8.x = tile8.startX
                tile8.y = tile8.startY
            }

            // Five on top, four below. Five-tile offsets with letterSize=100 and letterPad=40 are
            // -330, -190, -50, +90, +230, spanning -330 to +330.
            9 ->
            {
                val tile1 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag)
                val tile2 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 1)
                val tile3 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 2)
                val tile4 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 3)
                val tile5 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 4)

                val tile6 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 5)
                val tile7 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 6)
                val tile8 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 7)
                val tile9 = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + 8)

                tile1.startX = centerX - (letterSize * 2.5f + letterPad * 2f)
                tile1.startY = posTop
                tile1.x = tile1.startX
                tile1.y = tile1.startY

                tile2.startX = centerX - ((letterSize * 1.5f) + letterPad)
                tile2.startY = posTop
                tile2.x = tile2.startX
                tile2.y = tile2.startY

                tile3.startX = centerX - (letterSize * 0.5f)
                tile3.startY = posTop
                tile3.x = tile3.startX
                tile3.y = tile3.startY

                tile4.startX = centerX + ((letterSize * 0.5f) + letterPad)
                tile4.startY = posTop
                tile4.x = tile4.startX
                tile4.y = tile4.startY

                tile5.startX = centerX + ((letterSize * 1.5f) + letterPad * 2f)
                tile5.startY = posTop
                tile5.x = tile5.startX
                tile5.y = tile5.startY

                tile6.startX = centerX - (letterSize * 2f + letterPad * 1.5f)
                tile6.startY = posBot
                tile6.x = tile6.startX
                tile6.y = tile6.startY

                tile7.startX = centerX - (letterSize + letterPad * 0.5f)
                tile7.startY = posBot
                tile7.x = tile7.startX
                tile7.y = tile7.startY

                tile8.startX = centerX + letterPad * 0.5f
                tile8.startY = posBot
                tile8.x = tile8.startX
                tile8.y = tile8.startY

                tile9.startX = centerX + (letterSize + letterPad * 1.5f)
                tile9.startY = posBot
                tile9.x = tile9.startX
                tile9.y = tile9.startY
            }
        }

        // One sound for all tiles, not one per tile.
        getSfx()?.play("fw_letters_in", getSoundIsOn())

        // Do a heartbeat effect
        for (i in currentWord.indices)
        {
            val tile = binding.gameView.findViewWithTag<EGFlowordTile>(letterTag + i)
            val pos = i
            val view = this
            // Grows from scale 0 to 1.5 over 100 ms, then settles to 1 over another 100 ms.
            tile.animate()
                .scaleX(1.5f).scaleY(1.5f)
                .setDuration(100)
                .setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    tile.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(100)
                        .setStartDelay(0)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction {
                            // Runs once per tile, about 200 ms after the pulse starts, with that
                            // tile's slot index.
                            afterLetterPulse(pos, view)
                        }
                }
        }
    }
}
