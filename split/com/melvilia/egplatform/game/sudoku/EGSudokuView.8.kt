package com.melvilia.egplatform.game.sudoku

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.adapter.EGPauseAdapter
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgPauseViewBinding
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setGone
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGPrefs
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class EGSudokuView : EGGameBaseView, EGGameConfigurable, EGSudokuCellInterface, EGCVInterface, EGSSVInterface, EGEVInterface {

    private lateinit var binding:EgSudokuViewBinding

    private var cells:MutableList<EGSudokuCell> = ArrayList()
    private var selectedCell:Int  = 0
    internal val maxMistakes:Int
    internal var mistakes:Int  = 0
    private var noteCounter:Int  = 0
    private var gameScore:Int  = 0
    private var gameTime:Int  = 0
    private var gameMP:Int  = 0
    private var difficulty:Int  = 0

    private var isNotesOn:Boolean = false
    private var isGameOver:Boolean = false
    private var didWin:Boolean    = false

    private lateinit var achievementCounters:MutableMap<String, Int>
    private lateinit var dailyCounters:MutableMap<String, Int>

    private fun tappedNumber(num:Int) {

        hideMsg()

        // A selectedCell of -1 means no cell is selected, so there is nothing to fill.
        if(selectedCell == -1) {
            showMsgLbl(egLocalized("selection_required"))
            return
        }

        val cell = cells[selectedCell]
        val myLbl = cell.lblNum

        // A cell whose label already shows a number, right or wrong, accepts no further input.
        if(myLbl.text != "") {
            showMsgLbl(egLocalized("selection_required"))
            return
        }

        if(isNotesOn) {

            // In notes mode, if another cell already holds num, those cells flash and the note is
            // left unchanged.
            val matchedCells = getCellsThatContainNum(cell, num)
            val myNote = getNoteLbl(cell, num)

            sfx?.play("su_note", soundIsOn)

            if(matchedCells.isNotEmpty()) {
                for(item in matchedCells) {
                    flashCell(item)
                }
            } else {

                val isVisible = myNote.alpha == 1f

                if(isVisible) {
                    myNote.alpha = 0f
                } else {
                    // Only turning a note on is counted, so a game solved with noteCounter at 0
                    // earns the no-notes counters.
                    noteCounter++
                    myNote.alpha = 1f
                }

            }

            return
        }

        cell.hideAllNotes()

        if(isCorrectNum(selectedCell, num)) {

            val numBlanks = getNumBlanks(cells, selectedCell)

            myLbl.text = String.format(Locale.US, "%d", num)
            myLbl.setTextColor(Color.BLACK)

            cell.cellNum = num
            checkForHideNumber(cell.cellNum)

            // Fewer mistakes give more points: gameMP 2, 10 blanks, maxMistakes 3 and 1 mistake
            // add 2 * 10 * 2 = 40.
            gameScore += (gameMP * numBlanks * (maxMistakes - mistakes))
            updateScore()

            sfx?.play("su_correct", soundIsOn)

            if(isGridComplete()) {

                didWin = true
                isGameOver = true

                cell.bg.setBackgroundColor(getSelectedColor())
                cell.bg.setImageResource(0)

                stopTimer()

                val userGame = GameLaunchContext.userGame
                val streak = userGame.currentStreak
                val isStreakPerkEnabled = EGPrefs.getBoolean("su_streak_perk", true)

                // The multiplier is a percentage of gameMP: 100 by default, 110 from a 5-game
                // streak and 120 from 10, only while the streak perk switch is on. With gameMP 3
                // and streak 7 the bonus is 330.
                var streakMultiplier = 100

                if(streak >= 5 && isStreakPerkEnabled) {
                    streakMultiplier = 110
                }

                if(streak >= 10 && isStreakPerkEnabled) {
                    streakMultiplier = 120
                }

                val mpOverall = streakMultiplier * gameMP

                gameScore += mpOverall
                updateScore()

                achievementCounters["solve_puzzles"] = (achievementCounters["solve_puzzles"] ?: 0) + 1
                dailyCounters["solve_any_difficulty"] = 1
                dailyCounters["score_any_difficulty"] = gameScore
                // A faster solve stores a larger value; gameTime 600 stores 85800.
                dailyCounters["under_time_any_difficulty"] = 86400 - gameTime

                // Any difficulty other than 1 or 2, including the default 0, counts as a hard win.
                when(difficulty) {
                    1    -> { achievementCounters["easy_wins"]   = (achievementCounters["easy_wins"]   ?: 0) + 1 }
                    2    -> { achievementCounters["medium_wins"] = (achievementCounters["medium_wins"] ?: 0) + 1 }
                    else -> { achievementCounters["hard_wins"]   = (achievementCounters["hard_wins"]   ?: 0) + 1 }
                }

                if(mistakes < 3) {
                    dailyCounters["under_3_mistakes"] = 1
                }

                if(mistakes == 0) {
                    achievementCounters["no_mistakes"] = (achievementCounters["no_mistakes"] ?: 0) + 1
                    dailyCounters["no_mistakes_game"] = 1
                }

                if(noteCounter == 0) {
                    achievementCounters["no_notes_x_times"] = (achievementCounters["no_notes_x_times"] ?: 0) + 1
                    dailyCounters["no_notes"] = 1
                }

                // Locale.US grouping shows 1200 as "1,200".
                val myText = String.format(egLocalized("bonus_token"), NumberFormat.getNumberInstance(Locale.US).format(mpOverall))

                animateMPBonus(this, myText, binding.root.width * 0.5f, binding.root.height * 0.5f, binding.root, EGColor.PosPoints.value, EGColor.PosPointsOutline.value)

            } else {
                highlightCells(num)
            }

        } else {

            // A wrong number stays visible in red and counts as one mistake.
            myLbl.text = String.format(Locale.US, "%d", num)
            myLbl.setTextColor(EGColor.SURed.value)

            mistakes++
            updateMistakes()

            sfx?.play("su_mistake", soundIsOn)

            // Reaching maxMistakes ends the game as a loss; the timer stops before the tiles
            // animate.
            if(mistakes >= maxMistakes) {

                didWin = false
                isGameOver = true

                stopTimer()
                animateTiles(false, true)

                return
            }

            animateTiles(false, true)

        }

    }

    // MARK: Sounds
    fun refreshSoundSetting() {
        soundIsOn = EGPrefs.getBoolean("su_sound", true)
    }

    // MARK: Pause
    private fun refreshPause() {

        // Rebuilt on each pause so every switch shows the current preference value.
        val pauseData = JSONArray()

        // populate pause data
        val header = HashMap<String, Any>()
        // The header entry takes the first position in the adapter's list, with all fields empty.
        header["pauseText"] = ""
        header["pauseSwitch"] = ""
        header["pausePrefKey"] = ""
        header["pauseActionTag"] = ""
        pauseData.put(JSONObject(header))

        val soundDict = HashMap<String, Any>()
        soundDict["pauseText"] = egLocalized("sound")
        soundDict["pauseSwitch"] = EGPrefs.getBoolean("su_sound", true)
        // These keys are the ones read back: "su_sound" by refreshSoundSetting and
        // "su_streak_perk" when a win is scored.
        soundDict["pausePrefKey"] = "su_sound"
        soundDict["pauseActionTag"] = "SOUND"
        pauseData.put(JSONObject(soundDict))

        val streakDict = HashMap<String, Any>()
        streakDict["pauseText"] = egLocalized("streak_perk")
        streakDict["pauseSwitch"] = EGPrefs.getBoolean("su_streak_perk", true)
        streakDict["pausePrefKey"] = "su_streak_perk"
        streakDict["pauseActionTag"] = "PERKS"
        pauseData.put(JSONObject(streakDict))

        val tutorialDict = HashMap<String, Any>()
        tutorialDict["pauseText"] = egLocalized("show_tutorial")
        tutorialDict["pauseSwitch"] = EGPrefs.getBoolean("su_show_tutorial", true)
        tutorialDict["pausePrefKey"] = "su_show_tutorial"
        tutorialDict["pauseActionTag"] = "TUTORIAL"
        pauseData.put(JSONObject(tutorialDict))


        // Requires initPause to have created pauseScreen first.
        pauseScreen!!
            .pauseSwitches
            .adapter = EGPauseAdapter(pauseData, GameLaunchContext.userGame)

        pauseScreen!!
            .pauseSwitches
            .layoutManager = LinearLayoutManager(this)
    }

    private fun initPause() {

        // Attached to binding.root, then hidden until tappedPause shows it.
        pauseScreen = EgPauseViewBinding.inflate(LayoutInflater.from(this), binding.root, true)

        pauseScreen!!.root.setGone(true)

        // update constraints
        val cons = (pauseScreen!!.root as ConstraintLayout)
        val consViews = ConstraintSet()
        consViews.clone(cons)

        // Pushes the header below the status bar and the quit button above the navigation bar,
        // with 24 and 12 of extra space.
        consViews.setMargin(pauseScreen!!.pausedHeader.id, ConstraintSet.TOP,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "status_bar_height") + 24))

        consViews.setMargin(pauseScreen!!.quitGame.id, ConstraintSet.BOTTOM,
            Global.getDP(EGGameUtils().getResourceHeight(resources, "navigation_bar_height") + 12))

        consViews.applyTo(cons)



        // update bg
        pauseScreen!!.root.setBackgroundColor(Color.WHITE)

        // refresh switch data
        refreshPause()


        // set styles
        style.apply(EGTextStyle.Primary16Bold, pauseScreen!!.pausedHeader)

        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.newGame, EGTextCase.UPPER)
        style.apply(EGTextStyle.PrimaryButton14Bold, pauseScreen!!.quitGame, EGTextCase.UPPER)

        // shape drawable
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // Converts 24 dp to pixels for the corner radius.
        drawable.cornerRadius = resources.displayMetrics.density * 24
        drawable.setColor(EGColor.HeaderBg.value)


        // set text
        pauseScreen!!.pausedHeader.text = egLocalized("paused").uppercase()
        pauseScreen!!.newGame.text = egLocalized("new_game").uppercase()
        pauseScreen!!.quitGame.text = egLocalized("quit_game").uppercase()


        // background
        pauseScreen!!.newGame.background = drawable
        pauseScreen!!.quitGame.background = drawable


        // button actions
        pauseScreen!!.butClosePause.setOnClickListener {
            // The sound switch may have changed while paused, so it is read again before play
            // resumes.
            refreshSoundSetting()
            pauseScreen!!.root.setGone(true)
            startTimer()
            pausable = true
        }


        pauseScreen!!.newGame.setOnClickListener {

            refreshSoundSetting()
            // Stops repeated taps from starting more than one new game; tappedPause enables it
            // again.
            pauseScreen!!.newGame.isEnabled = false
            pauseScreen!!.root.setGone(true)

            newGame()
        }


        pauseScreen!!.quitGame.setOnClickListener {
            quitGame(GameLaunchContext.game, "pause")
        }
    }

    private fun tappedPause() {
        // Pausing is ignored once the game is over.
        if(Global.isGameOver()) return

        // pausable stays false while the pause screen is open and returns to true when it closes.
        pausable = false
        pauseScreen!!.root.setHidden(false)
        pauseScreen!!.newGame.isEnabled = true
        refreshPause()

        stopTimer()
    }
}
