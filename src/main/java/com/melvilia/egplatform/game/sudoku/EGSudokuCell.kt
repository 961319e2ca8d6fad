/*
 * Builds one Sudoku board cell as a layered view. The layers are a white background tile, nine
 * small note labels in a 3x3 grid, a large number label, and a transparent button over all of
 * them. After construction a cell needs one call to init, which sizes and places every child and
 * wires the button to the delegate's tappedCell. The index, row, col and block fields stay at -1
 * until the caller sets them, and hideAllNotes only changes the opacity of the notes.
 */
package com.melvilia.egplatform.game.sudoku

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.R

class EGSudokuCell : ConstraintLayout {

    /**
     * The tile that carries the cell's colour; tile animations tint this view's background, not
     * the cell itself.
     */
    var bg: ImageView = ImageView(context)
    /**
     * Note labels in reading order: lbl1 is top-left, lbl3 top-right and lbl9 bottom-right, each
     * showing its own digit.
     */
    var lbl1: TextView = TextView(context)
    var lbl2: TextView = TextView(context)
    var lbl3: TextView = TextView(context)
    var lbl4: TextView = TextView(context)
    var lbl5: TextView = TextView(context)
    var lbl6: TextView = TextView(context)
    var lbl7: TextView = TextView(context)
    var lbl8: TextView = TextView(context)
    var lbl9: TextView = TextView(context)
    var lblNum: TextView = TextView(context)

    var cellButton: Button = Button(context)
    private var sudokuCellInterface: EGSudokuCellInterface? = null

