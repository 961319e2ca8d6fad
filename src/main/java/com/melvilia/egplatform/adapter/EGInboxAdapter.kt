/*
 * Feeds inbox messages into a RecyclerView and shows one placeholder row when the list is empty.
 * The item count and view type both depend on whether the list is empty, so onCreateViewHolder
 * builds either the no-records holder or inbox cell holders. onBindViewHolder then dispatches on
 * the holder's class. Each inbox cell styles itself by read state and sends button taps to the
 * supplied callback.
 */
package com.melvilia.egplatform.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.databinding.EgInboxCellBinding
import com.melvilia.egplatform.databinding.EgNoRecordsCellBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.extensions.resIdByName
import com.melvilia.egplatform.model.inbox.EGInbox
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle

/**
 * The context is kept to resolve drawable ids by name when binding cells, and the click callback
 * is passed on to every inbox cell.
 */
class EGInboxAdapter(private var items: List<EGInbox>,
                     private var context: Context,
                     private val onInboxItemClicked: (EGInbox) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        const val VIEW_INBOX = 0
        const val VIEW_EMPTY = 1
    }

    /**
     * Default empty View ViewHolder
     */
    class EGNoRecordsCellViewHolder(val binding: EgNoRecordsCellBinding): RecyclerView.ViewHolder(binding.root) {
        val title: TextView = binding.title

        /**
         * Sets the localized empty-inbox message and applies the bold primary style each time it
         * is bound.
         */
        fun configure() {
            val style = EGStyle()

            title.text = egLocalized("inbox_empty")
            style.apply(EGTextStyle.Primary18Bold, title)
        }
    }

    class EGInboxCellViewHolder(val binding: EgInboxCellBinding): RecyclerView.ViewHolder(binding.root) {
        val icon: ImageView = binding.icon
        val title: TextView = binding.title
        val friendlyDate: TextView = binding.friendlyDate
        val chevron: ImageView = binding.chevron
        val lineSeparator: View = binding.lineSeparator
        val messageButton: Button = binding.messageButton

        fun configure(item: EGInbox, index: Int, context: Context, onInboxItemClicked: (EGInbox) -> Unit) {
            val style = EGStyle()
            // Every case-sensitive occurrence of the @USERNAME@ token in the title is replaced
            // with the current user's name.
            title.text = item.title.replace("@USERNAME@", Global.egUser.username, false)
            friendlyDate.text = item.friendlyDate
            messageButton.tag = index
            lineSeparator.setBackgroundColor(EGColor.HorizontalLine.value)

            style.apply(EGTextStyle.Primary14Reg, friendlyDate)

            // Both branches set the icon, the title style and every tint, so a recycled holder
            // never keeps the look of a row in the other read state.
            if (item.isRead) {
                val resId = context.resIdByName("eg_ico_msg_read", "drawable")
                icon.setImageResource(resId)

                style.apply(EGTextStyle.Primary16Reg, title)

                // MULTIPLY tints the icon's own pixels by the state colour, while the chevron uses
                // the single-argument overload's default mode.
                icon.setColorFilter(EGColor.Read.value, PorterDuff.Mode.MULTIPLY)
                chevron.setColorFilter(EGColor.Read.value)
                title.setTextColor(EGColor.Read.value)
                friendlyDate.setTextColor(EGColor.Read.value)
            } else {
                val resId = context.resIdByName("eg_ico_msg_unread", "drawable")
                icon.setImageResource(resId)

                style.apply(EGTextStyle.Primary16Bold, title)

                icon.setColorFilter(EGColor.Unread.value, PorterDuff.Mode.MULTIPLY)
                chevron.setColorFilter(EGColor.Unread.value)
                title.setTextColor(EGColor.Unread.value)
                friendlyDate.setTextColor(EGColor.Unread.value)
            }

            // The listener is replaced on each bind, so a tap reports the message currently shown
            // rather than one from an earlier binding.
            messageButton.setOnClickListener {
                onInboxItemClicked(item)
            }
        }
    }
    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type: with items present, all rows are inbox cells; with
        // none, the single placeholder row is VIEW_EMPTY.
        return if (this.items.isNotEmpty()) VIEW_INBOX else VIEW_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == VIEW_EMPTY) {
            val view: EgNoRecordsCellBinding = EgNoRecordsCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = EGNoRecordsCellViewHolder(view)
        } else {
            val view: EgInboxCellBinding = EgInboxCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = EGInboxCellViewHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so the placeholder appears: 0 items gives a count of
        // 1, and 3 items gives 3.
        return if (this.items.isEmpty()) 1 else this.items.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position indexes items directly, which is safe because a placeholder holder exists only
        // when items is empty.
        if (holder is EGNoRecordsCellViewHolder) { holder.configure() } else if (holder is EGInboxCellViewHolder) { holder.configure(this.items[position], position, this.context, this.onInboxItemClicked) }
    }

    fun updateItems(newItems: List<EGInbox>) {
        this.items = newItems
        // A full refresh is needed because switching between empty and non-empty changes both the
        // count and every row's view type.
        notifyDataSetChanged()
    }
}
