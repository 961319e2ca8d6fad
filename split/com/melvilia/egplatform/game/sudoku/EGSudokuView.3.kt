package com.melvilia.egplatform.game.sudoku

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.melvilia.egplatform.EGGameConfigurable
import com.melvilia.egplatform.GameLaunchContext
import com.melvilia.egplatform.base.EGGameBaseView
import com.melvilia.egplatform.databinding.EgSudokuViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.game.EGCVInterface
import com.melvilia.egplatform.game.EGEVInterface
import com.melvilia.egplatform.game.EGSSVInterface
import com.melvilia.egplatform.game.utils.EGGameUtils
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextCase
import com.melvilia.egplatform.ui.EGTextStyle
import java.text.NumberFormat
import java.util.Locale

class EGSudokuView: EGGameBaseView(), EGGameConfigurable, EGSudokuCellInterface, EGCVInterface, EGSSVInterface, EGEVInterface  {

    private lateinit var binding: EgSudokuViewBinding
    private var gameScore: Int = 0
    private var gameTime: Int = 0
    internal var mistakes: Int = 0
    private var cells: MutableList<EGSudokuCell> = mutableListOf()
    internal val maxMistakes: Int
    private var gameMP: Int = 0

    //MARK: Create UI
    private fun applyStyle() {
        getStyle().apply(style = EGTextStyle.White12Bold,textView = binding.mpHeader)
        getStyle().apply(style = EGTextStyle.White14Reg,textView = binding.mpValue)

        getStyle().apply(style = EGTextStyle.White12Bold,textView = binding.scoreHeader)
        getStyle().apply(style = EGTextStyle.White14Reg,textView =  binding.scoreValue)

        getStyle().apply(style = EGTextStyle.White12Bold,textView = binding.timeHeader)
        getStyle().apply(style = EGTextStyle.White14Reg,textView = binding.timeValue)

        getStyle().apply(style = EGTextStyle.White12Bold,textView = binding.mistakesHeader)
        getStyle().apply(style = EGTextStyle.White14Reg,textView = binding.mistakesValue)

        getStyle().apply(style = EGTextStyle.Black14Reg,textView = binding.msgLabel)

        val buttons = listOf(binding.but1, binding.but2, binding.but3, binding.but4, binding.but5, binding.but6, binding.but7, binding.but8,binding.but9)

        buttons.forEach {
            applyButtonStyle(it)
        }

        binding.scoreHeader.text = "score".egLocalized().uppercase()
        binding.mpHeader.text = "mp".egLocalized().uppercase()
        binding.timeHeader.text = "time".egLocalized().uppercase()
        binding.mistakesHeader.text = "mistakes".egLocalized().uppercase()

        getStyle().apply(style = EGTextStyle.White14BoldBlack,textView = binding.easyButton, case = EGTextCase.UPPER)
        getStyle().apply(style = EGTextStyle.White14BoldBlack,textView = binding.mediumButton, case = EGTextCase.UPPER)
        getStyle().apply(style = EGTextStyle.White14BoldBlack,textView = binding.hardButton,case = EGTextCase.UPPER)

        val cornerRadDp = 24f
        val density = resources.displayMetrics.density
        // The radius is given in dp and converted to pixels so it looks the same on every screen;
        // at density 3.0, 24dp becomes 72px.
        val cornerRadPx = cornerRadDp * density

        // The same drawable instance is assigned to all three difficulty buttons, so changing its
        // colour or radius later changes every one of them.
        val shape   = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadPx
            this.setColor(Color.WHITE)
        }

        binding.easyButton.text = "easy".egLocalized().uppercase()
        binding.mediumButton.text = "medium".egLocalized().uppercase()
        binding.hardButton.text = "hard".egLocalized().uppercase()

        binding.easyButton.background = shape
        binding.mediumButton.background = shape
        binding.hardButton.background = shape
    }

    private fun applyButtonStyle(view: TextView) {
        view.setTextColor(EGColor.SUButton.value)
        // This setter takes scaled pixels (sp), so the digit size follows the user's font scale.
        view.textSize = 34f
        view.typeface = gameFont(GameLaunchContext.game)
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun updateScore() {
        // Locale.US fixes the grouping separator regardless of device locale, so 12345 shows as
        // "12,345".
        binding.scoreValue.text = NumberFormat.getNumberInstance(Locale.US).format(gameScore)
    }

    private fun updateMP() {
        // The multiplier is shown with a leading "x", e.g. 3 shows as "x3".
        binding.mpValue.text = "x%d".format(Locale.US, gameMP)
    }

    private fun updateTime() {
        binding.timeValue.text = EGGameUtils().getTimeAsString(numOfSeconds = gameTime)
    }

    private fun updateMistakes() {
        // Shows mistakes against the limit, e.g. 2 mistakes with a maximum of 3 shows "2/3".
        binding.mistakesValue.text = "%d/%d".format(Locale.US, mistakes, maxMistakes)
    }

    private fun hideMsg() {
        // The label is cleared rather than hidden, so it keeps its place in the layout.
        binding.msgLabel.text = ""
    }

    private fun showMsgLbl(msg: String) {
        binding.msgLabel.text = msg
    }

    /**
     * Enables or disables every input: grid cells, eraser, notes, pause and the nine digit
     * buttons. Only cells already in the list are affected, so any added afterwards keep their own
     * state.
     */
    fun enableButtons(isEnabled: Boolean) {
        cells.forEach { cell ->
            cell.cellButton.isEnabled = isEnabled
        }
        binding.eraserButton.isEnabled = isEnabled
        binding.notesButton.isEnabled = isEnabled
        binding.pauseButton.isEnabled = isEnabled
        binding.but1.isEnabled = isEnabled
        binding.but2.isEnabled = isEnabled
        binding.but3.isEnabled = isEnabled
        binding.but4.isEnabled = isEnabled
        binding.but5.isEnabled = isEnabled
        binding.but6.isEnabled = isEnabled
        binding.but7.isEnabled = isEnabled
        binding.but8.isEnabled = isEnabled
        binding.but9.isEnabled = isEnabled
    }
}
