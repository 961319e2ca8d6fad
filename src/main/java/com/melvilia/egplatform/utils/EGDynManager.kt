/*
 * Keeps per-game asset files under an "egplatform" folder in the app's internal files directory
 * and serves images, JSON text and a font from them, falling back to drawable resources of the
 * same name when an image file is missing. extractGameAssets picks the asset URL and compares it
 * with the one recorded in asset_url.txt. If they differ, it wipes the game folder, downloads the
 * zip on an IO coroutine, unpacks it, deletes the zip and records the URL. A successful check or
 * extraction also sets the game's typeface from the folder.
 */
package com.melvilia.egplatform.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import com.melvilia.egplatform.extensions.resIdByName
import com.melvilia.egplatform.model.game.EGGame
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class EGDynManager {
    /**
     * Creates the root folder on demand; the result of mkdirs is not checked, so a failed creation
     * only shows up later as file errors.
     */
    private fun getRootDir(context: Context): File {
        val dir = File(context.filesDir, "egplatform")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Resolves to <filesDir>/egplatform/<gameId> and creates it, so merely asking for the path
     * also makes the folder.
     */
    private fun getGameDir(context: Context, gameId: Int): File {
        val dir = File(getRootDir(context), gameId.toString())
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * getGameDir creates the folder before this check, so the result is true whenever that
     * creation succeeded.
     */
    private fun folderExists(context: Context, gameID: Int): Boolean {
        val gameFolder = getGameDir(context, gameID)
        return gameFolder.exists() && gameFolder.isDirectory
    }

    fun getDrawableFromDocs(context: Context, game: EGGame, fileName: String, fileType: String): Drawable {
        val bitmap = getBitmapFromDocs(context, game, fileName, fileType)
        return bitmapToDrawable(context, bitmap)
    }

    /**
     * Returns the drawable id named fileName only when the saved file for this game exists, and -1
     * otherwise.
     */
    fun getResIdFromDocs(context: Context, game: EGGame, fileName: String, fileType: String): Int {
        // With gameId 7, fileName "logo" and fileType "png", this resolves to
        // egplatform/7/logo.png inside filesDir.
        val savedImagePath = File(context.filesDir, String.format(Locale.US, "%s/%d/%s.%s", "egplatform", game.gameId, fileName, fileType))
        val assetImage: Int = context.resIdByName(fileName, "drawable")
        return if (savedImagePath.exists()) assetImage else -1
    }

    fun getBitmapFromDocs(context: Context, game: EGGame, fileName: String, fileType: String): Bitmap {
        val savedImagePath = File(context.filesDir, String.format(Locale.US, "%s/%d/%s.%s", "egplatform", game.gameId, fileName, fileType))
        // Looked up even when the saved file exists; it is only used in the fallback branch.
        val assetImage: Int = context.resIdByName(fileName, "drawable")
        return if (savedImagePath.exists()) {
            BitmapFactory.decodeFile(savedImagePath.absolutePath)
        } else {
            val options = BitmapFactory.Options().apply {
                inMutable = true // Allow pixel modifications
            }
            BitmapFactory.decodeResource(context.resources, assetImage, options)
        }
    }

    fun getSettingsFromDocs(game: EGGame, context: Context): String? {
        return EGApi().readJsonFromFilePath(context, "egplatform/${game.gameId}/settings.json")
    }

    fun getJsonFromDocs(game: EGGame, context: Context, fileName: String): String? {
        return EGApi().readJsonFromFilePath(context, "egplatform/${game.gameId}/$fileName")
    }

    /**
     * Reads from the egplatform root rather than a game folder; a missing file yields an empty
     * JSONObject, while malformed text makes the constructor throw.
     */
    fun getSavedJson(context: Context, fileName: String): JSONObject {
        val jsonString = EGApi().readJsonFromFilePath(context, "egplatform/$fileName")
        return if (jsonString != null) {
            JSONObject(jsonString)
        } else {
            JSONObject()
        }
    }

    fun extractGameAssets(game: EGGame, context: Context, completion: ((String, Boolean) -> Unit)? = null) {
        // A branded campaign with a non-empty assetURL overrides the game's own assetURL.
        val url = if (game.campaign?.isGameBranded == true && !game.campaign?.assetURL.isNullOrEmpty()) {
            game.campaign!!.assetURL
        } else {
            game.assetURL
        }

        if (url.isEmpty()) {
            completion?.invoke("", false)
            return
        }

        // The zip is named after the last URL segment, so ".../v2/pack.zip" is saved as
        // filesDir/pack.zip.
        val fileName = url.substringAfterLast("/")
        val folderDirectory = getGameDir(context, game.gameId)
        val currentAssetFile = File(folderDirectory, "asset_url.txt")

        // Cache hit: the stored URL must equal the chosen URL exactly after trimming, and then no
        // download happens.
        if (folderExists(context, game.gameId) && currentAssetFile.exists()) {
            val currentAssetURL = currentAssetFile.readText().trim()
            if (currentAssetURL == url) {
                game.typeface = loadTypefaceFromDir(folderDirectory)
                completion?.invoke(folderDirectory.absolutePath, true)
                return
            }
        }

        // Old assets are removed before downloading, so a failed download leaves the game with no
        // assets; extraction recreates the folder through its mkdirs calls.
        deleteFolder(context, game.gameId)

        // This callback, and so completion, runs on an IO thread, whereas the cache-hit path calls
        // completion on the caller's thread.
        downloadFile(url, fileName, context) { success ->
            if (!success) {
                completion?.invoke("", false)
                return@downloadFile
            }

            val extractedFiles = extractZipFile(context, fileName, folderDirectory)
            // The zip is deleted whether or not extraction succeeded.
            deleteZipFromInternalStorage(context, fileName)

            if (extractedFiles != null) {
                try {
                    // The URL is recorded only after extraction succeeds, so an interrupted run is
                    // retried on the next call.
                    currentAssetFile.writeText(url)
                } catch (e: Exception) {
                    println("Failed to write asset_url.txt: ${e.message}")
                }
                game.typeface = loadTypefaceFromDir(folderDirectory)
                completion?.invoke(folderDirectory.absolutePath, true)
            } else {
                completion?.invoke("", false)
            }
        }
    }

    /**
     * Looks only at top-level files and takes the first .ttf or .otf in listFiles order; returns
     * null when there is none or loading throws.
     */
    private fun loadTypefaceFromDir(directory: File): Typeface? {
        directory.listFiles()?.firstOrNull {
            it.name.endsWith(".ttf") || it.name.endsWith(".otf")
        }?.let { fontFile ->
            return try {
                Typeface.createFromFile(fontFile)
            } catch (e: Exception) {
                println("Failed to load font ${fontFile.name}: ${e.message}")
                null
            }
        }
        return null
    }

    fun getImage(fileName: String, fileType: String, game: EGGame, context: Context): Drawable {
        val bitmap = getBitmapFromDocs(fileName, fileType, game, context)
        return bitmapToDrawable(context, bitmap)
    }

    /**
     * Uses getGameDir, so the game folder is created as a side effect; the fallback decodes with
     * default options, unlike the mutable decode in the other overload.
     */
    fun getBitmapFromDocs(fileName: String, fileType: String, game: EGGame, context: Context): Bitmap {
        val savedImagePath = File(getGameDir(context, game.gameId), "$fileName.$fileType")

        return if (savedImagePath.exists()) {
            BitmapFactory.decodeFile(savedImagePath.absolutePath)
        } else {
            // Fallback to resource ID if file doesn't exist
            val resourceId = context.resIdByName(fileName, "drawable")
            BitmapFactory.decodeResource(context.resources, resourceId)
        }
    }

    private fun downloadFile(url: String, fileName: String, context: Context, onComplete: (Boolean) -> Unit) {
        // Runs in GlobalScope on the IO dispatcher, tied to no lifecycle; onComplete is called
        // from that coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val urlConnection = URL(url).openConnection()
                urlConnection.connect()

                // Any existing file with the same name in filesDir is overwritten.
                urlConnection.getInputStream().use { inputStream ->
                    FileOutputStream(File(context.filesDir, fileName)).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                onComplete(true)
            } catch (e: Exception) {
                Log.e("EGPLATFORM", "Download failed", e)
                onComplete(false)
            }
        }
    }

    private fun extractZipFile(context: Context, zipFileName: String, destinationDir: File): List<String>? {
        val extractedFiles = mutableListOf<String>()
        val buffer = ByteArray(1024)

        try {
            ZipInputStream(context.openFileInput(zipFileName)).use { zipInputStream ->
            var entry = zipInputStream.nextEntry
            while (entry != null) {
                val newFile = File(destinationDir, entry.name)
                // Reject entries that would be written outside the destination directory
                if (!newFile.canonicalPath.startsWith(destinationDir.canonicalPath + File.separator)) {
                    throw IOException("Zip entry outside destination: ${entry.name}")
                }

                if (entry.isDirectory) {
                    newFile.mkdirs()
                } else {
                    newFile.parentFile?.mkdirs()
                    FileOutputStream(newFile).use { fos ->
                        var len: Int
                        // read returns -1 at the end of the current entry, which ends the copy
                        // loop for that entry.
                        while (zipInputStream.read(buffer).also { len = it } > 0) {
                            fos.write(buffer, 0, len)
                        }
                    }
                    extractedFiles.add(newFile.absolutePath)
                }

                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }
            zipInputStream.close()
            }
            return extractedFiles
        } catch (e: IOException) {
            Log.e("EGPLATFORM", "Extraction failed", e)
            return null
        }
    }

    private fun deleteZipFromInternalStorage(context: Context, fileName: String) {
        File(context.filesDir, fileName).delete()
    }

    private fun deleteFolder(context: Context, gameId: Int): Boolean {
        return deleteRecursive(getGameDir(context, gameId))
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; only the
     * top-level delete result is returned.
     */
    private fun deleteRecursive(file: File): Boolean {
        if (file.isDirectory) {
            file.listFiles()?.forEach { child ->
                deleteRecursive(child)
            }
        }
        return file.delete()
    }

    private fun bitmapToDrawable(context: Context, bitmap: Bitmap): Drawable {
        // Passing resources lets the drawable scale the bitmap for the screen density.
        return BitmapDrawable(context.resources, bitmap)
    }
}
