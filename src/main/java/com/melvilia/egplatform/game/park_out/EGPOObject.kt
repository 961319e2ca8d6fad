/*
 * A draggable grid piece: init reads one level row, loads a sprite named from image and rotation,
 * sizes the view in cells and places it from a table of cell offsets. onTouch never moves the view
 * itself. It reports a tap on down, a proposed position on each move and a release on up or cancel
 * to the delegate, and all three are skipped while isMoving is true.
 */
package com.melvilia.egplatform.game.park_out

import android.content.Context
import android.graphics.PointF
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.model.game.EGGame
import java.util.Locale

class EGPOObject(context: Context) : ImageView(context), View.OnTouchListener {
    // MARK: - Properties
    var whichImage = 0
    var orientation = -1 // 0 = Horizontal, 1 = Vertical
    var row = -1
    var col = -1
    /**
     * 1 after a move that raised the axis coordinate, -1 after one that lowered it, otherwise
     * kept; starts at 0.
     */
    var direction = 0
    /**
     * While true, down clears isDragging and every touch event is ignored.
     */
    var isMoving = false
    private var lastPos = 0f
    private var isDragging = false
    private var touchX1 = -1f
    private var touchX2 = -1f
    private var touchY1 = -1f
    private var touchY2 = -1f
    var startX = -1f
    var startY = -1f
    var index = -1

    /**
     * lateinit: a touch before this is assigned throws UninitializedPropertyAccessException at the
     * first delegate call.
     */
    lateinit var delegate: EGPOObjectInterface

    // MARK: - Functions
    fun init(levelData: List<Int>, positions: List<Float>, cellSize: Int, game: EGGame): EGPOObject {
        this.id = View.generateViewId()
        // Columns are read by LevelCols ordinal (Image 0, Rotation 1, Row 2, Col 3), so levelData
        // needs at least four entries.
        val image = levelData[EGParkOut.LevelCols.Image.ordinal]
        val rotation = levelData[EGParkOut.LevelCols.Rotation.ordinal]
        val row = levelData[EGParkOut.LevelCols.Row.ordinal]
        val col = levelData[EGParkOut.LevelCols.Col.ordinal]
        val size = getSize(image, cellSize, rotation)

        this.whichImage = image
        val imgName = String.format(Locale.US, "po_car_%d_%d", whichImage, rotation)
        this.setImageFromDocs(context, game, imgName, "png")

        this.row = row
        this.col = col
        this.orientation = getOrientation(rotation)
        this.isMoving = false

        layoutParams = ViewGroup.LayoutParams(size.width, size.height)
        // One offset table serves both axes: with positions [0, 100, 200], row 1 and col 2 give x
        // 200 and y 100.
        x = positions[col]
        y = positions[row]

        setOnTouchListener(this)

        return this
    }
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Adding the view's position gives touches in the parent's frame, so the drag offset still
        // holds if the view moves mid-drag.
        val touchPointX = x + event.x
        val touchPointY = y + event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = !isMoving
                if (!isMoving) {
                    touchX1 = touchPointX
                    touchY1 = touchPointY
                    startX = x
                    startY = y
                    lastPos = if (orientation == 0) startX else startY
                    delegate.tappedObject(this, PointF(touchPointX, touchPointY))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isMoving && isDragging) {
                    touchX2 = touchPointX
                    touchY2 = touchPointY
                    // E.g. startX 100, down at 130 and now at 170 gives newX 140; both axes are
                    // sent whatever the orientation.
                    val newX = startX + (touchX2 - touchX1)
                    val newY = startY + (touchY2 - touchY1)
                    if (orientation == 0) {
                        direction = if (newX > lastPos) 1
                        else if (newX < lastPos) -1
                        else direction
                        lastPos = newX

                    } else {
                        direction = if (newY > lastPos) 1
                        else if (newY < lastPos) -1
                        else direction
                        lastPos = newY
                    }

                    delegate.movedObject(this, newX, newY)

                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isMoving && isDragging) {
                    delegate.droppedObject(this)
                }
            }
        }
        // Consuming every event keeps move and up events arriving after down.
        return true
    }

    /**
     * Width is one cell; images 3, 4, 7 and 10 are three cells tall and all others two. A rotation
     * of 90 or 270 swaps the sides, e.g. cellSize 50, image 3 and rotation 90 give 150 by 50.
     */
    private fun getSize(whichImage: Int, cellSize: Int, rotation: Int): Size {
        var size = when (whichImage) {
            1 -> Size(cellSize, cellSize * 2)
            2 -> Size(cellSize, cellSize * 2)
            3 -> Size(cellSize, cellSize * 3)
            4 -> Size(cellSize, cellSize * 3)
            5 -> Size(cellSize, cellSize * 2)
            6 -> Size(cellSize, cellSize * 2)
            7 -> Size(cellSize, cellSize * 3)
            8 -> Size(cellSize, cellSize * 2)
            9 -> Size(cellSize, cellSize * 2)
            10 -> Size(cellSize, cellSize * 3)
            else -> Size(cellSize, cellSize * 2)
        }

        when (rotation) {
            90 -> {
                size = Size(size.height, size.width)
            }
            270 -> {
                size = Size(size.height, size.width)
            }
        }

        return size
    }

    private fun getOrientation(rotation: Int): Int {
        var orientation = 1 // Vertical
        when (rotation) {
            90 -> { orientation = 0 } // Horizontal
            270 -> { orientation = 0 } // Horizontal
        }

        return orientation
    }
}
