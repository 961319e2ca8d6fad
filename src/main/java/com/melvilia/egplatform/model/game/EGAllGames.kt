package com.melvilia.egplatform.model.game

import org.json.JSONArray

class EGAllGames {

    /**
     * One EGGame for each object of the "games" array, in the order the server sends them.
     */
    fun initObj(items: JSONArray): List<EGGame> {
        val ret: MutableList<EGGame> = ArrayList()
        for (itemNdx in 0 until items.length()) {
            val game = EGGame().initObj(items.optJSONObject(itemNdx)) ?: continue
            ret.add(game)
        }
        return ret
    }
}
