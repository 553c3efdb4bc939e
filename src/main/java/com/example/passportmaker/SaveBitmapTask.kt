/*
 * Saves a bitmap as a PNG in a subfolder of the app's internal files directory, keeping one
 * current file per folder. The path last created for the "main" or "other" folder is kept in
 * SharedPreferences. The constructor reads that path on the calling thread. doInBackground then
 * overwrites the file if it still exists, or creates a new timestamp-named file and stores its
 * path. onPostExecute passes the resulting path, or null on failure, to the callback on the main
 * thread.
 */
package com.example.passportmaker

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.AsyncTask
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.sql.Timestamp
import java.util.Date

class SaveBitmapTask():AsyncTask<Bitmap, Void, String>() {

    companion object{
        const val DIR_MAIN = "main"
        const val DIR_OTHER = "other"
    }

    private lateinit var mWeakReference: WeakReference<Context>
    private var mCallback : Callback? = null;
    private var mDir=DIR_MAIN
    private lateinit var mSharedPreferences : SharedPreferences
    private var mPath:String?=null



    /**
     * Any dir other than DIR_MAIN selects the path_key_other entry, while dir itself is also the
     * folder name, so "other" maps to files/other. The stored path is read once here, so later
     * preference changes do not affect this task.
     */
    constructor(context: Context, dir: String, callback:Callback) : this() {
        mWeakReference= WeakReference(context)
        mCallback=callback
        mDir=dir
        mSharedPreferences=mWeakReference.get()!!.getSharedPreferences(mWeakReference.get()!!.resources.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        mPath=if (dir==DIR_MAIN) mSharedPreferences?.getString(
            mWeakReference.get()!!.resources.getString(
                R.string.path_key
            ), null
            )
        else mSharedPreferences?.getString(
            mWeakReference.get()!!.resources.getString(
                R.string.path_key_other
            ), null
        )
    }



    /**
     * Only bitmaps[0] is used. The result is null if the folder cannot be created or an
     * IOException or SecurityException is thrown.
     */
    override fun doInBackground(vararg bitmaps: Bitmap): String? {
        val dir = File(mWeakReference.get()!!.filesDir, mDir)
        try {
            if (!dir.exists() && !dir.mkdirs())
                return null
            var path:String?=null
            if (mPath==null){
               path= createFile(dir, bitmaps[0])
            }
            else{
                val file=File(mPath!!)
                // If the stored file was deleted, a fresh file is created instead, and createFile
                // records its new path.
                path=if (file.exists()){
                    saveFile(file, bitmaps[0])
                    file.absolutePath
                }
                else{
                    createFile(dir, bitmaps[0])
                }
            }
            return path
        }
        catch (e:IOException){
            e.printStackTrace()
        }
        catch (e:SecurityException){
            e.printStackTrace()
        }
        return null
    }


    override fun onPostExecute(path: String?) {
        super.onPostExecute(path)
        mCallback?.onSavingFinished(path)
    }

    /**
     * The name comes from Timestamp.toString() followed by "Image.png". If createNewFile returns
     * false because that name already exists, nothing is written or stored and the result is null.
     */
    private fun createFile(dir:File, bitmap: Bitmap?):String?{
        val stamp= Timestamp(Date().time)
        val file = File(dir.absolutePath + File.separator + stamp.toString() + "Image" + ".png")
        var path:String?=null
        if (file.createNewFile()){
            saveFile(file, bitmap)
            savePath(file.absolutePath)
            path = file.absolutePath
        }
        return path
    }



    /**
     * Writes under the same key the constructor reads, so the next task for this dir reuses this
     * file. apply() commits asynchronously.
     */
    private fun savePath(path:String){
        val editor = mSharedPreferences.edit()
        if (mDir==DIR_MAIN) {
            editor.putString(
                mWeakReference.get()!!.resources.getString(R.string.path_key),
                path
            )
        }
        else {
            editor.putString(
                mWeakReference.get()!!.resources.getString(R.string.path_key_other),
                path
            )
        }
        editor.apply()
    }

    /**
     * A null bitmap writes nothing, which leaves a newly created file empty. The PNG is built
     * fully in memory first, and FileOutputStream truncates any existing content before writing.
     */
    private fun saveFile(file: File, bitmap: Bitmap?){
        bitmap?.let {
            val stream = ByteArrayOutputStream()
            it.compress(Bitmap.CompressFormat.PNG, 100, stream)
            FileOutputStream(file).use { out -> out.write(stream.toByteArray()) }
        }
    }

    interface Callback{
        fun onSavingFinished(path:String?)
    }
}
