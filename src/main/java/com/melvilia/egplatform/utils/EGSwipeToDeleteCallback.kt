package com.melvilia.egplatform.utils

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A left swipe on a row asks to delete it; subclasses say what that means in onSwiped. Rows can't
 * be dragged, and nothing can be swiped while isEnabled() is false.
 */
abstract class EGSwipeToDeleteCallback(
    context: Context,
    private val isEnabled: () -> Boolean
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (isEnabled()) super.getSwipeDirs(recyclerView, viewHolder) else 0
}
