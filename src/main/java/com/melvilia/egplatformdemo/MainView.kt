package com.melvilia.egplatformdemo

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melvilia.egplatform.EGManager
import com.melvilia.egplatformdemo.databinding.MainViewBinding

/**
 * The demo host's start screen: a player types a code and launches the platform with it. Every
 * platform callback (MyApp) brings the user back here.
 */
class MainView : AppCompatActivity() {

    private lateinit var binding: MainViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.launchButton.setOnClickListener { launch() }
    }

    private fun launch() {
        val code = binding.textField.text.toString().trim()
        if (code.isEmpty()) {
            binding.errorLabel.text = "Enter a code to launch the platform."
            binding.errorView.visibility = View.VISIBLE
            return
        }
        binding.errorView.visibility = View.GONE
        EGManager.shared.initialize(this, mapOf("uniqueUserId" to code))
    }
}
