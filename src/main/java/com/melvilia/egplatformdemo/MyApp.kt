/*
 * Registers callbacks on the shared EGManager when the application process starts, so platform
 * events are handled from app-level code rather than from an activity. Four of the five handlers
 * log or toast their input and then launch MainView. The end-of-game handler instead builds a
 * message, an optional image, a redirect address and a reward flag, and passes them back through
 * the completion function it receives. All handlers are set in onCreate, so they exist before any
 * activity runs.
 */
package com.melvilia.egplatformdemo

import android.app.Application
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.melvilia.egplatform.EGManager
import kotlin.random.Random

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()

        EGManager.shared.onFinished = {
            Log.d("EGPLATFORM", "ON FINISHED")

            val intent = Intent(this, MainView::class.java).apply {
                // Android requires this flag when an activity is started from a non-activity
                // context such as this Application.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            this.startActivity(intent)
        }


        EGManager.shared.onEndGame = { gameName, completedDaily, isInstantWin, completion ->
            Log.d("EGPLATFORM", "Game ended: $gameName, completedDaily=$completedDaily, isInstantWin=$isInstantWin")
            var message: String = ""
            var redirectURL: String = ""
            var didReceiveReward: Boolean = false
            var image: Drawable? = null

            if (completedDaily) {
                // The reward is a random coin flip and is decided only for a completed daily game.
                // In every other case the values keep their empty or false defaults, and
                // completion still runs with them.
                didReceiveReward = Random.nextBoolean()

                // Instant-win games get a message whether they win or lose. Other games get one
                // only on a win, so a loss returns an empty message and redirect.
                if (isInstantWin) {
                    if (didReceiveReward) {
                        message = "NICE JOB! Check your Rewards to redeem your free bottle of Fizzy Pop!"
                        redirectURL = "https://www.rewards.example"
                        // Only the winning instant-win path supplies an image; every other path
                        // passes null.
                        image = ContextCompat.getDrawable(this, R.drawable.instant_win)
                    } else {
                        message = "Sorry, you didn't win anything!"
                        redirectURL = "https://www.rewards.example"
                    }
                } else {
                    if (didReceiveReward) {
                        message = "WAY TO GO! You just won 1,000 Loyalty Points!"
                        redirectURL = "https://www.rewards.example"
                    }
                }
            }

            completion(message, image, redirectURL, didReceiveReward)
        }

        EGManager.shared.onTappedWin = { gameName ->
            Log.d("EGPLATFORM", "Tapped win for game: $gameName")

            val intent = Intent(this, MainView::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            this.startActivity(intent)
        }

        EGManager.shared.onInboxCallback = { callbackTag ->
            Toast.makeText(this, callbackTag, Toast.LENGTH_SHORT).show()

            val intent = Intent(this, MainView::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            this.startActivity(intent)

        }

        EGManager.shared.onTappedPromoUnit = { deepLinkUrl ->
            Toast.makeText(this, deepLinkUrl, Toast.LENGTH_SHORT).show()

            val intent = Intent(this, MainView::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            this.startActivity(intent)
        }
    }
}
