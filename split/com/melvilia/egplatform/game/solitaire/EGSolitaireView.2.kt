package com.melvilia.egplatform.game.solitaire

import android.util.SizeF
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSolitaireViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.extensions.isHidden
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGCardInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.ui.EGTextStyle
import com.melvilia.egplatform.utils.EGAudio
import com.melvilia.egplatform.utils.EGPrefs

class EGSolitaireView : EGGameBaseView(), EGGameConfigurable, EGCardInterface, EGCVInterface,
    EGScoreTimerInterface, EGSSVInterface, EGEVInterface {

    private lateinit var binding: EgSolitaireViewBinding

    /**
     * Makes the HUD growth, initPause() and layoutGameHud() run only on the first insets dispatch,
     * since the listener can be called again for later dispatches.
     */
    private var didLayout = false
    /**
     * Stays 0 x 0 until the sounds finish preloading and the deck's size is read.
     */
    private var cardSize: SizeF = SizeF(0f, 0f)

    // ------------------------------------------------------------------------------------------
    private fun setupWindow() {
        // Edge-to-edge drawing lets the root receive the system bar insets, and the HUDs pad
        // themselves instead of the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Heights are captured before the listener exists, so the inset is always added to the
        // layout value and never to a height already grown.
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        val originalHeightBotHud = binding.botHudOuterView.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (!didLayout) {
                didLayout = true

                // Only the status bar top and navigation bar bottom are used. Side insets are
                // ignored.
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val systemBottomNavInsets =
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                val statusBarHeight = systemBarsInsets.top
                val navBarHeight = systemBottomNavInsets.bottom

                // Grow the hud heights by the system bar insets

                binding.topHudView.updateLayoutParams {
                    // For example, a 56 px top HUD with a 24 px status bar becomes 80 px.
                    height = originalHeightTopHud + statusBarHeight
                }

                binding.botHudOuterView.updateLayoutParams {
                    height = originalHeightBotHud + navBarHeight
                }

                // Then the initiations of looks can end
                initPause()
                layoutGameHud()
            }

            // Return CONSUMED if you don't want the window insets to keep being
            // passed down to descendant views.
            insets
        }
    }

    // ------------------------------------------------------------------------------------------
    private fun initTutorial() {
        binding.tut1Label.text = egLocalized("so_tut_1")
        binding.tut2Label.text = egLocalized("so_tut_2")
        binding.tut3Label.text = egLocalized("so_tut_3")
        binding.tutButton.text = egLocalized("play")

        binding.tut1Image.setImageFromDocs(
            this,
            GameLaunchContext.game,
            "so_tut_1",
            "png"
        )
        binding.tut2Image.setImageFromDocs(
            this,
            GameLaunchContext.game,
            "so_tut_2",
            "png"
        )
        binding.tut3Image.setImageFromDocs(
            this,
            GameLaunchContext.game,
            "so_tut_3",
            "png"
        )

        style.apply(EGTextStyle.White15Reg, binding.tut1Label)
        style.apply(EGTextStyle.White15Reg, binding.tut2Label)
        style.apply(EGTextStyle.White15Reg, binding.tut3Label)
    }

    // ------------------------------------------------------------------------------------------
    // Create images and backgrounds of the game hud.
    // Fetch from dynamic assets.
    fun layoutGameHud() {
        binding.scoreHeader.text = egLocalized("score").uppercase()
        binding.bonusHeader.text = egLocalized("bonus").uppercase()

        binding.bgImage.setImageFromDocs(this, GameLaunchContext.game, "so_bg_1", "jpg")
        binding.foundation1.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.foundation2.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.foundation3.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.foundation4.setImageFromDocs(this, GameLaunchContext.game, "so_foundation", "png")
        binding.discard.setImageFromDocs(this, GameLaunchContext.game, "so_discard", "png")
        binding.deck.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_deck", "png")
        binding.tableau1.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau2.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau3.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau4.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau5.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau6.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")
        binding.tableau7.setImageFromDocs(this, GameLaunchContext.game, "so_tableau", "png")

        binding.undoButton.background = dynManager.getDrawableFromDocs(this, GameLaunchContext.game, "so_btn_undo", "png")

        binding.winView.setImageFromDocs(this, GameLaunchContext.game, "so_win", "jpg")
        // The win image is loaded now but stays hidden.
        binding.winView.setHidden(true)

        // Let's init audio, and then go to game
        soundIsOn = EGPrefs.getBoolean("so_sound", true)
        // layoutGameHud() is public and can run again, so the previous player is released before a
        // new one replaces it.
        sfx?.release()
        sfx = EGAudio(Global.appContext, GameLaunchContext.game.gameId)
        sfx?.preload(
            listOf(
                "so_match",
                "so_penalty",
                "so_aspot_1",
                "so_aspot_2",
                "so_aspot_3",
                "so_aspot_4",
                "so_back",
                "so_tapdeck",
                "so_resetdeck",
                "so_deal",
                "so_undo",
                "so_best_score",
                "so_time_bonus",
                "so_game_over",
                "so_challenge_begin",
                "so_challenge_end",
                "sfx_reward",
                "sfx_promo"
            )
        ) {
            // Cards take the deck view's current size. A deck not yet laid out gives 0 x 0.
            cardSize = SizeF(
                binding.deck.width.toFloat(),
                binding.deck.height.toFloat()
            )
            binding.gameContent.setHidden(false)
            // While the tutorial is showing, no game is started here.
            if (binding.tutorialOuterView.isHidden()) {
                newGame()
            }
        }
    }

}