    var isClue = false
    var index = -1
    var cellNum = 0
    var row = -1
    var col = -1
    var block = -1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)

    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int)
            : super(context, attrSet, defStyleAttr)

    /**
     * Width and height are in pixels. It must run only once per cell, because a second call would
     * add the same children again, and addView rejects a view that already has a parent. It
     * returns this, so creation and setup can be chained.
     */
    fun init(width: Float, height: Float, delegate: EGSudokuView, typeface: Typeface?) : EGSudokuCell {
        // Generated ids never clash with ids from resources, so the cell and each of its children
        // are distinct.
        id = View.generateViewId()
        bg.id = View.generateViewId()
        lbl1.id = View.generateViewId()
        lbl2.id = View.generateViewId()
        lbl3.id = View.generateViewId()
        lbl4.id = View.generateViewId()
        lbl5.id = View.generateViewId()
        lbl6.id = View.generateViewId()
        lbl7.id = View.generateViewId()
        lbl8.id = View.generateViewId()
        lbl9.id = View.generateViewId()
        lblNum.id = View.generateViewId()
        cellButton.id = View.generateViewId()

        sudokuCellInterface = delegate
        // Notes are laid out as a 3x3 grid inside the cell
        val noteWidth = (width * 0.333333f).toInt()
        // toInt truncates, e.g. width 90 gives 90 * 0.333333 = 29.99997, so the note size is 29,
        // not 30.
        // The cell, the background, the number label and the button are each sized to the full
        // cell, every one with params of its own.
        layoutParams = LayoutParams(width.toInt(), height.toInt())
        bg.layoutParams = LayoutParams(width.toInt(), height.toInt())
        lblNum.layoutParams = LayoutParams(width.toInt(), height.toInt())
        cellButton.layoutParams = LayoutParams(width.toInt(), height.toInt())

        // Children get no constraints, so each one sits at the top-left corner and its x and y act
        // as offsets inside the cell.
        bg.x = 0f
        bg.y = 0f
        // Clears any image so only the plain background colour shows, and that colour is what the
        // tile animations recolour.
        bg.setImageResource(0)
        bg.setBackgroundColor(Color.WHITE)
        addView(bg)

        // The note squares and their y offsets are both derived from width, so the grid assumes a
        // square cell.
        lbl1.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl2.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl3.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl4.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl5.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl6.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl7.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl8.layoutParams = LayoutParams(noteWidth, noteWidth)
        lbl9.layoutParams = LayoutParams(noteWidth, noteWidth)

        lbl1.x = 0f
        lbl1.y = 0f
        lbl1.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl1.text = "1"
        lbl1.typeface = typeface
        // getDimension returns the size already converted to pixels, which is why COMPLEX_UNIT_PX
        // is passed.
        lbl1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl1.setTextColor(Color.BLACK)
        lbl1.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl1)

        // The three columns start at 0, one third and two thirds of width; width 90 gives 0,
        // 29.99997 and 59.99994.
        lbl2.x = width * 0.333333f
        lbl2.y = 0f
        lbl2.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl2.text = "2"
        lbl2.typeface = typeface
        lbl2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl2.setTextColor(Color.BLACK)
        lbl2.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl2)

        lbl3.x = width * 0.666666f
        lbl3.y = 0f
        lbl3.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl3.text = "3"
        lbl3.typeface = typeface
        lbl3.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl3.setTextColor(Color.BLACK)
        lbl3.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl3)

        lbl4.x = 0f
        lbl4.y = width * 0.333333f
        lbl4.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl4.text = "4"
        lbl4.typeface = typeface
        lbl4.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl4.setTextColor(Color.BLACK)
        lbl4.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl4)

        lbl5.x = width * 0.333333f
        lbl5.y = width * 0.333333f
        lbl5.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl5.text = "5"
        lbl5.typeface = typeface
        lbl5.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl5.setTextColor(Color.BLACK)
        lbl5.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl5)

        lbl6.x = width * 0.666666f
        lbl6.y = width * 0.333333f
        lbl6.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl6.text = "6"
        lbl6.typeface = typeface
        lbl6.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl6.setTextColor(Color.BLACK)
        lbl6.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl6)

        lbl7.x = 0f
        lbl7.y = width * 0.666666f
        lbl7.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl7.text = "7"
        lbl7.typeface = typeface
        lbl7.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl7.setTextColor(Color.BLACK)
        lbl7.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl7)

        lbl8.x = width * 0.333333f
        lbl8.y = width * 0.666666f
        lbl8.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl8.text = "8"
        lbl8.typeface = typeface
        lbl8.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl8.setTextColor(Color.BLACK)
        lbl8.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl8)

        lbl9.x = width * 0.666666f
        lbl9.y = width * 0.666666f
        lbl9.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl9.text = "9"
        lbl9.typeface = typeface
        lbl9.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_note))
        lbl9.setTextColor(Color.BLACK)
        lbl9.setBackgroundColor(Color.TRANSPARENT)
        addView(lbl9)

        lblNum.typeface = typeface
        lblNum.setTextColor(Color.BLACK)
        lblNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.eg_su_num))
        lblNum.layoutParams = LayoutParams(width.toInt(), height.toInt())
        // Gravity only centres the number horizontally; its vertical position is set by y below.
        lblNum.gravity = Gravity.CENTER_HORIZONTAL
        lblNum.setBackgroundColor(Color.TRANSPARENT)
        lblNum.x = 0f
        // Centres a line of height textSize in the cell, then lifts it by Global.getDP(6); height
        // 90 and text size 40 give 25 before the lift.
        lblNum.y = ((height - lblNum.textSize) / 2).toFloat() - Global.getDP(6)
        addView(lblNum)

        // The button is added last, so it is drawn above the labels and receives touches first;
        // because it is transparent, it hides nothing.
        cellButton.x = 0f
        cellButton.y = 0f
        cellButton.setBackgroundColor(Color.TRANSPARENT)
        addView(cellButton)
        cellButton.setOnClickListener {
            // The listener calls the delegate passed to init, so taps reach that view with this
            // cell as the argument.
            delegate.tappedCell(this)
        }
        return this
    }

    /**
     * Alpha 0 keeps the notes laid out and in place, so raising alpha brings them back; the number
     * label and background are left untouched.
     */
    fun hideAllNotes() {
        lbl1.alpha = 0f
        lbl2.alpha = 0f
        lbl3.alpha = 0f
        lbl4.alpha = 0f
        lbl5.alpha = 0f
        lbl6.alpha = 0f
        lbl7.alpha = 0f
        lbl8.alpha = 0f
        lbl9.alpha = 0f
    }
}
