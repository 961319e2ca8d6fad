package com.melvilia.egplatform.game.sudoku

import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs

class EGSudokuView : EGGameBaseView(),
    EGGameConfigurable,
    EGSudokuCellInterface,
    EGCVInterface, EGSSVInterface, EGEVInterface {

    private lateinit var binding: EgSudokuViewBinding

    private var easyTop = 0f
    private var mediumTop = 0f
    private var hardTop = 0f

    fun layoutGame(navBarHeight: Int) {

        // Stored tops are shifted up by the nav bar height, matching the HUD offset.
        easyTop = binding.easyButton.y - navBarHeight
        mediumTop = binding.mediumButton.y - navBarHeight
        hardTop = binding.hardButton.y - navBarHeight

        // Pins the bottom HUD just above the navigation bar, using measured heights, so this must
        // run after layout. Example: root 2000, HUD 200, nav bar 100 gives y = 1700.
        binding.botHudView.y = (binding.root.height -(binding.botHudView.height+navBarHeight)).toFloat()
        // Stacks the number buttons directly on top of the HUD, so it depends on the HUD position
        // set just above.
        binding.numberButtons.y = binding.botHudView.y - binding.numberButtons.height

        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "su_bg_1", "jpg")
        binding.gridBranding.setImageFromDocs(this, GameLaunchContext.game, "su_brand", "png")
        binding.pauseButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_pause", "png")
        binding.eraserButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_erase_off", "png")
        binding.notesButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "su_notes_off", "png")
        binding.winView.setImageFromDocs(this, GameLaunchContext.game, "su_win", "jpg")
        binding.loseView.setImageFromDocs(this, GameLaunchContext.game, "su_lose", "jpg")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "su_tut_1", "png")

        initPause()

        // init settings
        soundIsOn = EGPrefs.getBoolean("su_sound", true)

        // load sounds
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        // The game content stays hidden until every listed sound has preloaded, and a new game
        // starts only from this callback.
        sfx?.preload(listOf("su_correct", "su_erase", "su_fail", "su_mistake", "su_note", "su_select", "su_solve", "su_best_score", "su_woosh_in", "su_challenge_begin", "su_challenge_end", "sfx_reward", "sfx_promo")) {
            binding.gameContent.setHidden(false)
            // start right away unless the tutorial is still showing
            if (binding.tutorialOuterView.isHidden()) {
                newGame()
            }
        }
    }


    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("su_tut_1")
        binding.tutButton.text = egLocalized("play")
        binding.tut1Image.setImageFromDocs(this, GameLaunchContext.game, "su_tut_1", "png")
        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
    }
}
