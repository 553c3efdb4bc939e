/*
 * Lets the user cut a picture out of its background and returns the result as a saved file. A
 * bitmap placed in a static field before launch is scaled to fit the screen, kept as a base copy
 * (lastEiditedBitmap) and drawn into a working bitmap (bitmapMaster) that the EraseImageView
 * shows. Touches are mapped from screen to bitmap coordinates and applied as erase strokes,
 * restore strokes, lasso cuts or colour-tolerance fills. Each applied operation is stored in four
 * parallel lists that UpdateCanvas replays over the base copy, which is how undo, redo and mode
 * switches rebuild the picture. Done rebuilds a full-resolution copy from the original bitmap and
 * the working result and passes it to NewSaveBitmapTask, whose reported path becomes the activity
 * result.
 */
package com.example.passportmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.passportmaker.backgrondtasks.NewSaveBitmapTask;
import com.example.passportmaker.utils.MultiTouchListener;
import com.example.passportmaker.views.BrushView;
import com.example.passportmaker.views.EraseImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import org.jetbrains.annotations.Nullable;

public class NewEraseCropActivity extends Activity {
    /**
     * Boolean intent extra read into mIsStickerMode in onCreate; it defaults to false when the
     * extra is absent.
     */
    public static final String EXTRA_STICKER_MODE = "android.intent.extra.STICKER_MODE";

    public static boolean sIsBgActivity;
    /**
     * Static hand-off slot filled by setBitmapimage; onCreate copies it into receivedbitmap, so it
     * has to be set before the activity starts.
     */
    static Bitmap myBitamp;
    /**
     * Brush diameter in screen pixels, kept at size seek bar progress plus 20, so 20 to 170; the
     * width actually drawn into the bitmap is this divided by the current zoom.
     */
    float BRUSH_SIZE = 70;
    /**
     * Active tool: RED draws transparent strokes, REDRAW paints original pixels back, TARGET_COLOR
     * and TARGET_AREA clear by colour on tap, LASSO cuts to a drawn outline; the touch handler and
     * the replay branch on it.
     */
    int DRAWING_MODE = 1;
    /**
     * Counts move events of the current stroke up to INITIAL_DRAWING_COUNT_LIMIT; when it reaches
     * 20, IS_MULTIPLE_TOUCH_ERASING is set and a second finger no longer turns the gesture into a
     * zoom.
     */
    int INITIAL_DRAWING_COUNT = 0;
    int INITIAL_DRAWING_COUNT_LIMIT = 20;
    /**
     * Per-channel colour distance that compareColor accepts, 0 to 50 from the threshold seek bar;
     * the red, green and blue differences must each be at or below it.
     */
    int TOLERANCE = 50;
    /**
     * Most operations kept for undo; when an eleventh is recorded, the oldest is first baked into
     * lastEiditedBitmap and then dropped.
     */
    int UNDO_LIMIT = 10;
    /**
     * Vertical distance in screen pixels subtracted from a touch's y before mapping, so strokes
     * land above the finger; 0 to 350 from the offset seek bar.
     */
    int OFFSET = 10;
    /**
     * Gesture state: RED while a drawing gesture is in progress, ZOOM once the gesture is handed
     * to the image view, NONE after lift; undo and redo run only in NONE.
     */
    int MODE = 0;
    int SAVE_COUNT = 0;
    Vector<Integer> brushSizes = new Vector<>();
    float currentx = 0, currenty = 0;
    Vector<Integer> erasing = new Vector<>();
    /**
     * Every tool button clears it; while it is true the touch handler passes every event to the
     * image view and draws nothing.
     */
    boolean isPanning = false;
    Vector<Integer> redoBrushSizes = new Vector<>();
    Vector<Integer> redoErasing = new Vector<>();
    Boolean movemode = false;
    RelativeLayout mainLayout;
    EraseImageView drawingImageView;
    BrushView brush;
    String imagePath;
    /**
     * paths, erasing, brushSizes and targetPointsArray are changed together: entry i of each
     * describes one recorded operation (its path, its mode tag, its brush width in bitmap pixels
     * and the pixels a fill cleared). The redo lists mirror them the same way, entry for entry.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Path> redoPaths = new ArrayList<>();
    private ArrayList<Vector<Point>> redoTargetPointsArray = new ArrayList<>();
    private ArrayList<Vector<Point>> targetPointsArray = new ArrayList<>();
    /**
     * Stroke being drawn, in bitmap coordinates; it is handed to paths when recorded and then
     * replaced with a fresh Path, so a recorded path is not extended by later touches.
     */
    private Path drawingPath;
    ProgressBar mProgressBar;

    LinearLayout topBar, seeklayout, thresholdseeklayout;
    SeekBar sizeseekbar, offsetseekbar, thresholdseekbar;
    LinearLayout erasebtn, cropbtn, merasebtn, restorebtn, resetbtn, undobtn, redobtn, donebtn, movebtn;
    ImageView eraseimg, cropimg, meraseimg, restoreimg, resetimg, undoimg, redoimg, doneimg, moveimg;
    TextView erasetext, croptext, merasetext, restoretext, resettext, undotext, redotext, donetext, movetext;
    RelativeLayout imageViewContainer;

    /**
     * originalBitmap is the received picture at full size, resizedBitmap its screen-sized copy (or
     * the same object when no scaling was needed), lastEiditedBitmap the base every replay starts
     * from, and bitmapMaster the displayed working copy that canvasMaster draws into.
     */
    Bitmap originalBitmap;
    Bitmap resizedBitmap;
    Bitmap bitmapMaster;
    Bitmap lastEiditedBitmap;
    /**
     * Full-size result built by makeHighResolutionOutput and handed to the save task.
     */
    Bitmap highResolutionOutput;
    Canvas canvasMaster;
    int activecolor, deactivecolor;


    Point mainViewSize;
    int density;
    int imageViewWidth;
    int imageViewHeight;
    boolean isImageResized;

    private NewSaveBitmapTask mSaveBitmapTask;
    private int mFocusedColor;
    private int mUnFocusedColor;

    /**
     * Values shared by DRAWING_MODE, MODE and the erasing tags; TARGET tags every fill record and
     * ZOOM appears only as a MODE value.
     */
    static final int NONE = 0;
    static final int RED = 1;
    static final int REDRAW = 2;
    static final int TARGET_COLOR = 3;
    static final int TARGET_AREA = 4;
    static final int ZOOM = 5;
    static final int TARGET = 6;
    static final int LASSO = 7;

