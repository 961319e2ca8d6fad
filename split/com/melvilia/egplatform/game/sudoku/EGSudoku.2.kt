package com.melvilia.egplatform.game.sudoku
