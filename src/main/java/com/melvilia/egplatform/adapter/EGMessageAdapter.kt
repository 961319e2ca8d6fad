/*
 * Binds the rows of one opened inbox message into a RecyclerView, with one holder class per kind
 * of row. getItemViewType maps each EGMessageRow to a view-type constant, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder passes the message to that holder's
 * configure. A question row gets the question at its row index instead. The answers live in the
 * adapter's selections map, which init fills from the stored response and which each question
 * holder updates through its callback. When the message is null, no row is bound.
 */
package com.melvilia.egplatform.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvilia.egplatform.EGInboxView
import com.melvilia.egplatform.EGMessageRow
import com.melvilia.egplatform.Global
import com.melvilia.egplatform.databinding.EgMessageBodyCellBinding
import com.melvilia.egplatform.databinding.EgMessageCtaCellBinding
import com.melvilia.egplatform.databinding.EgMessageHeaderCellBinding
import com.melvilia.egplatform.databinding.EgMessageImageCellBinding
import com.melvilia.egplatform.databinding.EgMessageQuestionCellBinding
import com.melvilia.egplatform.model.inbox.EGInbox
import com.melvilia.egplatform.model.inbox.EGMessageQuestion
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGStyle
import com.melvilia.egplatform.ui.EGTextStyle
import com.squareup.picasso.Picasso
import org.json.JSONArray
import org.json.JSONObject

/**
 * The rows of one opened message, in the order EGInboxView built them: header, image, body, one
 * row per question, then the button.
 */
