/*
 * Wraps one SQLite database file stored under an egplatform folder in the app's private files
 * directory. It is either the shared platform database or a per-game database in a subfolder named
 * by the game's id. The constructor fixes which kind it is, and databasePath derives the location
 * from that kind on each call. The platform constructor copies the file from app assets on first
 * use. Each query opens the database read-write, runs, and closes it again. Results go into
 * mutable fields that are reset at the start of every query.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.melvilia.egplatform.model.game.EGGame
import java.io.File

class EGDBManager {
    private val context: Context
    var documentsDirectory: String
    var databaseFilename: String
    var game: EGGame?
    var databaseType: EGDatabaseType

    /**
     * Column names of the latest read query; empty after writes and after a failed open.
     */
    var arrColumnNames: MutableList<String> = mutableListOf()
    var arrResults: MutableList<List<String>> = mutableListOf()
    /**
     * Set to 1 after any execSQL that does not throw and 0 otherwise, whatever the statement
     * changed.
     */
    var affectedRows: Int = 0

    /**
     * Platform form: game stays null, and paths still work because only the GAME branches
     * dereference game.
     */
    constructor(context: Context, platformDB: String) {
        this.context = context
        val assetDir = File(context.filesDir, "egplatform")
        if (!assetDir.exists()) assetDir.mkdirs()
        documentsDirectory = assetDir.absolutePath
        databaseFilename = platformDB
        game = null
        databaseType = EGDatabaseType.PLATFORM
        copyDatabaseIntoDocumentsDirectory()
    }

    /**
     * Game form: copyToDocs decides whether the copy step runs, and game is required because path
     * building forces it non-null.
     */
    constructor(context: Context, dbFilename: String, copyToDocs: Boolean, game: EGGame) {
        this.context = context
        val assetDir = File(context.filesDir, "egplatform")
        if (!assetDir.exists()) assetDir.mkdirs()
        documentsDirectory = assetDir.absolutePath
        databaseFilename = dbFilename
        this.game = game
        databaseType = EGDatabaseType.GAME

        if (copyToDocs) {
            copyDatabaseIntoDocumentsDirectory()
        }
    }

    private fun databasePath(): String {
        return when (databaseType) {
            // For example, filename "platform.db" gives <filesDir>/egplatform/platform.db; in GAME
            // mode, game id 7 with "game.db" gives <filesDir>/egplatform/7/game.db.
            EGDatabaseType.PLATFORM -> File(File(context.filesDir, "egplatform"), databaseFilename).absolutePath

            EGDatabaseType.GAME -> {
                File(File(File(context.filesDir, "egplatform"), game!!.gameId.toString()), databaseFilename).absolutePath
            }
        }
    }

    private fun copyDatabaseIntoDocumentsDirectory() {
        val destinationFile = File(databasePath())
        // An existing copy is never replaced, so data already written there survives later
        // launches.
        if (destinationFile.exists()) return

        // Creates the per-game subfolder when needed; the constructors create only the egplatform
        // folder itself.
        destinationFile.parentFile?.mkdirs()

        when (databaseType) {
            EGDatabaseType.PLATFORM -> {
                try {
                    context.assets.open(databaseFilename).use { input ->
                        destinationFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    println("Platform database copied to ${destinationFile.absolutePath}")
                } catch (e: Exception) {
                    // Failures are only printed. Later queries then fail to open the missing file
                    // and return no rows.
                    println("Platform database not found in assets: $databaseFilename")
                }
            }

            EGDatabaseType.GAME -> {
                val sourcePath = File(File(File(context.filesDir, "egplatform"), game!!.gameId.toString()), databaseFilename)
                if (sourcePath.exists()) {
                    try {
                        sourcePath.copyTo(destinationFile, overwrite = false)
                        println("Game database copied to ${destinationFile.absolutePath}")
                    } catch (e: Exception) {
                        println("Error copying game database: ${e.message}")
                    }
                } else {
                    println("Source game database not found: ${sourcePath.absolutePath}")
                }
            }
        }
    }

    fun loadData(query: String, parameters: List<Any> = emptyList()): List<List<String>> {
        runQuery(query, queryExecutable = false, parameters = parameters)
        // Returns the live field itself, which the next query on this instance clears and refills;
        // copy it if the rows must outlive that call.
        return arrResults
    }

    fun executeQuery(query: String, parameters: List<Any> = emptyList()) {
        runQuery(query, queryExecutable = true, parameters = parameters)
    }

    private fun runQuery(query: String, queryExecutable: Boolean, parameters: List<Any> = emptyList()) {
        // Clearing first means an early return or failure leaves empty results rather than stale
        // ones from the previous query.
        arrResults.clear()
        arrColumnNames.clear()
        affectedRows = 0

        val db: SQLiteDatabase
        try {
            // No create flag is passed, so a missing file fails here and the method returns with
            // results still empty.
            db = SQLiteDatabase.openDatabase(databasePath(), null, SQLiteDatabase.OPEN_READWRITE)
        } catch (e: Exception) {
            println("DB Error opening database: ${e.message}")
            return
        }

        try {
            // Only strings and numbers are bound as text; any other value binds as null
            val bindArgs = parameters.map { param ->
                when (param) {
                    is String -> param
                    is Int -> param.toString()
                    is Long -> param.toString()
                    is Double -> param.toString()
                    is Float -> param.toString()
                    else -> null
                }
            }.toTypedArray()
            if (queryExecutable) {
                db.execSQL(query, bindArgs)
                affectedRows = 1
            } else {
                db.rawQuery(query, bindArgs).use { cursor ->
                    val columnNames = cursor.columnNames.toList()
                    if (arrColumnNames.isEmpty()) arrColumnNames.addAll(columnNames)

                    while (cursor.moveToNext()) {
                        val row = mutableListOf<String>()
                        for (i in 0 until cursor.columnCount) {
                            // SQL NULL becomes an empty string, so callers cannot tell it apart
                            // from a stored empty value.
                            row.add(cursor.getString(i) ?: "")
                        }
                        if (row.isNotEmpty()) arrResults.add(row)
                    }
                }
            }
        } catch (e: Exception) {
            println("DB Error: ${e.message}")
            // A failure partway through reading drops any rows already collected, though column
            // names stay set.
            arrResults.clear()
        } finally {
            // Runs on both the success and error paths, so each call opens and closes its own
            // connection.
            db.close()
        }
    }
}
