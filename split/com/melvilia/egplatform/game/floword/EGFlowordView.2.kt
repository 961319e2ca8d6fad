package com.melvilia.egplatform.game.floword

import android.graphics.Color
import android.graphics.Paint.UNDERLINE_TEXT_FLAG
import android.util.TypedValue

import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout

import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgFlowordViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGScoreTimerInterface
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.ui.EGTextStyle
import java.util.Timer

class EGFlowordView : EGGameBaseView(), EGGameConfigurable, EGFlowordTileInterface, EGCVInterface, EGScoreTimerInterface, EGSSVInterface, EGEVInterface {
    private lateinit var binding: EgFlowordViewBinding
    private lateinit var backPressedCallback: OnBackPressedCallback

    private var didLayout: Boolean = false
    private var gameTimer: Timer? = null
    private lateinit var fontHex: String
    private lateinit var clueFontHex: String
    private lateinit var errorFontHex: String

    fun applyStyle() {
        binding.countLabel.text = egLocalized("count").uppercase()
        binding.solvedLabel.text = egLocalized("solved").uppercase()
        binding.lvlHeader.text = egLocalized("level").uppercase()
        binding.levelTitle.text = egLocalized("level").uppercase()
        binding.bonusHeader.text = egLocalized("time").uppercase()
        binding.scoreHeader.text = egLocalized("score").uppercase()

        binding.countTable.setBackgroundColor(Color.TRANSPARENT)
        binding.solvedTable.setBackgroundColor(Color.TRANSPARENT)

        style.apply(EGTextStyle.White12Bold, binding.lvlHeader)
        style.apply(EGTextStyle.White14Reg, binding.lvlValue)

        style.apply(EGTextStyle.White12Bold, binding.scoreHeader)
        style.apply(EGTextStyle.White14Reg, binding.scoreValue)

        style.apply(EGTextStyle.White12Bold, binding.bonusHeader)
        style.apply(EGTextStyle.White14Reg, binding.bonusValue)

        style.apply(EGTextStyle.White24Bold, binding.levelTitle)
        style.apply(EGTextStyle.White28Reg, binding.levelValue)

        // fontHex, clueFontHex and errorFontHex must be set before this runs, and each must be a
        // colour string Color.parseColor accepts, or it throws.
        binding.category.setTextColor(Color.parseColor(fontHex))
        binding.category.typeface = gameFont(GameLaunchContext.game)
        // The category is 16sp on phones and 20sp on tablets.
        var catFontSize: Float = 16f
        if (Global.isTablet()) catFontSize = 20f
        binding.category.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize)
        // Clues and labels are 12sp on phones and 16sp on tablets.
        var clueFontSize: Float = 16f
        if (!Global.isTablet()) clueFontSize = 12f

        binding.clue1.setTextColor(Color.parseColor(clueFontHex))
        binding.clue1.typeface = gameFont(GameLaunchContext.game)
        binding.clue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)

        binding.clue2.setTextColor(Color.parseColor(clueFontHex))
        binding.clue2.typeface = gameFont(GameLaunchContext.game)
        binding.clue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)

        binding.clue3.setTextColor(Color.parseColor(clueFontHex))
        binding.clue3.typeface = gameFont(GameLaunchContext.game)
        binding.clue3.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)

        binding.countLabel.setTextColor(Color.parseColor(fontHex))
        binding.countLabel.typeface = gameFont(GameLaunchContext.game)
        binding.countLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)
        // OR keeps the existing paint flags and adds only the underline.
        binding.countLabel.setPaintFlags(binding.countLabel.paintFlags or UNDERLINE_TEXT_FLAG)

        binding.solvedLabel.setTextColor(Color.parseColor(fontHex))
        binding.solvedLabel.typeface = gameFont(GameLaunchContext.game)
        binding.solvedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)
        binding.solvedLabel.setPaintFlags(binding.solvedLabel.paintFlags or UNDERLINE_TEXT_FLAG)

        binding.errorLabel.setTextColor(Color.parseColor(errorFontHex))
        binding.errorLabel.typeface = gameFont(GameLaunchContext.game)
        binding.errorLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, clueFontSize)
    }

    private fun setupWindow() {
        // Content draws behind the system bars, which is why both HUDs are enlarged by the bar
        // insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Heights are read once, before the listener, so each inset pass adds the inset to the XML
        // height and never to an already enlarged one.
        val originalHeightTopHud = binding.topHudView.layoutParams.height
        val originalHeightBotHud = binding.botHudView.layoutParams.height
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->

            // prevent relayout
            if (!didLayout) {
                didLayout = true

                val sTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val sBot = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                binding.topHudView.layoutParams = binding.topHudView.layoutParams.apply {
                    height = originalHeightTopHud + sTop
                }
                binding.botHudView.layoutParams = binding.botHudView.layoutParams.apply {
                    height = originalHeightBotHud + sBot
                }
                // The bottom HUD background extends under the navigation bar, while this padding
                // keeps its content above it.
                binding.botHudView.setPadding(0, 0, 0, sBot)

                // The game is laid out only after the root has laid out the enlarged HUDs, so the
                // measured sizes already include the inset space.
                binding.root.doOnLayout { layoutGame() }
            }

            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    private fun handleBackPress() {
        // Created enabled, so system back never leaves the game.
        backPressedCallback = object : OnBackPressedCallback(true) {
            // Swallow the system back press
            override fun handleOnBackPressed() {
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        if (isPromoOpen) endView?.handleResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        sfx?.release()
        // The shared launch state is reset so a later launch never sees this game's data.
        GameLaunchContext.game = EGGame()
        GameLaunchContext.userGame = EGUserGame()
        GameLaunchContext.newGame = false
        GameLaunchContext.dailyCompleted = false
    }

    override fun onStop() {
        super.onStop()
        // Pauses only when a timer exists and the game allows pausing.
        if (gameTimer != null) if (isPausable) tappedPause()
    }
}