class EGMessageAdapter(private val rows: MutableList<EGMessageRow>,
                       private val message: EGInbox?,
                       private val inboxView: EGInboxView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The option picked for each question index. Kept here, not in the holder, so a row that is
     * bound again keeps its answer. A message already answered starts from its stored response:
     * {"optionId"} for a poll's first question, {"answers":[{"questionId","optionId"}]} otherwise.
     */
    private val selections = mutableMapOf<Int, Int>()

    init {
        // A response that is missing or is not a JSONObject becomes null, so no answer is filled
        // in from it.
        val response = message?.response as? JSONObject
        message?.questions?.forEachIndexed { index, question ->
            val optionId = if (message.messageType == "poll") {
                // For a poll, only question 0 reads a stored answer, and every later question
                // starts unanswered. For example, the response {"optionId":7} gives selections[0]
                // = 7.
                if (index == 0) response?.optInt("optionId", -1) ?: -1 else -1
            } else {
                // A missing "answers" array is treated as empty, so the search finds nothing and
                // the answer is -1.
                val answers = response?.optJSONArray("answers") ?: JSONArray()
                (0 until answers.length()).mapNotNull { answers.optJSONObject(it) }
                    .firstOrNull { it.optInt("questionId", -1) == question.questionId }?.optInt("optionId", -1) ?: -1
            }
            // -1 is never stored, so an unanswered question has no key in the map and reads back
            // as -1 in onBindViewHolder.
            if (optionId != -1) selections[index] = optionId
        }
    }

    /**
     * onCreateViewHolder builds the CTA holder for any value it does not match, not only for
     * VIEW_CTA.
     */
    companion object {
        const val VIEW_HEADER = 0
        const val VIEW_BODY = 1
        const val VIEW_IMAGE = 2
        const val VIEW_QUESTION = 3
        const val VIEW_CTA = 4
    }

    class EGMessageHeaderViewHolder(val binding: EgMessageHeaderCellBinding) : RecyclerView.ViewHolder(binding.root) {
        fun configure(message: EGInbox) {
            val style = EGStyle()
            // The placeholder is matched case-sensitively, and every occurrence is replaced with
            // the current user's username.
            binding.title.text = message.title.replace("@USERNAME@", Global.egUser.username, false)
            binding.friendlyDate.text = message.friendlyDate
            binding.lineSeparator.setBackgroundColor(EGColor.HorizontalLine.value)
            style.apply(EGTextStyle.Primary18Bold, binding.title)
            style.apply(EGTextStyle.Primary14Reg, binding.friendlyDate)
        }
    }

    class EGMessageBodyViewHolder(val binding: EgMessageBodyCellBinding) : RecyclerView.ViewHolder(binding.root) {
        fun configure(message: EGInbox) {
            binding.bodyLabel.text = message.body.replace("@USERNAME@", Global.egUser.username, false)
            EGStyle().apply(EGTextStyle.Primary16Reg, binding.bodyLabel)
        }
    }

    class EGMessageImageViewHolder(val binding: EgMessageImageCellBinding) : RecyclerView.ViewHolder(binding.root) {
        fun configure(message: EGInbox) {
            // The cell keeps the image's aspect ratio across the list's width.
            if (message.imageWidth > 0 && message.imageHeight > 0) {
                binding.promoImage.adjustViewBounds = true
            }
            // Picasso loads the image in the background and sets it on the view when the load
            // finishes.
            Picasso.get().load(message.imageURL).into(binding.promoImage)
        }
    }

    /**
     * One button per option; the tapped one is the answer. selectedOptionId is -1 while the
     * question has no answer.
     */
    class EGMessageQuestionViewHolder(val binding: EgMessageQuestionCellBinding) : RecyclerView.ViewHolder(binding.root) {
        var selectedOptionId: Int = -1

        fun configure(question: EGMessageQuestion, selected: Int, onSelect: (Int) -> Unit) {
            val style = EGStyle()
            // The value comes from the adapter's selections, so a recycled holder shows the answer
            // stored for this question rather than its previous one.
            selectedOptionId = selected
            binding.questionLabel.text = question.question
            style.apply(EGTextStyle.Primary16Bold, binding.questionLabel)

            val container: LinearLayout = binding.optionsContainer
            // Holders are reused across rows, so the buttons of an earlier question must be
            // removed before this question's options are added.
            container.removeAllViews()
            val buttons = question.options.map { option ->
                Button(container.context).apply {
                    text = option.label
                    // The tag carries the option id, and refresh and the click handler read it
                    // back from there.
                    tag = option.optionId
                    // The options share the row equally, side by side.
                    container.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                        val m = Global.getDP(4)
                        setMargins(m, m, m, m)
                    })
                }
            }
            // Restyles every button, turning on only the button whose tag equals selectedOptionId.
            // When the value is -1, every button is styled off unless an option's id is itself -1.
            fun refresh() {
                for (button in buttons) {
                    val isOn = button.tag == selectedOptionId
                    style.apply(if (isOn) EGTextStyle.SurveyTwoChoiceOn else EGTextStyle.SurveyTwoChoiceOff, button)
                    button.setBackgroundColor(if (isOn) EGColor.QuestionOn.value else EGColor.QuestionOff.value)
                }
            }
            for (button in buttons) {
                // The order matters: the holder's value changes first, then the adapter records it
                // so it survives rebinding, then the buttons are restyled.
                button.setOnClickListener {
                    selectedOptionId = button.tag as Int
                    onSelect(selectedOptionId)
                    refresh()
                }
            }
            // Paints the starting state, so a stored answer shows before any tap.
            refresh()
        }
    }

    class EGMessageCtaViewHolder(val binding: EgMessageCtaCellBinding) : RecyclerView.ViewHolder(binding.root) {
        fun configure(message: EGInbox, inboxView: EGInboxView) {
            // With no CTA the button gets an empty label, and a tap passes the null CTA to
            // tappedCTA.
            binding.ctaButton.text = message.cta?.label ?: ""
            binding.ctaButton.setBackgroundColor(EGColor.ButPrimary.value)
            EGStyle().apply(EGTextStyle.PrimaryButton16Bold, binding.ctaButton)
            binding.ctaButton.setOnClickListener { inboxView.tappedCTA(message.cta) }
        }
    }

    /**
     * Question rows carry an index, so they are matched by type, while the other rows are matched
     * by value.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        EGMessageRow.Header -> VIEW_HEADER
        EGMessageRow.Body -> VIEW_BODY
        EGMessageRow.Image -> VIEW_IMAGE
        is EGMessageRow.Question -> VIEW_QUESTION
        EGMessageRow.CTA -> VIEW_CTA
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_HEADER -> EGMessageHeaderViewHolder(EgMessageHeaderCellBinding.inflate(inflater, parent, false))
            VIEW_BODY -> EGMessageBodyViewHolder(EgMessageBodyCellBinding.inflate(inflater, parent, false))
            VIEW_IMAGE -> EGMessageImageViewHolder(EgMessageImageCellBinding.inflate(inflater, parent, false))
            VIEW_QUESTION -> EGMessageQuestionViewHolder(EgMessageQuestionCellBinding.inflate(inflater, parent, false))
            else -> EGMessageCtaViewHolder(EgMessageCtaCellBinding.inflate(inflater, parent, false))
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no message, nothing is configured and the holders keep their inflated content.
        val message = message ?: return
        when (holder) {
            is EGMessageHeaderViewHolder -> holder.configure(message)
            is EGMessageBodyViewHolder -> holder.configure(message)
            is EGMessageImageViewHolder -> holder.configure(message)
            is EGMessageQuestionViewHolder -> {
                // The question holder is created only for the view type that getItemViewType gives
                // Question rows, so the row at this position is a Question.
                val row = rows[position] as EGMessageRow.Question
                // If the row's index is past the end of the question list, configure is skipped
                // and the holder keeps whatever it showed before.
                message.questions?.getOrNull(row.index)?.let {
                    // The answer is keyed by the row's question index. For example, tapping option
                    // 12 in the row for index 1 sets selections[1] = 12.
                    holder.configure(it, selections[row.index] ?: -1) { optionId -> selections[row.index] = optionId }
                }
            }
            is EGMessageCtaViewHolder -> holder.configure(message, inboxView)
        }
    }
}
