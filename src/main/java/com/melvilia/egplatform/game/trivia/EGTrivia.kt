/*
 * Groups fixed trivia tuning values with an enum naming, in order, the columns of a trivia row,
 * from category and question ids through answers, factoid and asset.
 */
package com.melvilia.egplatform.game.trivia

class EGTrivia {

    val startTime: Int = 10000
    val numQuestions: Int = 10     // The number of questions to go through.
    val questionTime: Long = 10000
    val timeInc: Long = 25
    val catTextYOffset: Int = 50

    enum class TriviaCols
    {
        CategoryId,
        QuestionId,
        CategoryName,
        Difficulty,
        Question,
        Wrong1,
        Wrong2,
        Wrong3,
        Correct,
        Factoid,
        Asset
    }



}
