/*
 * Runs background saves for the filter screen and passes their results to the view. onCropClick
 * saves to "main" and opens the share screen with the resulting path. saveImage runs a final save
 * and reports the path, or shows a failure toast. Each call shows a progress dialog that its
 * callback dismisses. Each call replaces the stored task reference, so onDestroy reaches only the
 * latest task of each kind.
 */
package com.example.passportmaker.filters

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.example.passportmaker.SaveBitmapTask
import com.example.passportmaker.SaveFinalBitmapTask

class FilterPresenter(view: FilterPresenter.View) {

    interface View {

        fun showProgressDialog(message: String)

        fun dismissProgressDialog()

        fun openShareActivity(path: String)

        fun onImageSavingFinished(path: String)

    }

    private val view = view
    private var mSaveBitmapTask: SaveBitmapTask? = null

    private var mSaveFinalBitmapTask: SaveFinalBitmapTask? = null

    fun onCropClick(context: Context, bitmap: Bitmap) {

        view.showProgressDialog("processing...")

        mSaveBitmapTask = SaveBitmapTask(
            context, "main",
            object : SaveBitmapTask.Callback {
                override fun onSavingFinished(path: String?) {
                    view.dismissProgressDialog()
                    // A null path only closes the dialog: nothing opens and no error is shown.
                    path?.let {
                        view.openShareActivity(it)
                    }
                }
            })

        mSaveBitmapTask?.execute(bitmap)

    }

    fun saveImage(bitmap: Bitmap, context: Context) {

        view.showProgressDialog("saving image...")

        mSaveFinalBitmapTask = SaveFinalBitmapTask(context, object : SaveFinalBitmapTask.Callback {
            override fun onSavingFinished(path: String?) {
                view.dismissProgressDialog()
                path?.let {
                    view.onImageSavingFinished(it)
                } ?: run {
                    // Uses the context captured when saveImage was called.
                    Toast.makeText(context, "Failed to save image", Toast.LENGTH_SHORT).show()
                }
            }

        })

        mSaveFinalBitmapTask?.execute(bitmap)
    }

    /**
     * Cancels the crop and save tasks, so neither calls back into the view afterwards.
     */
    fun onDestroy() {

        mSaveBitmapTask?.let {
            if (!it.isCancelled) {
                // true lets the running save be interrupted.
                it.cancel(true)
            }
        }

        // false: the save still finishes writing; only its callback is dropped.
        mSaveFinalBitmapTask?.cancel(false)

        // Dismissed here because the cancelled tasks' callbacks, which normally close the dialog,
        // no longer run.
        view.dismissProgressDialog()

    }

}
