/*
 * Builds one container view that stands on a shelf. It has a shadow behind it and a masked fill
 * layer on top. The fill layer stacks one color strip per entry of containerData from the bottom
 * up, and may lay cover images over the lowest three strips. Above those sit the container image,
 * a hidden label and an invisible full-size button. Nothing is created, sized or placed until init
 * runs, and init returns the same view so it can be chained. fillItems and hiddenItems keep the
 * strips and covers in bottom-to-top order for other code to reach.
 */
package com.melvilia.egplatform.game.color_corral

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout

import com.melvilia.egplatform.R
import com.melvilia.egplatform.extensions.setHidden
import com.melvilia.egplatform.extensions.setImageFromDocs
import com.melvilia.egplatform.model.game.EGGame
import com.melvilia.egplatform.model.usergame.EGUserGame
import com.melvilia.egplatform.utils.EGDynManager
import com.melvilia.egplatform.utils.EGPrefs

// combines the EGCCContainerMaskLayout with the shadow, container, label and fill images
class EGCCContainer: ConstraintLayout {

    private var shadowImage: ImageView = ImageView(context)
    var fillContainer: EGCCContainerMaskLayout = EGCCContainerMaskLayout(context)
    private var hiddenContainer: ConstraintLayout = ConstraintLayout(context)
    var containerImage: ImageView = ImageView(context)
    var labelImage: ImageView = ImageView(context)
    var fillItems: MutableList<EGCCFillImage> = mutableListOf()
    var hiddenItems: MutableList<ImageView> = mutableListOf()
    var button: Button = Button(context)
    /**
     * Stays -1 until init reads the shelf's tag.
     */
    var whichShelf = -1
    var currentTop: Float = 0f
    var isUp: Boolean = false

