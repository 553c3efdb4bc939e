/*
 * Saves a bitmap as a PNG file in a subfolder of the app's private files directory on a background
 * thread, keeping one remembered file per preference slot. The constructor loads the last saved
 * path for the slot. doInBackground either rewrites that file or creates a new timestamp-named one
 * and stores its path. onPostExecute passes the path, or null on failure, to the callback on the
 * main thread. The four-argument constructor must be used, since the no-argument one leaves the
 * lateinit context reference and preferences unset.
 */
package com.example.passportmaker.backgrondtasks

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.AsyncTask
import com.example.passportmaker.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.sql.Timestamp
import java.util.Date

class NewSaveBitmapTask() : AsyncTask<Bitmap, Void, String>() {

    /**
     * Held weakly so the running task does not keep the context alive.
     */
    private lateinit var mWeakReference: WeakReference<Context>
    private var mCallback: Callback? = null
    private var mDir: String = DIR_MAIN
    private lateinit var mSharedPreferences: SharedPreferences

    /**
     * Null means no file has been saved yet for this slot, so doInBackground creates a new one.
     */
    private var mPath: String? = null

    constructor(context: Context, dir: String, callback: Callback) : this() {
        mWeakReference = WeakReference(context)
        mCallback = callback
        mDir = dir
        mSharedPreferences = mWeakReference.get()!!.getSharedPreferences(
            mWeakReference.get()!!.resources.getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )
        // Any dir other than DIR_MAIN shares the path_key_other slot, so two such dirs would
        // overwrite each other's remembered file.
        mPath = if (dir == DIR_MAIN) {
            mSharedPreferences.getString(
                mWeakReference.get()!!.resources.getString(R.string.path_key),
                null
            )
        } else {
            mSharedPreferences.getString(
                mWeakReference.get()!!.resources.getString(R.string.path_key_other),
                null
            )
        }

    }

    override fun doInBackground(vararg bitmap: Bitmap?): String? {
        val dir = File(mWeakReference.get()!!.filesDir, mDir)
        try {
            // If the folder neither exists nor can be made, control falls through and null is
            // returned.
            if (dir.exists() || dir.mkdirs()) {
                if (mPath == null) {
                    // Only the first bitmap passed to execute is used; any others are ignored.
                    return createFile(dir, bitmap[0])
                } else {
                    // Overwrite the previously saved file while it still exists
                    val file = File(mPath)
                    if (file.exists()) {
                        saveFile(file, bitmap[0])
                        return file.absolutePath
                    } else {
                        // The remembered file was removed, so a new file is made and its path
                        // replaces the stored one.
                        return createFile(dir, bitmap[0])
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // On AsyncTask, this does not run for a cancelled task, so the callback is skipped then.
        mCallback?.onSavingFinished(result)
    }

    private fun createFile(dir: File, bitmap: Bitmap?): String? {
        val timestamp = Timestamp(Date().time)

        // The name is the timestamp's text followed by "Image.png", so it contains spaces and
        // colons.
        val file = File(dir.absolutePath + File.separator + timestamp.toString() + "Image.png")
        // createNewFile returns false when a file with this name already exists, such as two saves
        // in the same millisecond; nothing is written and null is returned.
        return if (file.createNewFile()) {
            saveFile(file, bitmap)
            // The path is stored only after the bitmap is written, so the next task in this slot
            // reuses this file.
            savePath(file.absolutePath)
            file.absolutePath
        } else {
            null
        }
    }

    private fun savePath(path: String) {
        val editor = mSharedPreferences.edit()
        if (mDir == DIR_MAIN) {
            editor.putString(
                mWeakReference.get()!!.resources.getString(R.string.path_key),
                path
            )
        } else {
            editor.putString(
                mWeakReference.get()!!.resources.getString(R.string.path_key_other),
                path
            )
        }
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply()
    }

    private fun saveFile(file: File, bitmap: Bitmap?) {
        // With a null bitmap the file is left as it is, whether new and empty or old, yet its path
        // is still returned.
        if (bitmap != null) {
            val stream = ByteArrayOutputStream()
            // Quality 100 has no effect for PNG, which is lossless; the whole image is encoded in
            // memory before the single write.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // FileOutputStream truncates an existing file, and use closes it even if write throws.
            FileOutputStream(file).use { it.write(stream.toByteArray()) }
        }
    }

    interface Callback {
        fun onSavingFinished(path: String?)
    }

    companion object {
        /**
         * These values are also the subfolder names under filesDir.
         */
        const val DIR_MAIN = "main"
        const val DIR_OTHER = "other"
    }

}
