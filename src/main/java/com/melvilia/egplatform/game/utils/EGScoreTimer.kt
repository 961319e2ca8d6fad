/*
 * Counts score and bonus points into the host Context a slice at a time, reporting through
 * EGScoreTimerInterface callbacks on each 100 ms tick. addScore and addBonus both pay at once the
 * part that doesn't divide evenly, then start a java.util.Timer whose task hops back to the UI
 * thread through the Activity. scoreQueue holds the one pending score entry, and gameTime holds
 * the bonus left. initObj must set c to an Activity first, or the cast in the timer task throws.
 */
package com.melvilia.egplatform.game.utils

import android.app.Activity
import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class EGScoreTimer() {
	var c: Context? = null
	private var scoreQueue = JSONArray()
	private var addScoreTimer: Timer? = null
	private var bonusTimer: Timer? = null
	private var gameTime: Int = 0

	fun initObj(c: Context) : EGScoreTimer {
		this.c = c
		return this
	}

	/**
	 * Pays at once what a pending queue entry has not yet counted up, then pays the truncated
	 * remainder at once and the rest per tick. E.g. 250 over 7: unit 35, 5 paid now, then 35 each
	 * tick for seven ticks.
	 */
	fun addScore(scoreToAdd : Int, timeInterval : Int) {
		if (scoreQueue.length() > 0) doScore(scoreQueue.getJSONObject(0).optInt("currentVal"))
		scoreQueue = JSONArray()
		// Truncates toward zero, so negative scores also work: -20 over 7 gives unit -2, pays -6
		// now, then -2 per tick.
		val pointsUnit: Int = (scoreToAdd.toDouble()/timeInterval).toInt()
		val myScore: Int = pointsUnit*timeInterval
		val pointsRemainder: Int = (scoreToAdd-myScore)
		doScore(pointsRemainder)
		val dict = HashMap<String, Any>()
		dict["currentVal"] = myScore
		dict["pointsUnit"] = pointsUnit
		scoreQueue.put(JSONObject(dict))
		startScoreTimer()
	}

	private fun startScoreTimer () {
		// Cancels the earlier timer so that two tasks don't drain the same entry at once.
		stopScoreTimer()
		this.addScoreTimer = Timer();
		val tt1 = object : TimerTask() {
			override fun run() {
				(c as Activity).runOnUiThread {
					runScoreTimer()
				}
			}
		}
		addScoreTimer!!.schedule(tt1, 0, 100);
	}

	private fun stopScoreTimer() {
		if(addScoreTimer != null) {
			addScoreTimer!!.cancel();
		}
	}

	private fun runScoreTimer () {
		if(scoreQueue.length() > 0) {
			val o = scoreQueue.get(0)
			// Anything other than a JSONObject reads as zero unit and zero value, so it is removed
			// on this tick.
			val dict: JSONObject = if (o is JSONObject) o else JSONObject()
			val pointsUnit: Int = dict.get("pointsUnit") as? Int ?: 0
			var currentVal = dict.get("currentVal") as? Int ?: 0
			if(pointsUnit > 0) {
				if(currentVal > 0) {
					currentVal -= pointsUnit
					doScore(pointsUnit)
					val newDict = HashMap<String, Any>()
					newDict["currentVal"] = currentVal
					newDict["pointsUnit"] = pointsUnit
					scoreQueue.put(0, JSONObject(newDict))
				}
				else {
					// An entry is dropped one tick after its value reaches zero, and the tick
					// after that, with the queue empty, fires stFinished.
					scoreQueue.remove(0)
				}
			}
			else {
				if(currentVal < 0) {
					currentVal -= pointsUnit
					doScore(pointsUnit)
					val newDict = HashMap<String, Any>()
					newDict["currentVal"] = currentVal
					newDict["pointsUnit"] = pointsUnit
					scoreQueue.put(0, JSONObject(newDict))
				}
				else {
					scoreQueue.remove(0)
				}
			}
		}
		else {
			stopScoreTimer()
			if(c is EGScoreTimerInterface) {
				(c as EGScoreTimerInterface).stFinished()
			}
		}
	}

	fun addBonus(startVal : Int) {
		gameTime = startVal
		// E.g. 50: unit 7, 1 is scored at once and gameTime becomes 49, then 7 moves from bonus to
		// score per tick. Below 7 the unit is 0, so all of it is scored now.
		var pointsUnit = (gameTime/7.0f).toInt()
		val myScore = pointsUnit*7
		val pointsRemainder = (gameTime-myScore)
		gameTime -= pointsRemainder
		doScore(pointsRemainder);
		doBonus(gameTime)
		val tt1 = object : TimerTask() {
			override fun run() {
				(c as Activity).runOnUiThread {
					runBonusQueue(pointsUnit)
				}
			}
		}
		bonusTimer?.cancel()
		bonusTimer = Timer()
		bonusTimer!!.schedule(tt1, 0, 100);
	}

	private fun runBonusQueue(myPoints: Int) {
		var myPoints = myPoints
		// Caps the last payment at what is left.
		if(myPoints > gameTime) {
			myPoints = gameTime
		}
		if(gameTime > 0) {
			gameTime -= myPoints
			if(gameTime < 0) {
				gameTime = 0
				myPoints = 0
			}
			doScore(myPoints)
			doBonus(gameTime)
		}
		else {
			bonusTimer?.cancel()
			if(c is EGScoreTimerInterface) {
				(c as EGScoreTimerInterface).stFinishBonus()
			}
		}
	}

	private fun doBonus(amount: Int) {
		if(c is EGScoreTimerInterface) {
			(c as EGScoreTimerInterface).stDoBonus(amount)
		}
	}

	fun doScore(amount: Int) {
		if(c is EGScoreTimerInterface) {
			(c as EGScoreTimerInterface).stDoScore(amount)
		}
	}
}
