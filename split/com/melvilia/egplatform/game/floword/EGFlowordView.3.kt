package com.melvilia.egplatform.game.floword

import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs
import java.text.NumberFormat
import java.util.Locale

class EGFlowordView : EGGameBaseView(), EGGameConfigurable, EGFlowordTileInterface,
    EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {

    private lateinit var binding: EgFlowordViewBinding
    // Game
    private var gameLevel = 0
    private var gameScore = 0
    private var gameTime = 0
    /**
     * Must be assigned before setEnterButton runs, or the size read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentLetters: MutableList<EGFlowordTile>

//region Initialize

    // Tutorial
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("fw_tut_1")
        binding.tut2Label.text = egLocalized("fw_tut_2")
        binding.tutButton.text = egLocalized("play")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "fw_tut_1", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
    }

    // Layout
    internal fun layoutGame() {
        // Image Resources
        binding.meter0Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_0", "png")
        binding.meter1Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_1", "png")
        binding.meter2Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_2", "png")
        binding.meter3Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_3", "png")
        binding.meter4Image.setImageFromDocs(this, GameLaunchContext.game, "fw_meter_4", "png")
        binding.meterAnimImage1.setImageFromDocs(this, GameLaunchContext.game, "fw_water", "png")
        binding.meterAnimImage2.setImageFromDocs(this, GameLaunchContext.game, "fw_water", "png")
        binding.meterViewTop.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_meter_front", "png")
        binding.brandLogo.setImageFromDocs(this, GameLaunchContext.game, "fw_brand_logo", "png")
        binding.lastButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_last", "png")
        binding.shuffleButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_shuffle", "png")
        binding.clearButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_clear", "png")
        binding.enterButton.background = dynManager.getDrawableFromDocs(this,
            GameLaunchContext.game, "fw_btn_enter", "png")
        binding.timesUpView.setImageFromDocs(this, GameLaunchContext.game, "fw_time", "png")
        binding.gameOverView.setImageFromDocs(this, GameLaunchContext.game, "fw_over", "png")
        // Clues, placed once meterHolder has been measured
        binding.meterHolder.post {
            // Read inside post because the height is only known after layout; before that it is 0
            // and every clue would sit at a negative y.
            val mh = binding.meterHolder.height.toFloat()
            Global.isTablet
            val offset = Global.getDP(32)
            // Place clues
            binding.clue1.y = (1 / 3f * mh) - binding.clue1.height / 2f - offset
            binding.clue2.y = (2 / 3f * mh) - binding.clue2.height / 2f - offset
            binding.clue3.y = (3 / 3f * mh) - binding.clue3.height / 2f - offset
        }
        // Initialize Meter Setup
        initMeterAnim()
        // Initialize Pause
        initPause()
        // Initialize Sound
        soundIsOn = EGPrefs.getBoolean("fw_sound", true)
        // Releases any earlier player before replacing it, since layoutGame can run more than
        // once.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(listOf(
            "fw_clear", "fw_correct", "fw_solve", "fw_tile", "fw_wrong",
            "fw_shuffle", "fw_tap", "fw_letters_in", "fw_fill", "fw_woosh_in", "fw_woosh_out", "fw_best_score",
            "fw_game_over", "fw_times_up", "fw_time_bonus", "fw_challenge_begin", "fw_challenge_end",
            "sfx_reward", "sfx_promo")) {
            // Start after sounds loaded, unless the tutorial is showing
            if (binding.tutorialOuterView.isHidden) {
                initGame()
            }
        }
    }

    /**
     * Turns the HUD buttons on or off together; shuffle and enter only come back if their own
     * state allows it.
     */
    private fun enableHudButtons(isEnabled: Boolean) {
        binding.pauseButton.isEnabled = isEnabled
        binding.lastButton.isEnabled = isEnabled
        binding.clearButton.isEnabled = isEnabled
        if (isEnabled) {
            // Alpha records the state chosen by enableShuffle/enableEnter (1 enabled, 0.5
            // disabled), so re-enabling the HUD keeps a shuffle or enter button that was switched
            // off still disabled.
            binding.shuffleButton.isEnabled = binding.shuffleButton.alpha == 1F
            binding.enterButton.isEnabled = binding.enterButton.alpha == 1F
        } else {
            binding.shuffleButton.isEnabled = false
            binding.enterButton.isEnabled = false
        }
    }

    private fun enableShuffle(isEnabled: Boolean) {
        if (isEnabled) {
            binding.shuffleButton.isEnabled = true
            binding.shuffleButton.alpha = 1F
        } else {
            binding.shuffleButton.isEnabled = false
            // This 0.5 alpha is what enableHudButtons reads to keep the button disabled; changing
            // one value without the other breaks that check.
            binding.shuffleButton.alpha = 0.5F
        }
    }

    private fun enableEnter(isEnabled: Boolean) {
        if (isEnabled) {
            binding.enterButton.isEnabled = true
            binding.enterButton.alpha = 1F
        } else {
            binding.enterButton.isEnabled = false
            binding.enterButton.alpha = 0.5F
        }
    }

    private fun setEnterButton() {
        // Enter needs at least three selected letters; with 0 to 2 it stays dimmed and disabled.
        if (currentLetters.size >= 3) {
            enableEnter(true)
        } else {
            enableEnter(false)
        }
    }

//endregion

//region Updates

    private fun updateLevel() {
        // Locale.US fixes the grouping separator whatever the device locale is, so 12345 always
        // shows as "12,345".
        binding.lvlValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameLevel)
    }

    private fun updateScore() {
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    private fun updateLevelPanel() {
        binding.levelValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameLevel)
    }

    private fun updateTime() {
        binding.bonusValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameTime)
    }

//endregion
}