    val dynManager = EGDynManager()

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet) {}
    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr) {}

    fun init(
        whichItem: Int,
        maxCount: Int,
        whichContainer: Int,
        shelfImage: ImageView,
        containerWidth: Float,
        containerHeight: Float,
        containerData: List<Int>,
        userGame: EGUserGame,
        level: Int,
        game: EGGame
    ): EGCCContainer {
        this.id = ConstraintLayout.generateViewId()
        fillContainer.id = generateViewId()
        hiddenContainer.id = generateViewId()
        shadowImage.id = generateViewId()
        labelImage.id = generateViewId()
        // The shelf's tag must print as an integer, because a null tag prints as "null" and toInt
        // then throws NumberFormatException.
        whichShelf = shelfImage.tag.toString().toInt()

        // This view, both sub-containers, the container image, the label and the button each
        // cover the full container box, every one with params of its own.
        this.layoutParams = LayoutParams(containerWidth.toInt(), containerHeight.toInt())
        fillContainer.layoutParams = LayoutParams(containerWidth.toInt(), containerHeight.toInt())
        hiddenContainer.layoutParams = LayoutParams(containerWidth.toInt(), containerHeight.toInt())

        // shadow
        shadowImage.background = dynManager.getDrawableFromDocs(context, game, getShadowDrawable(whichContainer), "png")
        // The shadow is 30% of the container height, and it is shifted so its middle sits on the
        // container's bottom edge; for a height of 200 it is 60 tall at y 170, so it spans 170 to
        // 230.
        val shadowHeight = containerHeight * 0.3f
        shadowImage.layoutParams = LayoutParams(containerWidth.toInt(), shadowHeight.toInt())
        shadowImage.y = containerHeight - (shadowHeight * 0.5f)
        addView(shadowImage)

        // image in front of fill colors
        containerImage.background = dynManager.getDrawableFromDocs(this.context, game, getContainerDrawable(whichContainer), "png")
        containerImage.layoutParams = LayoutParams(containerWidth.toInt(), containerHeight.toInt())

        // used for click area
        button.layoutParams = LayoutParams(containerWidth.toInt(), containerHeight.toInt())
        // The clear tint and zero alpha make the button invisible while it still takes touches; it
        // is added last so it lies above everything in fillContainer.
        button.backgroundTintList = AppCompatResources.getColorStateList(this.context, R.color.eg_clear)
        button.alpha = 0f
        button.isSoundEffectsEnabled = false

        // label, hidden by default
        labelImage.setImageFromDocs(this.context, game, "cc_label_0", "png")
        labelImage.layoutParams = LayoutParams(containerWidth.toInt(), containerHeight.toInt())
        labelImage.setHidden(true)

        // container location
        val shelfPlacement = EGColorCorral().shelfPlacement
        // The container's bottom rests at the shelfPlacement fraction of the shelf's height; with
        // shelf y 500, height 100, placement 0.8 and container height 200, the bottom is 580 and y
        // is 380. A shelf that has not been laid out yet has height 0.
        val shelfBottom = shelfImage.y + (shelfImage.height * shelfPlacement)
        x = EGColorCorral().getContainerX(whichItem, maxCount, shelfImage, containerHeight)
        y = shelfBottom - containerHeight

        tag = whichItem

        // load the transparent png mask
        val maskDrawable = getMaskDrawable(whichContainer, game)

        // apply the mask to the fillContainer
        fillContainer.post {
            // The call is deferred because setMaskDrawable needs a positive width and height; it
            // re-posts itself until layout has given it that size.
            fillContainer.setMaskDrawable(maskDrawable)
        }
        
        // fill with colors from list of colors in container
        var nextTop = containerHeight
        // Entry 0 becomes the bottom strip, and each later entry is stacked above the one before
        // it.
        for (index in containerData.indices) {
            val colorIndex = containerData[index]
            val fillItemHeight = containerHeight * EGColorCorral().colorHeight
            val currentColorFill = EGCCFillImage(this.context).init(colorIndex, game)

            val fillParams = ViewGroup.LayoutParams(containerWidth.toInt(), fillItemHeight.toInt())
            currentColorFill.layoutParams = fillParams
            currentColorFill.index = index
            currentColorFill.colorIndex = colorIndex
            currentColorFill.x = 0f
            // Subtracting the truncated int height keeps each strip flush with its int layout
            // height; at height 200 with colorHeight 0.22 each strip is 44 tall, giving tops 156,
            // 112, 68 and 24.
            nextTop -= fillItemHeight.toInt().toFloat()
            currentColorFill.y = nextTop
            fillItems.add(currentColorFill)
            fillContainer.addView(currentColorFill)
            
            // hidden fill overlay for the three lowest colors
            if (index < 3) {
                // Only the first three entries, the bottom three strips, get a cover, so
                // hiddenItems[i] pairs with fillItems[i] only for i below 3.
                val hiddenItem = ImageView(this.context)
                hiddenItem.layoutParams = fillParams
                hiddenItem.id = generateViewId()
                hiddenItem.background = dynManager.getDrawableFromDocs(this.context, game, "cc_fill_x", "png")
                hiddenItem.bottom = (containerHeight - (index * fillItemHeight)).toInt()
                hiddenItem.y = containerHeight - ((index+1) * fillItemHeight)
                hiddenItem.setHidden(true)

                // hidden fill
                val dailyStreakCount = userGame.currentStreak
                val isDailyStreakEnabled = EGPrefs.getBoolean("cc_streak_perk", true)

                // A streak of 15 or more with the perk preference on, which defaults to true,
                // keeps every cover hidden. Otherwise covers show only on levels divisible by 10:
                // the bottom strip on levels 50 to 99, the bottom two on 100 to 150, and all three
                // above 150. A streak of 7 then removes the third cover and a streak of 10 the
                // second. For level 120 with streak 10, only the bottom cover shows.
                if (dailyStreakCount >= 15 && isDailyStreakEnabled) {
                    // ignore next section
                    hiddenItem.setHidden(true)
                }
                else if (level % 10 == 0 && (
                            (level in 50..99 && index == 0) ||
                                    (level in 100..150 && (index == 0 || index == 1)) ||
                                    level > 150
                            )
                    ) {
                    hiddenItem.setHidden(false)

                    if (dailyStreakCount >= 7 && isDailyStreakEnabled && index == 2) {
                        hiddenItem.setHidden(true)
                    }

                    if (dailyStreakCount >= 10 && isDailyStreakEnabled && index == 1) {
                        hiddenItem.setHidden(true)
                    }
                }
                hiddenItems.add(hiddenItem)

                // add to sub-container
                hiddenContainer.addView(hiddenItem)
            }
        }
        // The order of adding sets the drawing order: strips, then covers, container image, label
        // and button. All of them sit inside fillContainer, so the mask clips them all, while the
        // shadow stays outside the mask.
        fillContainer.addView(hiddenContainer)

        fillContainer.addView(containerImage)
        fillContainer.addView(labelImage)
        fillContainer.addView(button)
        this.addView(fillContainer)

        return this
    }

    /**
     * The number goes into the name unchanged, whereas the shadow and container lookups send any
     * other number to 3.
     */
    private fun getMaskDrawable(whichContainer: Int, game: EGGame): Drawable {
        return dynManager.getDrawableFromDocs(context, game, "cc_mask_" + whichContainer, "png")
    }

    /**
     * Any value outside 0 to 2, negatives included, falls to shadow 3.
     */
    private fun getShadowDrawable(whichContainer: Int): String {
        return when (whichContainer) {
            0 -> "cc_shadow_0"
            1 -> "cc_shadow_1"
            2 -> "cc_shadow_2"
            else -> "cc_shadow_3"
        }
    }

    private fun getContainerDrawable(whichContainer: Int): String {
        return when (whichContainer) {
            0 -> "cc_container_0"
            1 -> "cc_container_1"
            2 -> "cc_container_2"
            else -> "cc_container_3"
        }
    }
}
