/*
 * Binds a list of strings to RecyclerView cells: onCreateViewHolder inflates one cell layout per
 * holder, and onBindViewHolder writes the string at each position into that holder's text view
 * with the given typeface, colour and size.
 */
package com.melvilia.egplatform.game.floword

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvilia.egplatform.Global
import com.melvilia.egplatform.databinding.EgFlowordCellBinding

class EGFlowordAdapter(
    private var items: List<String>,
    private var fontHex: String,
    private var typeface: Typeface?
) : RecyclerView.Adapter<EGFlowordViewHolder>() {
    override fun onCreateViewHolder(vg: ViewGroup, index: Int): EGFlowordViewHolder {
        val binding = EgFlowordCellBinding.inflate(
            LayoutInflater.from(vg.context),
            vg,
            false
        )
        return EGFlowordViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(vg: EGFlowordViewHolder, index: Int) {
        val item = items[index]
        val textSize = if (Global.isTablet) 14f else 12f

        vg.textItem.typeface = typeface
        vg.textItem.text = item
        // parseColor runs on every bind and throws IllegalArgumentException for a string it cannot
        // read, such as one missing the leading #.
        vg.textItem.setTextColor(Color.parseColor(fontHex))
        vg.textItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }
}
