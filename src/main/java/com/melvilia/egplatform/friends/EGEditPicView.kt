/*
 * Shows a three-column grid of profile icons and returns the chosen one to the launching screen.
 * Tapping an icon sets an OK result holding the icon id and finishes, while the close button
 * finishes without setting a result, so the caller gets the default cancelled result. The layout
 * draws edge to edge, and the first insets dispatch moves the close button below the status bar
 * and pads the bottom for the navigation bar.
 */
package com.melvilia.egplatform.friends

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.melvilia.egplatform.adapter.EGProfilePicAdapter
import com.melvilia.egplatform.base.EGBaseView
import com.melvilia.egplatform.databinding.EgEditPicViewBinding
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.ui.EGColor
import com.melvilia.egplatform.ui.EGTextStyle

class EGEditPicView : EGBaseView() {
    private lateinit var binding: EgEditPicViewBinding
    private var didLayout = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EgEditPicViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.setBackgroundColor(EGColor.Bg.value)
        setWindowFlags()
        setupWindow()
        handleBackPress()
        applyStyle()
        addClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // A new adapter is attached on every resume, and its click callback converts the value it
        // receives with toInt before passing it on.
        binding.collectionView.adapter = EGProfilePicAdapter(this) {
            onProfileButtonClicked(it.toInt())
        }
        binding.collectionView.layoutManager = GridLayoutManager(this, 3)
    }

    override fun onDestroy(){
        super.onDestroy()
    }

    private lateinit var backPressedCallback: OnBackPressedCallback

    private fun handleBackPress() {
        // Back presses are consumed and ignored; the close button finishes the screen.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun setupWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            if (!didLayout) {
                didLayout = true
                val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                // The top margin of the close button is set to the status bar height, for example
                // 24 px, rather than added to it.
                val params = binding.butClose.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = topInset
                binding.butClose.layoutParams = params

                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
            }
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    private fun applyStyle() {
        binding.headerLabel.text = egLocalized("choose_player_icon")
        binding.root.setBackgroundColor(EGColor.Bg.value)
        style.apply(EGTextStyle.Primary20Bold, binding.headerLabel, null)
    }

    private fun addClickListeners() {
        binding.butClose.setOnClickListener { finish() }
    }

    /**
     * The caller reads the icon id from "icon_id", and "extra_edit_pic" is always false on this
     * path.
     */
    fun onProfileButtonClicked(iconId: Int) {
        val resultIntent = Intent()
        resultIntent.putExtra("icon_id", iconId)
        resultIntent.putExtra("extra_edit_pic", false)
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
