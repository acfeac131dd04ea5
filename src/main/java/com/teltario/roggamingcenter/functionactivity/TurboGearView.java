/*
 * Shows a mode picture in an ordinary View, and when switching among modes 1 to 3, turns a rim
 * toward the new mode's angle while the old image fades into the new one. count selects the
 * drawing state: -1 draws the static picture for the mode, the only form mode 4 has, and 0 or more
 * draws rim, fading images and mask. Start picks the path and calls invalidate; onDraw then calls
 * UpdateImage and redraws every 25 ms until the rim arrives. Isfinish gates Start, so a new switch
 * waits for the running one or for a static draw.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.roggamingcenter.R;

/**
 * TurboGear Animation.
 */
public class TurboGearView extends View {
    Bitmap g_foreground;
    Bitmap g_backgrournd;
    Bitmap g_mask;
    Bitmap g_rim;
    Bitmap g_point;

    /**
     * Static, so every TurboGearView instance shares one current mode.
     */
    private static int g_CurrentMode = 1;

    /**
     * Static pictures per mode, index 4 included; TurboGearMode below stops at 3, so mode 4 never
     * animates.
     */
    static int[] TurboGearImage = new int[]{
            0,
            R.mipmap.standard_graphic,
            R.mipmap.optimized_graphic,
            R.mipmap.extreme_graphic,
            R.mipmap.manual_graphic
    };

    /** mode , rim image degress **/
    private int[][] TurboGearMode = new int[][]{
            {0, 0},
            {R.mipmap.standard_bg, -140},
            {R.mipmap.optimized_bg, -75},
            {R.mipmap.extreme_bg, 0},
    };

    private Matrix g_Matrix = new Matrix();
    private float g_MatrixX;
    private float g_MatrixY;
    /**
     * Vertical offset added to every drawn image; the attribute constructor sets it to minus the
     * turbo_gear_top dimension, the plain constructor leaves it 0.
     */
    int ShiftImagePosition = 0;

    int AlphaValue = 255;
    Paint paint = new Paint();
    Bitmap g_loadTurboGear = null;

    boolean Isfinish = true;
    int rimDegress = 0,pointDegress = 0;
    /**
     * -1 means the static state; from 0 it counts animated frames.
     */
    int count = -1;
    /**
     * True when the target mode is higher, whose rim angle is larger, so the minimum step is +1.
     */
    boolean IsClockwise = true;

    public TurboGearView(Context context) {
        super(context);

        setWillNotDraw(false);
    }