    /**
     * Vertical offset used in place of OFFSET when mapping taps for the two fill tools.
     */
    public float TARGET_OFFSET;
    /**
     * True while the last fill tap produced a change; the threshold seek bar only reapplies a fill
     * when it is set.
     */
    boolean isBitmapUpdated;
    /**
     * Brush width in bitmap pixels, fixed at the start of each stroke as BRUSH_SIZE divided by the
     * zoom.
     */
    int UPDATED_BRUSH_SIZE;
    /**
     * Set once a stroke point falls inside the bitmap; strokes that never do are neither lassoed
     * nor recorded.
     */
    boolean isTouchOnBitmap;
    Bitmap receivedbitmap;
    /**
     * Bitmap coordinates of the last fill tap, reused when the threshold changes.
     */
    int targetValueX;
    int targetValueY;
    int lassoStartX;
    int lassoStartY;
    boolean wasImageSaved;
    /**
     * Tells the delayed fill to take back the previous fill record first, so a threshold change
     * replaces that fill instead of stacking another on it.
     */
    boolean isAsyncExecuteForThresholdChange;
    boolean IS_MULTIPLE_TOUCH_ERASING;
    private boolean mIsStickerMode;
    /**
     * Static reference to the output passed to the save task.
     */
    public static Bitmap finalbitmap;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erasecrop);
        // A null hand-off bitmap makes the later resize throw, which finishes the activity.
        receivedbitmap = myBitamp;
        mIsStickerMode = getIntent().getBooleanExtra(EXTRA_STICKER_MODE, false);
        mProgressBar = findViewById(R.id.progressbar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);

        // Order matters: views are bound before the screen is measured and the picture is loaded,
        // and drawingPath and targetPoints are only created after loading.
        setids();
        setUiSize();
        loadimage();
        AllocatrVariable();
        // No case in sethighlight matches NONE, so every tool starts grey and the erase touch
        // listener is installed; eraseBtnClicked then selects the erase tool.
        sethighlight(NONE);
        restorebtn.setVisibility(View.GONE);
        mFocusedColor = getResources().getColor(R.color.selecton_color);
        mUnFocusedColor = getResources().getColor(R.color.white);
        eraseBtnClicked();

        setOnClickActionsMethods();
        // loadimage cleared this flag; setting it here affects only later setBitMap calls.
        wasImageSaved = true;
        updateBrush(mainViewSize.x / 2, mainViewSize.y / 2);
        // Progress 0 to 150 maps to BRUSH_SIZE 20 to 170, so the initial 70 sits at progress 50.
        sizeseekbar.setMax(150);
        sizeseekbar.setProgress((int) (BRUSH_SIZE - 20));
        sizeseekbar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        sizeseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush follows the bar during drags, not only on release.
                BRUSH_SIZE = progress + 20;
                updateBrushWidth();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Progress is the offset itself, 0 to 350 screen pixels.
        offsetseekbar.setMax(350);
        offsetseekbar.setProgress(OFFSET);
        offsetseekbar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        offsetseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                OFFSET = progress;
                updateBrushOffset();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Threshold runs 0 to 50 starting at 25, and is read only when the user lets go of the
        // thumb.
        thresholdseekbar.setMax(50);
        thresholdseekbar.setProgress(25);
        offsetseekbar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        thresholdseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A new threshold takes effect only with a fill tool active and a fill already
                // applied; other tools ignore the bar.
                if (DRAWING_MODE == TARGET_COLOR || DRAWING_MODE == TARGET_AREA) {
                    TOLERANCE = seekBar.getProgress();
                    if (isBitmapUpdated) {
                        if (DRAWING_MODE == TARGET_AREA) {
                            isAsyncExecuteForThresholdChange = true;
                            // Redoes the area fill at the stored tap point with the new tolerance,
                            // replacing the previous fill record.
                            applyFloodFillWithProgressBar();

                        } else if (DRAWING_MODE == TARGET_COLOR) {
                            // Clears every pixel near the colour currently at the stored tap point
                            // across the whole bitmap.
                            rePlaceAcolorOfBitmap(bitmapMaster, bitmapMaster.getPixel(targetValueX, targetValueY), 0);
                        }

                    } else {
                        return;
                    }
                }

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void seterase() {


        // One-finger gestures, or two-finger ones after 20 moves of a stroke, draw with the active
        // tool; any other gesture cancels an unfinished stroke and goes to the image view for
        // zooming and panning.
        drawingImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (!isPanning && (event.getPointerCount() == 1 || IS_MULTIPLE_TOUCH_ERASING)) {
                    if (action == MotionEvent.ACTION_DOWN) {

                        // Each gesture starts unflagged; the on-bitmap flag and the move count are
                        // rebuilt from this stroke's points.
                        isTouchOnBitmap = false;
                        drawingImageView.onTouchEvent(event);
                        MODE = RED;
                        INITIAL_DRAWING_COUNT = 0;
                        IS_MULTIPLE_TOUCH_ERASING = false;
                        if (DRAWING_MODE == RED || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO) {
                            moveTopoint(event.getX(), event.getY());
                        }
                        if (DRAWING_MODE == LASSO) {
                            brush.resetLessoLineDrawingPath(event.getX(), event.getY());
                        }
                        updateBrush(event.getX(), event.getY());
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // Moves draw only while this gesture began as a drawing gesture.
                        if (MODE == RED) {
                            currentx = event.getX();
                            currenty = event.getY();
                            if (DRAWING_MODE == LASSO) {
                                brush.addLineToLessoLineDrawingPath(event.getX(), event.getY());
                            }
                            updateBrush(currentx, currenty);

                            // Erase and restore strokes paint live on every move; the lasso only
                            // extends its outline in the brush view and in drawingPath, and cuts
                            // on lift.
                            if (DRAWING_MODE == RED || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO) {
                                lineTopoint(bitmapMaster, currentx, currenty);
                                if (DRAWING_MODE != LASSO) {
                                    drawOnTouchMove();
                                }

                            }
                        }
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                        if (MODE == RED) {
                            if (DRAWING_MODE == TARGET_AREA) {
                                // Each new area tap resets the tolerance to 25 and moves the seek
                                // bar to match before filling.
                                TOLERANCE = 25;
                                thresholdseekbar.setProgress(TOLERANCE);
                                applyFloodFil(event.getX(), event.getY());
                            } else if (DRAWING_MODE == TARGET_COLOR) {
                                // Colour replacement works on lift at the lifted point, anywhere
                                // in the bitmap.
                                applyRePlaceColor(event.getX(), event.getY());
                            } else if (DRAWING_MODE == RED || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO) {
                                // A count above zero means at least one move happened; a bare tap
                                // records nothing for stroke tools.
                                if (INITIAL_DRAWING_COUNT > 0) {
                                    if (DRAWING_MODE == LASSO) {
                                        brush.lessoLineDrawingPath.reset();
                                        brush.invalidate();
                                        if (isTouchOnBitmap) {
                                            // The cut is made before the stroke is recorded, so
                                            // the record holds the path that was just applied.
                                            applyLasso();
                                        }
                                    }
                                    // Both the lasso cut and the record need at least one point
                                    // inside the bitmap.
                                    if (isTouchOnBitmap) {
                                        addDrawingPathToArrayList();
                                    }
                                }
                            }
                        }
                        // Gesture state is cleared on lift whatever the tool.
                        IS_MULTIPLE_TOUCH_ERASING = false;
                        INITIAL_DRAWING_COUNT = 0;
                        MODE = NONE;
                    }
                } else {
                    // A stroke that had started is dropped: erase and restore rebuild the canvas
                    // from recorded history, which removes the live paint, and the lasso clears
                    // its outline.
                    if (INITIAL_DRAWING_COUNT > 0) {
                        if (DRAWING_MODE == RED || DRAWING_MODE == REDRAW) {
                            UpdateCanvas(false);
                            drawingPath.reset();
                        } else if (DRAWING_MODE == LASSO) {
                            brush.lessoLineDrawingPath.reset();
                            brush.invalidate();
                            drawingPath.reset();
                        }
                        INITIAL_DRAWING_COUNT = 0;
                    }
                    // The image view gets the event for its own zoom and pan handling.
                    drawingImageView.onTouchEvent(event);
                    MODE = ZOOM;
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    MODE = NONE;
                }

                return true;
            }
        });
    }

    /**
     * Frees the previous bitmaps, takes the received one as the full-size source and rebuilds the
     * working copies; wasImageSaved is cleared first so setBitMap starts from the plain resized
     * image rather than a stored edit.
     */
    public void loadimage() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        if (bitmapMaster != null) {
            bitmapMaster.recycle();
            bitmapMaster = null;
        }
        originalBitmap = receivedbitmap;
        wasImageSaved = false;
        fitBtnClicked();
        setBitMap();
    }

    /**
     * Resets the view's zoom only when no gesture is in progress.
     */
    public void fitBtnClicked() {
        if (MODE == NONE) {
            drawingImageView.resetZoom();
        }
    }

    /**
     * Clears undo and redo history and disables both buttons; used when a new base bitmap is set
     * up and on reset.
     */
    public void resetPathArrays() {
        undobtn.setEnabled(false);
        redobtn.setEnabled(false);
        targetPointsArray.clear();
        redoTargetPointsArray.clear();
        paths.clear();
        brushSizes.clear();
        erasing.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
        redoErasing.clear();
    }

    /**
     * Drops redo history, so redo cannot bring back operations undone before a newer edit.
     */
    public void resetRedoPathArrays() {
        redobtn.setEnabled(false);
        redoTargetPointsArray.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
        redoErasing.clear();
    }

    /**
     * sethighlight(8) reinstalls the erase listener, so the MultiTouchListener is set after it;
     * any later tool button replaces it again.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void moveBtnClicked() {
        movemode = true;
        seeklayout.setVisibility(View.GONE);
        sethighlight(8);
        drawingImageView.setOnTouchListener(new MultiTouchListener(null));

    }

    /**
     * When leaving restore mode, DRAWING_MODE is switched before UpdateCanvas so the replay ends
     * without the green restore overlay; with no recorded paths the canvas is left as it is.
     */
    public void eraseBtnClicked() {
        thresholdseeklayout.setVisibility(View.GONE);
        sethighlight(1);
        seeklayout.setVisibility(View.VISIBLE);
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = RED;
            if (paths.size() > 0) {
                UpdateCanvas(false);
            }

        }
        isPanning = false;
        DRAWING_MODE = RED;
        brush.setMode(1);
        brush.invalidate();
    }

    /**
     * Same switch as erase, except that leaving restore mode rebuilds the canvas even with no
     * history.
     */
    public void lassoBtnClicked() {
        thresholdseeklayout.setVisibility(View.GONE);
        sethighlight(2);
        seeklayout.setVisibility(View.VISIBLE);
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = LASSO;
            UpdateCanvas(false);
        }
        isPanning = false;
        DRAWING_MODE = LASSO;
        brush.setMode(3);
        brush.invalidate();
    }

    public void targetAreaBtnClicked() {
        // sethighlight hides the threshold bar, so it is shown after that call.
        sethighlight(9);
        thresholdseeklayout.setVisibility(View.VISIBLE);
        seeklayout.setVisibility(View.GONE);

        // Coming from another tool clears isBitmapUpdated, so the threshold bar does not reapply
        // an old tap.
        if (DRAWING_MODE != TARGET_AREA) {
            isBitmapUpdated = false;
        }
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = TARGET_AREA;
            UpdateCanvas(false);
        }
        brush.setMode(2);
        DRAWING_MODE = TARGET_AREA;
        brush.setMode(4);
        isPanning = false;
        brush.invalidate();
    }

    /**
     * On entering restore mode the current edit is drawn over the original tinted green, so erased
     * areas show as tinted original that restore strokes paint back. The overlay lives in
     * bitmapMaster itself, which is why leaving the mode, pressing Done or destroying the activity
     * rebuilds the canvas from history.
     */
    public void restoreclick() {
        sethighlight(3);
        seeklayout.setVisibility(View.GONE);
        thresholdseeklayout.setVisibility(View.GONE);
        if (DRAWING_MODE != REDRAW) {
            // The copy is taken first because the next two draws overwrite bitmapMaster.
            Bitmap overlaybmp = bitmapMaster.copy(bitmapMaster.getConfig(), false);
            canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
            canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
            canvasMaster.drawBitmap(overlaybmp, 0, 0, null);
        }
        isPanning = false;
        DRAWING_MODE = REDRAW;
        brush.setMode(1);
        brush.invalidate();
    }

    /**
     * Asks before wiping; only the Yes button changes anything.
     */
    public void resetBtnClicked() {
        sethighlight(4);
        seeklayout.setVisibility(View.GONE);
        thresholdseeklayout.setVisibility(View.GONE);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Warning!");
        b.setMessage("Progress will be lost. Are you sure?");

        b.setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // History is cleared and lastEiditedBitmap restarts as a mutable copy of
                // resizedBitmap, so later replays begin from the unedited picture.
                resetPathArrays();
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);

                if (lastEiditedBitmap != null) {
                    lastEiditedBitmap.recycle();
                    lastEiditedBitmap = null;
                }
                lastEiditedBitmap = resizedBitmap.copy(resizedBitmap.getConfig(), true);
                drawingImageView.invalidate();
                undobtn.setEnabled(false);
                redobtn.setEnabled(false);
                isBitmapUpdated = false;
            }
        });
        b.show();
    }

    /**
     * Moves the newest entry of each parallel list onto the redo lists and replays the rest.
     * Example: with A, B and C recorded, two undos leave A and redo lists holding C then B; the
     * next redo takes B back from their end.
     */
    public void undoBtnClicked() {
        sethighlight(5);
        seeklayout.setVisibility(View.GONE);
        thresholdseeklayout.setVisibility(View.GONE);
        // Ignored while a gesture is in progress.
        if (MODE != NONE) return;
        isBitmapUpdated = false;
        int PathSize = paths.size();
        if (PathSize != 0) {
            if (PathSize == 1) {
                undobtn.setEnabled(false);
            }
            int index = PathSize - 1;
            redoTargetPointsArray.add(targetPointsArray.remove(index));
            redoPaths.add(paths.remove(index));
            redoErasing.add(erasing.remove(index));
            redoBrushSizes.add(brushSizes.remove(index));
            if (!redobtn.isEnabled()) {
                redobtn.setEnabled(true);
            }
            // Replays the remaining history over the base to show the result without the removed
            // entry.
            UpdateCanvas(false);
        }
    }

    /**
     * Takes the newest entry from the end of the redo lists, so operations return newest-undone
     * first, then replays everything.
     */
    public void redoBtnClicked() {
        sethighlight(6);
        seeklayout.setVisibility(View.GONE);
        thresholdseeklayout.setVisibility(View.GONE);
        if (MODE != NONE) return;
        isBitmapUpdated = false;
        int PathSize = redoPaths.size();
        if (PathSize != 0) {
            if (PathSize == 1) {
                redobtn.setEnabled(false);
            }
            int index = PathSize - 1;

            targetPointsArray.add(redoTargetPointsArray.remove(index));
            paths.add(redoPaths.remove(index));
            erasing.add(redoErasing.remove(index));
            brushSizes.add(redoBrushSizes.remove(index));
            if (!undobtn.isEnabled()) {
                undobtn.setEnabled(true);
            }
            UpdateCanvas(false);
        }
    }

    /**
     * In restore mode bitmapMaster holds the green overlay, so it is rebuilt without it first
     * (UpdateCanvas(true) skips both the overlay and the redraw), the output is built, and the
     * overlay is put back for display.
     */
    public void doneBtnClicked() {
        sethighlight(7);
        seeklayout.setVisibility(View.GONE);
        thresholdseeklayout.setVisibility(View.GONE);
        if (DRAWING_MODE == REDRAW) {
            UpdateCanvas(true);
            makeHighResolutionOutput();
            Bitmap overlaybmp = bitmapMaster.copy(bitmapMaster.getConfig(), false);
            canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
            canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
            canvasMaster.drawBitmap(overlaybmp, 0, 0, null);
        } else {
            makeHighResolutionOutput();
        }

    }

    /**
     * Binds views by id; the crop fields hold the lasso button, image and text.
     */
    public void setids() {
        mainLayout = findViewById(R.id.mainlayout);
        drawingImageView = findViewById(R.id.eraseimageview);
        brush = findViewById(R.id.brushview);
        topBar = findViewById(R.id.topbuttonbar);
        imageViewContainer = findViewById(R.id.mainview);
        seeklayout = findViewById(R.id.seeklayout);
        thresholdseeklayout = findViewById(R.id.thresholdseeklayout);
        activecolor = getResources().getColor(R.color.selecton_color);
        deactivecolor = getResources().getColor(R.color.white);
        sizeseekbar = findViewById(R.id.sizeseekbar);
        offsetseekbar = findViewById(R.id.offsetseekbar);
        thresholdseekbar = findViewById(R.id.thresholdseekbar);
        thresholdseekbar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        //buttons
        erasebtn = findViewById(R.id.erasebtn);
        cropbtn = findViewById(R.id.lassobtn);
        merasebtn = findViewById(R.id.merasebtn);
        restorebtn = findViewById(R.id.restorebtn);
        movebtn = findViewById(R.id.movebtn);

        resetbtn = findViewById(R.id.resetbtn);
        undobtn = findViewById(R.id.undobtn);
        redobtn = findViewById(R.id.redobtn);
        donebtn = findViewById(R.id.donebtn);
        //imgs

        eraseimg = findViewById(R.id.eraseimg);
        cropimg = findViewById(R.id.lassoimg);
        meraseimg = findViewById(R.id.meraseimg);
        restoreimg = findViewById(R.id.restoreimg);
        moveimg = findViewById(R.id.moveimg);
        resetimg = findViewById(R.id.resetimg);
        undoimg = findViewById(R.id.undoimg);
        redoimg = findViewById(R.id.redoimg);
        doneimg = findViewById(R.id.doneimg);

        //texts
        erasetext = findViewById(R.id.erasetext);
        croptext = findViewById(R.id.lassotext);
        merasetext = findViewById(R.id.merasetext);
        restoretext = findViewById(R.id.restoretext);
        movetext = findViewById(R.id.movetext);
        resettext = findViewById(R.id.resettext);
        undotext = findViewById(R.id.undotext);
        redotext = findViewById(R.id.redotext);
        donetext = findViewById(R.id.donetext);

    }

    /**
     * Every tool button passes through here: it clears movemode, reinstalls the erase touch
     * listener, hides the threshold bar and greys all nine buttons before colouring the one for id
     * (1 erase, 2 lasso, 3 restore, 4 reset, 5 undo, 6 redo, 7 done, 8 move, 9 target area); any
     * other id leaves all grey.
     */
    public void sethighlight(int id) {
        movemode = false;
        seterase();
        thresholdseeklayout.setVisibility(View.GONE);
        eraseimg.setColorFilter(deactivecolor);
        cropimg.setColorFilter(deactivecolor);
        restoreimg.setColorFilter(deactivecolor);
        resetimg.setColorFilter(deactivecolor);
        undoimg.setColorFilter(deactivecolor);
        redoimg.setColorFilter(deactivecolor);
        doneimg.setColorFilter(deactivecolor);
        erasetext.setTextColor(deactivecolor);
        croptext.setTextColor(deactivecolor);
        restoretext.setTextColor(deactivecolor);
        resettext.setTextColor(deactivecolor);
        undotext.setTextColor(deactivecolor);
        redotext.setTextColor(deactivecolor);
        donetext.setTextColor(deactivecolor);

        moveimg.setColorFilter(deactivecolor);
        movetext.setTextColor(deactivecolor);

        meraseimg.setColorFilter(deactivecolor);
        merasetext.setTextColor(deactivecolor);


        switch (id) {
            case 1: {
                eraseimg.setColorFilter(activecolor);
                erasetext.setTextColor(activecolor);
                break;
            }
            case 2: {
                cropimg.setColorFilter(activecolor);
                croptext.setTextColor(activecolor);
                break;
            }
            case 3: {
                restoreimg.setColorFilter(activecolor);
                restoretext.setTextColor(activecolor);
                break;
            }
            case 4: {
                resetimg.setColorFilter(activecolor);
                resettext.setTextColor(activecolor);
                break;
            }
            case 5: {
                undoimg.setColorFilter(activecolor);
                undotext.setTextColor(activecolor);
                break;
            }
            case 6: {
                redoimg.setColorFilter(activecolor);
                redotext.setTextColor(activecolor);
                break;
            }
            case 7: {
                doneimg.setColorFilter(activecolor);
                donetext.setTextColor(activecolor);
                break;
            }
            case 8: {
                moveimg.setColorFilter(activecolor);
                movetext.setTextColor(activecolor);
                break;
            }
            case 9: {
                meraseimg.setColorFilter(activecolor);
                merasetext.setTextColor(activecolor);
                break;
            }


        }

    }

    /**
     * Creates the first stroke path and fill-point list; both are replaced after each recorded
     * operation.
     */
    private void AllocatrVariable() {

        drawingPath = new Path();
        targetPoints = new Vector<>();
    }

    /**
     * The full display size serves as the box the picture is fitted to; density is truncated to an
     * int.
     */
    public void setUiSize() {
        // The device's screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        display.getSize(mainViewSize);

        // Pixel density of the device.
        density = (int) this.getResources().getDisplayMetrics().density;
        imageViewWidth = mainViewSize.x;
        imageViewHeight = mainViewSize.y;

    }

    public void setOnClickActionsMethods() {
        erasebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraseBtnClicked();
            }
        });
        cropbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lassoBtnClicked();
            }
        });
        merasebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetAreaBtnClicked();
            }
        });
        restorebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restoreclick();
                    }
                });
        movebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveBtnClicked();
                    }
                });
        resetbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetBtnClicked();
                    }
                });
        undobtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoBtnClicked();
                    }
                });
        redobtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redoBtnClicked();
                    }
                });
        donebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // highResolutionOutput is produced synchronously by doneBtnClicked before
                        // being handed to the save task.
                        doneBtnClicked();
                        finalbitmap = highResolutionOutput;
                        // The callback receives the saved file path, which may be null, returns it
                        // as the IMAGE_PATH extra with RESULT_OK and closes the activity.
                        mSaveBitmapTask = new NewSaveBitmapTask(NewEraseCropActivity.this, "main",
                                new NewSaveBitmapTask.Callback() {
                                    @Override
                                    public void onSavingFinished(@Nullable String path) {
                                        Intent result = new Intent();
                                        result.putExtra("android.intent.extra.IMAGE_PATH", path);
                                        NewEraseCropActivity.this.setResult(RESULT_OK, result);
                                        NewEraseCropActivity.this.finish();
                                    }
                                });
                        mSaveBitmapTask.execute(finalbitmap);
                    }
                });
    }

    /**
     * Rebuilds the working bitmaps: resizedBitmap from the source, lastEiditedBitmap as a mutable
     * ARGB_8888 base, then bitmapMaster as a fresh bitmap holding that base and shown in the image
     * view. History is cleared because its entries refer to the old base.
     */
    public void setBitMap() {
        isImageResized = false;
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        if (bitmapMaster != null) {
            bitmapMaster.recycle();
            bitmapMaster = null;
        }
        canvasMaster = null;
        resizedBitmap = resizeBitmapByCanvas();
        // null only when resizing failed, and that already finished the activity
        if (resizedBitmap == null) return;
        // With wasImageSaved set, the edit stored by onDestroy becomes the base when the file
        // decodes; otherwise the base is a copy of resizedBitmap.
        if (wasImageSaved) {
            Bitmap bm = getBmEditedfromInternalStorage();
            if (bm != null) {
                lastEiditedBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                bm.recycle();
            } else {
                lastEiditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            lastEiditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        }
        // bitmapMaster takes the base's size, so strokes, fills and replays share one coordinate
        // space.
        bitmapMaster = Bitmap.createBitmap(lastEiditedBitmap.getWidth(),
                lastEiditedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasMaster = new Canvas(bitmapMaster);
        canvasMaster.drawBitmap(lastEiditedBitmap, 0, 0, null);
        drawingImageView.setImageBitmap(bitmapMaster);
        resetPathArrays();
    }

    /**
     * Scales the source to the screen width when it is landscape and to the screen height
     * otherwise, keeping its aspect ratio. Example on a 1080 by 1920 screen: 4000 by 3000 becomes
     * 1080 by 810 at scale 0.27. Any exception, including a null source, finishes the activity and
     * returns null.
     */
    public Bitmap resizeBitmapByCanvas() {
        try {
            float widthScale;
            float imageWidth, imageHeight;
            float resizedWidth, resizedHeight;
            Bitmap resizedPhoto;
            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();

            if (imageWidth > imageHeight) {
                resizedWidth = imageViewWidth;
                resizedHeight = imageViewWidth * imageHeight / imageWidth;
            } else {
                resizedHeight = imageViewHeight;
                resizedWidth = imageViewHeight * imageWidth / imageHeight;
            }
            // When fitting would enlarge the picture, as for 800 by 600 on that screen, the source
            // object itself is returned and isImageResized stays false.
            if (resizedWidth > imageWidth || resizedHeight > imageHeight) {
                return originalBitmap;
            }

            resizedPhoto = Bitmap.createBitmap((int) resizedWidth, (int) resizedHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(resizedPhoto);
            widthScale = resizedWidth / imageWidth;

            Matrix matrix = new Matrix();
            // The vertical shift is (resizedHeight minus imageHeight times scale) over 2, which
            // works out to zero in both branches up to rounding, so the scaled picture fills the
            // canvas from the origin.
            matrix.postTranslate(0.0F, (resizedHeight - imageHeight * widthScale) / 2.0F);
            matrix.preScale(widthScale, widthScale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(originalBitmap, matrix, paint);
            // Tells makeHighResolutionOutput to scale the edit back up to the source size.
            isImageResized = true;
            return resizedPhoto;


        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return null;
        }

    }

    /**
     * Starts a stroke at the mapped point: x' = (x - tx) / zoom and y' = (y - OFFSET - ty) / zoom,
     * truncated to ints. Example: zoom 2, translation (100, 50), OFFSET 10 and a touch at (300,
     * 260) give (100, 100). The brush width is fixed here for the whole stroke, 70 / 2 = 35 in
     * that case, and any redo history is dropped.
     */
    private void moveTopoint(float x, float y) {
        float currentScale = getImageViewZoom();
        float offsetY = y - OFFSET;
        float xTransFormed;
        float yTransFormed;
        if (redoPaths.size() > 0) {
            resetRedoPathArrays();
        }
        PointF currentTranslate = getImageViewTranslation();
        xTransFormed = (float) ((double) (x - currentTranslate.x) / currentScale);

        yTransFormed = (float) ((double) (offsetY - currentTranslate.y) / currentScale);
        int startX = (int) xTransFormed;
        int startY = (int) yTransFormed;
        drawingPath.moveTo(startX, startY);
        if (DRAWING_MODE == LASSO) {
            lassoStartX = startX;
            lassoStartY = startY;
        }
        UPDATED_BRUSH_SIZE = (int) (BRUSH_SIZE / currentScale);
    }

    /**
     * Extends the stroke with the same mapping as moveTopoint and counts moves toward the
     * two-finger limit.
     */
    private void lineTopoint(Bitmap image, float x, float y) {
        if (INITIAL_DRAWING_COUNT < INITIAL_DRAWING_COUNT_LIMIT) {
            INITIAL_DRAWING_COUNT++;
            if (INITIAL_DRAWING_COUNT == INITIAL_DRAWING_COUNT_LIMIT) {
                IS_MULTIPLE_TOUCH_ERASING = true;
            }
        }
        float currentScale = getImageViewZoom();
        float offsetY = y - OFFSET;
        float xTransFormed;
        float yTransFormed;
        PointF currentTranslate = getImageViewTranslation();
        xTransFormed = (float) ((double) (x - currentTranslate.x) / currentScale);

        yTransFormed = (float) ((double) (offsetY - currentTranslate.y) / currentScale);
        int startX = (int) xTransFormed;
        int startY = (int) yTransFormed;
        if (!isTouchOnBitmap) {
            // The stroke counts as on the bitmap once any point lands strictly inside its bounds;
            // edge rows and columns do not count.
            if (startX > 0 && startX < image.getWidth() && startY > 0 && startY < image.getHeight()) {
                isTouchOnBitmap = true;
            }
        }
        drawingPath.lineTo(startX, startY);
    }

    /**
     * Records the finished operation at the end of all four lists, then replaces the stroke and
     * point list with new objects so the stored ones stay unchanged.
     */
    private void addDrawingPathToArrayList() {
        // At UNDO_LIMIT the oldest entry is baked into lastEiditedBitmap before removal, so
        // replays still reproduce it and the lists stay at 10.
        if (paths.size() >= UNDO_LIMIT) {
            UpdateLastEiditedBitmapForUndoLimit();
            targetPointsArray.remove(0);
            paths.remove(0);
            erasing.remove(0);
            brushSizes.remove(0);
        }
        // The first record after an empty history enables undo and disables redo.
        if (paths.size() == 0) {
            undobtn.setEnabled(true);
            redobtn.setEnabled(false);
        }
        // Fill tools share the TARGET tag; their effect is replayed from targetPoints, not from
        // the path.
        if (DRAWING_MODE == RED) {
            erasing.add(RED);
        } else if (DRAWING_MODE == REDRAW) {
            erasing.add(REDRAW);
        } else if (DRAWING_MODE == TARGET_AREA || DRAWING_MODE == TARGET_COLOR) {
            erasing.add(TARGET);
        } else if (DRAWING_MODE == LASSO) {
            erasing.add(LASSO);
        }
        brushSizes.add(UPDATED_BRUSH_SIZE);
        paths.add(drawingPath);
        drawingPath = new Path();
        targetPointsArray.add(targetPoints);
        targetPoints = new Vector<>();

    }

    /**
     * Redraws the whole stroke so far onto the working bitmap on each move; only erase and restore
     * strokes come here.
     */
    private void drawOnTouchMove() {
        Paint paint = new Paint();
        if (DRAWING_MODE == RED) {
            paint.setStrokeWidth(UPDATED_BRUSH_SIZE);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // SRC mode makes the transparent stroke replace pixels instead of blending over them,
            // which is what erases.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (DRAWING_MODE == REDRAW) {
            paint.setStrokeWidth(UPDATED_BRUSH_SIZE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The shader samples resizedBitmap at the origin, so a restore stroke paints back each
            // pixel's original colour in place.
            Shader shader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setColor(Color.WHITE);
            paint.setShader(shader);
        }
        canvasMaster.drawPath(drawingPath, paint);
        drawingImageView.invalidate();
    }


    /**
     * Keeps only what lies inside the lasso: a snapshot of the working bitmap is taken, the bitmap
     * is cleared, the path is filled (filling closes the outline implicitly) and the snapshot is
     * drawn back with SRC_IN, so only pixels under the filled area survive.
     */
    private void applyLasso() {
        Bitmap tmp = bitmapMaster.copy(bitmapMaster.getConfig(), true);
        Canvas tmpCanV = new Canvas(tmp);
        tmpCanV.drawBitmap(bitmapMaster, 0, 0, null);

        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvasMaster.drawPath(drawingPath, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvasMaster.drawBitmap(tmp, 0, 0, paint);
        drawingImageView.invalidate();
    }

    /**
     * Maps the tap with TARGET_OFFSET and, when it lands inside the bitmap (edges included),
     * stores it and starts a fresh fill rather than a threshold redo; taps outside leave
     * isBitmapUpdated false and change nothing.
     */
    private void applyFloodFil(float x, float y) {
        isBitmapUpdated = false;
        float currentScale = getImageViewZoom();
        float offsetY = y - TARGET_OFFSET;
        float xTransFormed;
        float yTransFormed;
        PointF currentTranslate = getImageViewTranslation();
        xTransFormed = (float) ((double) (x - currentTranslate.x) / currentScale);

        yTransFormed = (float) ((double) (offsetY - currentTranslate.y) / currentScale);
        int targetX = (int) xTransFormed;
        int targetY = (int) yTransFormed;
        if (targetX >= 0 && targetX < bitmapMaster.getWidth() && targetY >= 0 && targetY < bitmapMaster.getHeight()) {
            isBitmapUpdated = true;
            targetValueX = targetX;
            targetValueY = targetY;
            isAsyncExecuteForThresholdChange = false;
            applyFloodFillWithProgressBar();
        }
    }

    /**
     * Clears every pixel within TOLERANCE of the tapped colour, connected to the tap or not, using
     * the same mapping as the area fill.
     */
    private void applyRePlaceColor(float x, float y) {
        isBitmapUpdated = false;
        float currentScale = getImageViewZoom();
        float offsetY = y - TARGET_OFFSET;
        float xTransFormed;
        float yTransFormed;
        PointF currentTranslate = getImageViewTranslation();
        xTransFormed = (float) ((double) (x - currentTranslate.x) / currentScale);

        yTransFormed = (float) ((double) (offsetY - currentTranslate.y) / currentScale);
        int targetX = (int) xTransFormed;
        int targetY = (int) yTransFormed;

        if (targetX >= 0 && targetX < bitmapMaster.getWidth() && targetY >= 0 && targetY < bitmapMaster.getHeight()) {
            int existingColor = bitmapMaster.getPixel(targetX, targetY);
            // A tap on a fully transparent pixel does nothing.
            if (existingColor == 0) return;
            targetValueX = targetX;
            targetValueY = targetY;
            rePlaceAcolorOfBitmap(bitmapMaster, bitmapMaster.getPixel(targetX, targetY), 0);
            // The change is recorded, and redo history dropped, only when at least one pixel was
            // cleared.
            if (targetPoints.size() != 0) {
                isBitmapUpdated = true;
                if (redoPaths.size() > 0) {
                    resetRedoPathArrays();
                }
                addDrawingPathToArrayList();
            }
        }
    }

    /**
     * Applies only entry 0, the oldest operation (the loop runs once), to lastEiditedBitmap with
     * the same drawing rules as UpdateCanvas. addDrawingPathToArrayList removes that entry right
     * after, so this has to run while it is still in the lists.
     */
    public void UpdateLastEiditedBitmapForUndoLimit() {
        Canvas editedCanvas = new Canvas(lastEiditedBitmap);
        int index = 0;
        for (int i = 0; i < 1; index++, i++) {
            int brushsize = brushSizes.get(index);
            int eraseState = erasing.get(index);
            Paint paint = new Paint();
            if (eraseState == RED) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(brushsize);
                editedCanvas.drawPath(paths.get(index), paint);
            } else if (eraseState == REDRAW) {
                paint.setStrokeWidth(brushsize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                Shader shader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                editedCanvas.drawPath(paths.get(index), paint);
            } else if (eraseState == LASSO) {
                // As in applyLasso: a snapshot, a clear, the filled outline, then the snapshot
                // through SRC_IN.
                Bitmap tmp = lastEiditedBitmap.copy(lastEiditedBitmap.getConfig(), true);
                Canvas tmpCanV = new Canvas(tmp);
                tmpCanV.drawBitmap(lastEiditedBitmap, 0, 0, null);
                Canvas canvas = new Canvas(lastEiditedBitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint lassoPaint = new Paint();
                lassoPaint.setAntiAlias(true);
                canvas.drawPath(paths.get(index), lassoPaint);
                lassoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(tmp, 0, 0, lassoPaint);
            } else if (eraseState == TARGET) {
                Vector<Point> targetPoints = targetPointsArray.get(index);
                for (int j = 0; j < targetPoints.size(); j++) {
                    Point p = targetPoints.get(j);
                    lastEiditedBitmap.setPixel(p.x, p.y, 0);
                }
            }

        }
    }

    /**
     * Rebuilds the working bitmap from scratch: clears it, draws lastEiditedBitmap, then replays
     * every recorded operation in order with its stored brush width. Lasso entries cut against the
     * picture built so far, so the order of entries matters.
     */
    public void UpdateCanvas(boolean isSaving) {
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasMaster.drawBitmap(lastEiditedBitmap, 0, 0, null);
        for (int index = 0; index < paths.size(); index++) {
            int brushsize = brushSizes.get(index);
            int eraseState = erasing.get(index);
            Paint paint = new Paint();
            if (eraseState == RED) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(brushsize);
                canvasMaster.drawPath(paths.get(index), paint);
            } else if (eraseState == REDRAW) {
                paint.setStrokeWidth(brushsize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                Shader shader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                canvasMaster.drawPath(paths.get(index), paint);
            } else if (eraseState == LASSO) {
                Bitmap tmp = bitmapMaster.copy(bitmapMaster.getConfig(), true);
                Canvas tmpCanV = new Canvas(tmp);
                tmpCanV.drawBitmap(bitmapMaster, 0, 0, null);
                Canvas canvas = new Canvas(bitmapMaster);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint lassoPaint = new Paint();
                canvas.drawPath(paths.get(index), lassoPaint);
                lassoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(tmp, 0, 0, lassoPaint);
            } else if (eraseState == TARGET) {
                Vector<Point> targetPoints = targetPointsArray.get(index);
                for (int i = 0; i < targetPoints.size(); i++) {
                    Point point = targetPoints.get(i);
                    bitmapMaster.setPixel(point.x, point.y, 0);
                }
            }

        }
        // With isSaving true it stops here, without the restore overlay or a redraw; otherwise
        // restore mode gets the green overlay and the view is invalidated.
        if (!isSaving) {
            if (DRAWING_MODE == REDRAW) {
                Bitmap overlaybmp = bitmapMaster.copy(bitmapMaster.getConfig(), false);
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                canvasMaster.drawBitmap(overlaybmp, 0, 0, null);

            }
            drawingImageView.invalidate();
        }

    }

    /**
     * Takes back the newest record when it is a fill: its pixels are copied back from
     * resizedBitmap and the record is removed from all four lists. It needs at least one record;
     * with empty lists get(-1) throws.
     */
    public void undoForThresholdChange() {
        int index = paths.size() - 1;
        int eraseState = erasing.get(index);

        if (eraseState == TARGET) {
            Vector<Point> targetPoints = targetPointsArray.get(index);
            for (int j = 0; j < targetPoints.size(); j++) {
                Point p = targetPoints.get(j);
                bitmapMaster.setPixel(p.x, p.y, resizedBitmap.getPixel(p.x, p.y));
            }
            targetPointsArray.remove(index);
            paths.remove(index);
            erasing.remove(index);
            brushSizes.remove(index);
        }
    }

    /**
     * brush.width receives half of BRUSH_SIZE.
     */
    public void updateBrushWidth() {
        brush.width = BRUSH_SIZE / 2;
        brush.invalidate();
    }

    /**
     * Moves the indicator by the change in offset: going from 10 to 60 shifts centery down by 50
     * screen pixels.
     */
    public void updateBrushOffset() {
        float diff = OFFSET - brush.offset;
        brush.centery += diff;
        brush.offset = OFFSET;
        brush.invalidate();
    }

    /**
     * Places the indicator at the raw touch point and refreshes its offset and size.
     */
    public void updateBrush(float x, float y) {
        brush.offset = OFFSET;
        brush.centerx = x;
        brush.centery = y;
        brush.width = BRUSH_SIZE / 2;
        brush.invalidate();
    }

    /**
     * Pixels cleared by the current fill, gathered by FloodFill and rePlaceAcolorOfBitmap and
     * handed to targetPointsArray when the operation is recorded.
     */
    Vector<Point> targetPoints;

    /**
     * Queue-based scanline fill from node: each dequeued point that still matches targetColor has
     * its row filled westward and then eastward until a non-match, queueing matching neighbours
     * above and below, and each filled pixel is added to targetPoints. Matching is judged against
     * the start colour with tolerance. With replacement 0, as passed here, filled pixels never
     * match again, which ends the loop.
     */
    private void FloodFill(Bitmap image, Point node, int targetColor, int newColor) {
        int width = image.getWidth() - 1;
        int height = image.getHeight() - 1;
        int target = targetColor;
        int replacement = newColor;
        // A fully transparent start colour fills nothing and clears isBitmapUpdated, so nothing is
        // recorded.
        if (target == 0) {
            isBitmapUpdated = false;
            return;
        }
        Queue<Point> queue = new LinkedList<>();
        queue.add(node);
        while (queue.size() > 0) {
            Point west = queue.poll();
            if (compareColor(image.getPixel(west.x, west.y), target)) {
                // east starts one pixel right of the node, so the node itself is handled only by
                // the west walk.
                Point east = new Point(west.x + 1, west.y);
                // walk left from the node, filling the row and queueing matching pixels above and below
                while (west.x >= 0 && compareColor(image.getPixel(west.x, west.y), target)) {
                    image.setPixel(west.x, west.y, replacement);
                    targetPoints.add(new Point(west.x, west.y));
                    if (west.y > 0 && compareColor(image.getPixel(west.x, west.y - 1), target)) {
                        queue.add(new Point(west.x, west.y - 1));
                    }
                    if (west.y < height && compareColor(image.getPixel(west.x, west.y + 1), target)) {
                        queue.add(new Point(west.x, west.y + 1));
                    }
                    west.x--;
                }
                // then walk right from the node doing the same
                while (east.x <= width && compareColor(image.getPixel(east.x, east.y), target)) {
                    image.setPixel(east.x, east.y, replacement);
                    targetPoints.add(new Point(east.x, east.y));
                    if (east.y > 0 && compareColor(image.getPixel(east.x, east.y - 1), target)) {
                        queue.add(new Point(east.x, east.y - 1));
                    }
                    if (east.y < height && compareColor(image.getPixel(east.x, east.y + 1), target)) {
                        queue.add(new Point(east.x, east.y + 1));
                    }
                    east.x++;
                }
            }
        }
    }

    /**
     * Scans every pixel column by column; each within tolerance of oldcolor gets newColor and is
     * added to targetPoints.
     */
    public void rePlaceAcolorOfBitmap(Bitmap bitmap, int oldcolor, int newColor) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (compareColor(bitmap.getPixel(x, y), oldcolor)) {
                    bitmap.setPixel(x, y, newColor);
                    targetPoints.add(new Point(x, y));
                }
            }
        }
        drawingImageView.invalidate();
    }

    /**
     * Tolerance match: the exact value 0 on either side never matches and equal values always do;
     * otherwise each RGB difference must be at most TOLERANCE, alpha ignored. Example with
     * TOLERANCE 25 and target (128,128,128): (150,120,128) differs by 22, 8 and 0 and matches;
     * (160,128,128) differs by 32 and does not. Each call logs both colours and, past the early
     * returns, the three differences.
     */
    public boolean compareColor(int oldColor, int newColor) {
        Log.e("color", String.valueOf(oldColor));
        Log.e("color", String.valueOf(newColor));

        if (oldColor == 0 || newColor == 0)
            return false;
        if (oldColor == newColor)
            return true;
        int redError = Math.abs(Color.red(oldColor) - Color.red(newColor));
        int greenError = Math.abs(Color.green(oldColor) - Color.green(newColor));
        int blueError = Math.abs(Color.blue(oldColor) - Color.blue(newColor));
        Log.e("color", String.valueOf(redError));
        Log.e("color", String.valueOf(greenError));
        Log.e("color", String.valueOf(blueError));

        return (redError <= TOLERANCE &&
                greenError <= TOLERANCE &&
                blueError <= TOLERANCE);
    }

    /**
     * Zoom factor and translation of the image view, used by every screen-to-bitmap mapping.
     */
    public float getImageViewZoom() {
        return drawingImageView.getCurrentZoom();
    }

    public PointF getImageViewTranslation() {
        return drawingImageView.getTransForm();
    }

    /**
     * When the picture was scaled, builds a full-size mask: an opaque white rectangle from which
     * bitmapMaster, stretched back to the source size, is cut with DST_OUT, so the mask stays
     * opaque only where the edit is transparent. Cutting that mask from a copy of originalBitmap
     * then gives the source pixels with the erased areas removed at full resolution. Without
     * scaling, the output is a plain copy of bitmapMaster.
     */
    private void makeHighResolutionOutput() {
        if (isImageResized) {
            Bitmap mask = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas canvas = new Canvas(mask);
            Paint fillPaint = new Paint();
            fillPaint.setColor(Color.argb(255, 255, 255, 255));
            // Source and destination rectangles span the whole of each bitmap, which lines up
            // because the resize had no offset.
            Rect src = new Rect(0, 0, bitmapMaster.getWidth(), bitmapMaster.getHeight());
            Rect dest = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            canvas.drawRect(dest, fillPaint);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(bitmapMaster, src, dest, fillPaint);
            highResolutionOutput = null;
            highResolutionOutput = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas outputCanvas = new Canvas(highResolutionOutput);
            outputCanvas.drawBitmap(originalBitmap, 0, 0, null);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            outputCanvas.drawBitmap(mask, 0, 0, paint);
        } else {
            highResolutionOutput = null;
            highResolutionOutput = bitmapMaster.copy(bitmapMaster.getConfig(), true);
        }
    }

    /**
     * Writes imagePath only when it is set and always writes SAVE_COUNT, asynchronously through
     * apply().
     */
    public void updateImagePathToSharedPreference() {
        SharedPreferences.Editor shEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (imagePath != null) {
            shEditor.putString("imagePath", imagePath);
        }
        shEditor.putInt("saveCount", SAVE_COUNT);
        shEditor.apply();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Cancels a running save, stores the preferences, rebuilds bitmapMaster without the restore
     * overlay, writes it to the private file BITMAP_EDITED and then drops the bitmap references.
     */
    @Override
    protected void onDestroy() {
        if (mSaveBitmapTask != null && !mSaveBitmapTask.isCancelled()) {
            mSaveBitmapTask.cancel(true);
        }
        super.onDestroy();
        updateImagePathToSharedPreference();
        // bitmapMaster is null when the activity finished at once for want of a picture.
        if (bitmapMaster != null) {
            UpdateCanvas(true);
            saveBmEditedToInternalStorage(bitmapMaster);
        }
        if (lastEiditedBitmap != null) {
            lastEiditedBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap = null;
        }
        if (bitmapMaster != null) {
            bitmapMaster = null;
        }
        if (highResolutionOutput != null) {
            highResolutionOutput = null;
        }
    }

    /**
     * Blocks touches on the window, shows the spinner and disables the threshold bar, then runs
     * the fill 100 ms later on this thread's looper so the spinner can appear first; another 100
     * ms after the fill, the spinner hides and touches and the bar come back.
     */
    private void applyFloodFillWithProgressBar() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        mProgressBar.setVisibility(View.VISIBLE);
        thresholdseekbar.setEnabled(false);

        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The size checks pass for any non-null bitmap; the flag decides whether the
                // previous fill is taken back.
                if (isAsyncExecuteForThresholdChange && resizedBitmap != null && resizedBitmap.getWidth() >= 0 && resizedBitmap.getHeight() >= 0) {

                    undoForThresholdChange();
                }
                // The fill compares against the colour now at the stored point, which after a
                // threshold undo is the original colour again.
                FloodFill(bitmapMaster, new Point(targetValueX, targetValueY),
                        bitmapMaster.getPixel(targetValueX, targetValueY), 0);
                // A fill that changed pixels is recorded and clears the redo history.
                if (isBitmapUpdated) {
                    addDrawingPathToArrayList();
                    resetRedoPathArrays();
                    undobtn.setEnabled(true);
                    redobtn.setEnabled(false);
                }
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mProgressBar.setVisibility(View.INVISIBLE);
                        thresholdseekbar.setEnabled(true);
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }, 100);

            }
        }, 100);
    }

    /**
     * Writes the bitmap as PNG, which keeps transparency and ignores the quality value, to
     * app-private storage, replacing any earlier file; failures are only printed.
     */
    public void saveBmEditedToInternalStorage(Bitmap bmp) {
        try {
            FileOutputStream out = openFileOutput("BITMAP_EDITED", Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or cannot be read; decodeStream can also return null
     * for undecodable data, which setBitMap treats the same way.
     */
    public Bitmap getBmEditedfromInternalStorage() {
        try {
            FileInputStream in = openFileInput("BITMAP_EDITED");
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside; Yes finishes without setting a result, so
     * the caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(NewEraseCropActivity.this);

        builder.setIcon(R.mipmap.launcher);
        builder.setTitle("Exit");
        builder.setMessage("Do you really want to exit?").setCancelable(
                false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        NewEraseCropActivity.this.finish();


                    }
                }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        d.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Has to be called before the activity starts; the static field keeps its reference to the
     * bitmap until it is replaced.
     */
    public static void setBitmapimage(Bitmap myBitamp) {
        NewEraseCropActivity.myBitamp = myBitamp;
    }


}
