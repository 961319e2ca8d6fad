package com.melvilia.egplatform.game.park_out

/**
 * The order of LevelCols fixes the index of each field in a level row.
 */
class EGParkOut {
    // MARK: - Properties
    val startingUndos = 3

    // MARK: - Level Data
    enum class LevelCols { Image, Rotation, Row, Col, Theme, Moves }
}