    public TurboGearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ShiftImagePosition = ShiftImagePosition - (int)getResources().getDimension(R.dimen.turbo_gear_top);
    }

    /**
     * setting view measure size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec)
    {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        // Natural size prefers the static picture, then the foreground, else 0; AT_MOST caps it
        // and EXACTLY replaces it.
        if(g_loadTurboGear != null){
            result = g_loadTurboGear.getWidth();
        }else if(g_foreground != null){
            result = g_foreground.getWidth();
        }
        switch (specMode)
        {
            case MeasureSpec.AT_MOST:
            result = Math.min(result, specSize);
            break;
            case MeasureSpec.EXACTLY:
            result = specSize;
            break;
        }
        return result;
    }

    private int measureHeight(int measureSpec)
    {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        // Same choice as measureWidth, by height.
        if(g_loadTurboGear != null){
            result = g_loadTurboGear.getHeight();
        }else if(g_foreground != null){
            result = g_foreground.getHeight();
        }
        switch (specMode)
        {
            case MeasureSpec.AT_MOST:
            result = Math.min(result, specSize);
            break;
            case MeasureSpec.EXACTLY:
            result = specSize;
            break;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(count == -1) {
            // The centre is computed only in the static state; the animated branch reuses it.
            g_MatrixX = getWidth() / 2;
            g_MatrixY = getHeight() / 2;

            g_Matrix.reset();
            paint.setAlpha(255);

            canvas.drawARGB(0,0,0,0);

            if(g_loadTurboGear != null){
                g_Matrix.postTranslate(0,ShiftImagePosition);
                canvas.drawBitmap(g_loadTurboGear, g_Matrix, paint);
            }

            // Reaching a static draw lets Start begin an animation.
            Isfinish = true;
        }else {
            canvas.drawARGB(0,0,0,0);
            g_Matrix.reset();
            g_Matrix.postTranslate(0,ShiftImagePosition);
            // Translate first, then pivot on the shifted centre, so the rim turns about its own
            // middle.
            g_Matrix.postRotate(rimDegress, g_MatrixX, g_MatrixY + ShiftImagePosition);

            canvas.drawBitmap(g_rim, g_Matrix, null);

            if(g_backgrournd != null) {
                paint.setAlpha(0xff - AlphaValue);
                canvas.drawBitmap(g_backgrournd, 0, ShiftImagePosition, paint);
            }

            paint.setAlpha(AlphaValue);
            canvas.drawBitmap(g_foreground, 0, ShiftImagePosition, paint);
            // The mask goes over the fading images.
            canvas.drawBitmap(g_mask, 0, ShiftImagePosition, null);

            if (!Isfinish) {
                // Further frames are scheduled only while UpdateImage reports unfinished; count
                // keeps rising, so rim motion begins from the third frame.
                Isfinish = UpdateImage();
                postInvalidateDelayed(25);
                ++count;
            }
        }
    }

    /**
     * Animation update function.
     * @return true:animation finished
     */
    public boolean UpdateImage(){
        boolean r = true;

        // Arrival swaps the new image in at full opacity and ends the animation.
        if(rimDegress == TurboGearMode[g_CurrentMode][1]){
            AlphaValue = 0xff;
            g_foreground = g_backgrournd;
            g_backgrournd = null;
        }else{

            // Frames 0 and 1 hold the starting angle while the fade begins.
            if (count > 1) {
                int rt = TurboGearMode[g_CurrentMode][1] - rimDegress;
                if(Math.abs(rt) > 1){
                    // The compound assignment truncates toward zero, so 30% of the remaining angle
                    // is covered each frame: mode 1 to 3 goes from -140 to -98 (step 42), then to
                    // -69 (step 29).
                    rt *= 0.3;
                    // Near the end the scaled step would be tiny, so a 1-degree step in the turn
                    // direction keeps the rim moving; within 1 degree it snaps to the target.
                    if(Math.abs(rt) < 3){
                        if(IsClockwise)
                            rt = 1;
                        else
                            rt = -1;
                    }
                    rimDegress += rt;
                }
                else {
                    rimDegress = TurboGearMode[g_CurrentMode][1];
                }
            }

            // The fade runs 255, 205 ... 5, 0 and is fully done after six frames, whatever the rim
            // does.
            if(AlphaValue > 0){
                AlphaValue -= 50;
                if(AlphaValue < 0)
                    AlphaValue = 0;
            }
            r = false;
        }
        return r;
    }

    /**
     * initial TurboGear mode.
     * @param TurboGear current TurboGear mode.
     */
    public void InitialModel(int TurboGear) {
        // Accepts 1 to 4 and resets to the static image. The foreground of an earlier animation
        // goes, so the next Start takes the new mode's own image or, from mode 4, the static path.
        if(TurboGear >0 && TurboGear <=  4){
            g_CurrentMode = TurboGear;
            Isfinish = true;
            count = -1;
            g_foreground = null;
            g_loadTurboGear = BitmapFactory.decodeResource(getResources(), TurboGearImage[g_CurrentMode]);
        }
    }

    /**
     * start show animation.
     * @param TurboGear next TurboGear mode.
     */
    public void Start(int TurboGear) {
        if(g_CurrentMode != TurboGear) {
            // Any switch into mode 4, and a switch out of it with no animated image loaded, shows
            // the target's static picture instead of animating.
            if(TurboGear == 4 || (g_CurrentMode == 4 && g_foreground == null)){
                // Isfinish stays false until onDraw paints the static picture, so an immediate
                // further Start is ignored.
                Isfinish = false;
                count = -1;
                g_CurrentMode = TurboGear;
                g_loadTurboGear = BitmapFactory.decodeResource(getResources(), TurboGearImage[g_CurrentMode]);
                g_foreground = null;
                invalidate();
            }else {
                // A switch requested while an animation runs is dropped.
                if (Isfinish) {
                    Isfinish = false;
                    g_loadTurboGear = null;
                    // count 0 moves onDraw to the animated branch, and clearing the static picture
                    // changes what onMeasure reports.
                    count = 0;

                    // After InitialModel or a static switch the foreground is null, so the
                    // outgoing mode's image is loaded here.
                    if (g_foreground == null)
                        g_foreground = BitmapFactory.decodeResource(getResources(), TurboGearMode[g_CurrentMode][0]);

                    if (g_rim == null)
                        g_rim = BitmapFactory.decodeResource(getResources(), R.mipmap.rim);

                    if (g_mask == null)
                        g_mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask);

                    g_backgrournd = BitmapFactory.decodeResource(getResources(), TurboGearMode[TurboGear][0]);
                    // The rim starts from the outgoing mode's resting angle.
                    pointDegress = rimDegress = TurboGearMode[g_CurrentMode][1];
                    IsClockwise = (g_CurrentMode < TurboGear);

                    g_CurrentMode = TurboGear;
                    invalidate();
                }
            }
        }
    }
}
