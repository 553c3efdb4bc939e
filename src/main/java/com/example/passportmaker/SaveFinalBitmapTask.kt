/*
 * Draws a watermark into the bottom-right corner of a copy of the given bitmap on a worker thread.
 * It writes the result as a timestamp-named PNG in a folder named after the app inside the public
 * Pictures directory, then registers the file with MediaStore. The callback gets the file path on
 * the main thread, or null if any step fails.
 */
package com.example.passportmaker

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.sql.Timestamp
import java.util.Date

class SaveFinalBitmapTask(): AsyncTask<Bitmap, Void, String>(){


    private var mWeakReference: WeakReference<Context>? = null;
    private var mCallback : Callback? = null;

    constructor(context: Context, savingFinishedListener: Callback?) : this() {
        mWeakReference = WeakReference(context)
        mCallback = savingFinishedListener
    }

    override fun doInBackground(vararg bitmaps: Bitmap): String? {
        // Only bitmaps[0] is used; a new bitmap is drawn, so the input is left unchanged.
        val bitmap = getBitmapWithWaterMark(bitmaps[0])
        return saveImage(bitmap)
    }

    override fun onPostExecute(path: String?) {
        super.onPostExecute(path)
        mCallback?.onSavingFinished(path)
    }
    
    
    private fun getBitmapWithWaterMark(bg:Bitmap) : Bitmap{
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Same size and config as the input, so the watermark is composited onto a separate
        // canvas.
        val bitmap = Bitmap.createBitmap(bg.width, bg.height, bg.config)
        val mark = BitmapFactory.decodeResource(
            mWeakReference?.get()!!.resources, R.drawable.water_mark

        )
        // Float division keeps the mark's aspect ratio; for example, a 300x100 mark gives ratio 3.
        val ratio = mark.width / mark.height.toFloat()

        // watermark is a third of the image width, drawn in the bottom-right corner
        val scaledMark = Bitmap.createScaledBitmap(
            mark, bg.width / 3,
            (bg.width / 3 / ratio).toInt(), false
        )

        val c = Canvas(bitmap)
        c.drawBitmap(bg,0f,0f, null)
        // With a 900x1200 image, the mark scales to 300x100 and is drawn at (600, 1100), flush
        // with the bottom-right corner.
        c.drawBitmap(scaledMark, (bg.width - scaledMark.width).toFloat(), (bg.height-scaledMark.height).toFloat(), paint)
        return bitmap
    }

    private fun saveImage(bitmap: Bitmap?):String?{
        bitmap?.let {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mWeakReference?.get()!!.resources.getString(R.string.app_name))
            // mkdir creates only the last level, so the Pictures directory itself must already
            // exist.
            if (dir.exists() || dir.mkdir()) {

                val path =
                    dir.absolutePath + File.separator + Timestamp(Date().time).toString() + ".png"
                val file = File(path)
                try {
                    // If a file with this timestamp already exists, it is not overwritten and the
                    // method returns null.
                    if (file.createNewFile()) {
                        val stream = ByteArrayOutputStream()
                        it.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        FileOutputStream(file).use { out -> out.write(stream.toByteArray()) }
                        insertImageIntoGallery(file.absolutePath)
                        return file.absolutePath
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }


    /**
     * The DATA column holds the absolute path so the gallery indexes the file already written, and
     * DATE_TAKEN is set to the time of insertion.
     */
    private fun insertImageIntoGallery(path:String){
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.MediaColumns.DATA, path)
        mWeakReference?.get()!!.applicationContext.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    interface Callback{
        fun onSavingFinished(path:String?)
    }

}
