/*
 * Draws a rotating rim and pointer over a mode image on a SurfaceView, and animates a switch among
 * modes 1 to 3 by turning the rim while the old image fades into the new one. InitialModel sets
 * the resting image and angle. Start records the target and runs TurboGearAnimation, whose loop
 * calls TimerOutEvent on its own thread at least 30 ms apart. Each tick steps DegressValue and
 * AlphaValue and calls surfaceDraw, which paints through the holder saved in surfaceCreated, until
 * the tick count reaches FrameCount and the new image becomes the foreground.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.TimerNotify;

/**
 * TurboGear Animation.
 */
public class TurboGearSurfaceView extends SurfaceView implements SurfaceHolder.Callback,TimerNotify {
    Bitmap g_foreground;
    Bitmap g_backgrournd;
    Bitmap g_mask;
    Bitmap g_rim;
    Bitmap g_point;
    private int g_CurrentMode = 1,g_PrevMode = 0;
    TurboGearAnimation g_turbogearAnimation;
    SurfaceHolder sufaceHolder;

    /** mode , rim image degress **/
    private int[][] TurboGearMode = new int[][]{
            {0, 0},
            {R.mipmap.standard_bg, -40},
            {R.mipmap.optimized_bg, 40},
            {R.mipmap.extreme_bg, 120}
    };

    private Matrix g_Matrix = new Matrix();
    private float g_MatrixX;
    private float g_MatrixY;

    /**
     * Rotation in degrees shared by rim and pointer; during an animation it moves 16 degrees per
     * tick.
     */
    float DegressValue = -40;
    /**
     * Opacity of the foreground; the incoming image is drawn with 255 minus this, so the two
     * always add up to full opacity.
     */
    int AlphaValue = 255;
    Paint paint = new Paint();
    /**
     * Ticks one animation lasts, 5 per mode step, so 16 degrees per tick covers the 80-degree gap
     * between neighbouring rim angles: mode 1 to 3 takes 10 ticks, 160 degrees, from -40 to 120.
     */
    int FrameCount = 5;
    /**
     * Signed mode difference of the current animation; its sign picks the turn direction and its
     * size scales the fade speed.
     */
    int GapMode = 1;

    public TurboGearSurfaceView(Context context) {
        super(context);
        InitialTurboGear();
    }

    public TurboGearSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitialTurboGear();
    }

    /**
     * initial turbo gear setting.
     */
    public void InitialTurboGear() {
        getHolder().addCallback(this);

        // The view has no size yet in the constructor, so these are 0 here; surfaceDraw recomputes
        // the centre on every frame.
        g_MatrixX = getWidth()/2;
        g_MatrixY = getHeight()/2;
        g_backgrournd = null;
        g_rim = BitmapFactory.decodeResource(getResources(),R.mipmap.rim);
        g_mask = BitmapFactory.decodeResource(getResources(),R.mipmap.mask);
        g_point = BitmapFactory.decodeResource(getResources(),R.mipmap.point);
    }

    /**
     * setting view measure size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Natural width is the foreground's, or 0 before a mode image is loaded; AT_MOST caps it,
     * EXACTLY replaces it and UNSPECIFIED keeps it, so a 300-pixel image under AT_MOST 200
     * measures 200.
     */
    private int measureWidth(int measureSpec)
    {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if(g_foreground != null){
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

    /**
     * Same rule as measureWidth, applied to the foreground's height.
     */
    private int measureHeight(int measureSpec)
    {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if(g_foreground != null){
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

    /**
     * draw image to surface view.
     */
    public void surfaceDraw(){

        Canvas canvas = null;
        try {
            // Runs on the animation thread as well as the UI thread, and relies on surfaceCreated
            // having stored the holder and on InitialModel having loaded g_foreground.
            canvas = sufaceHolder.lockCanvas(null);
            // lockCanvas gives null once the surface is gone; the animation thread then only
            // steps its values.
            if (canvas == null)
                return;
            synchronized (sufaceHolder){
                // The opaque fill wipes the previous frame before the layers go down.
                canvas.drawARGB(0xff,75,0,0);
                g_MatrixX = getWidth() / 2;
                g_MatrixY = getHeight() / 2;
                g_Matrix.reset();
                // Starts from the view's own transform, then turns rim and pointer about the view
                // centre by DegressValue.
                g_Matrix.set(getMatrix());
                g_Matrix.postRotate(DegressValue,g_MatrixX,g_MatrixY);
                canvas.drawBitmap(g_rim, g_Matrix, null);
                canvas.drawBitmap(g_mask, 0, 0, null);
                // Outside an animation g_backgrournd is null, so only the foreground shows.
                if(g_backgrournd != null) {
                    paint.setAlpha(0xff - AlphaValue);
                    canvas.drawBitmap(g_backgrournd,0,0,paint);
                }
                paint.setAlpha(AlphaValue);
                canvas.drawBitmap(g_foreground, 0, 0, paint);
                // The pointer reuses the rim matrix, so both turn together, and it lies above the
                // mode images.
                canvas.drawBitmap(g_point, g_Matrix, null);
            }
        } finally {
            if (canvas != null){
                // Posting in finally releases the canvas even if a draw call throws.
                sufaceHolder.unlockCanvasAndPost(canvas);
            }
       }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        sufaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Draws the resting state whenever the surface is created or resized.
        surfaceDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * timer event call back function.
     */
    @Override
    public boolean TimerOutEvent(long count) {
        // Returning true keeps the loop ticking; false ends it.
        boolean r = false;

        if(GapMode < 0)
            DegressValue -= 16;
        else
            DegressValue += 16;
        // Larger jumps fade faster: one step loses 50 per tick (205, 155 ... 5 after five ticks),
        // two steps lose 100 and reach 0 after three ticks.
        AlphaValue -= Math.abs(50*GapMode);
        if(AlphaValue < 0)
            AlphaValue = 0;
        surfaceDraw();

        // On the last tick the new image becomes the foreground at full opacity, and clearing
        // g_backgrournd lets Start accept another switch; the swap only shows on the next draw.
        if(count == FrameCount){
            AlphaValue = 0xff;
            g_foreground = g_backgrournd;
            g_backgrournd = null;
        }
        else
            r = true;

        return r;
    }

    /**
     * initial TurboGear mode.
     * @param TurboGear current TurboGear mode.
     */
    public void InitialModel(int TurboGear) {
        // Only rows 1 to 3 hold images; other values are ignored.
        if(TurboGear >0 && TurboGear < 4){
            g_CurrentMode = TurboGear;
            g_foreground = BitmapFactory.decodeResource(getResources(), TurboGearMode[TurboGear][0]);
            AlphaValue = 255;
            DegressValue = TurboGearMode[TurboGear][1];
        }
    }

    /**
     * start show animation.
     * @param TurboGear next TurboGear mode.
     */
    public void Start(int TurboGear) {
        // TurboGear indexes TurboGearMode with no range check here, so callers pass 1 to 3.
        if(g_CurrentMode != TurboGear) {
            if(g_turbogearAnimation == null){
                g_turbogearAnimation = new TurboGearAnimation(this);
                g_backgrournd = BitmapFactory.decodeResource(getResources(), TurboGearMode[TurboGear][0]);
                // The rim restarts from the old mode's resting angle before turning.
                DegressValue = TurboGearMode[g_CurrentMode][1];
                GapMode = TurboGear - g_CurrentMode;
                FrameCount = Math.abs(GapMode*5);
                g_CurrentMode = TurboGear;
                // 30 is the minimum gap in milliseconds between ticks, not a rate per second.
                g_turbogearAnimation.setFramRate(30);
                g_turbogearAnimation.start();

            }else if(g_turbogearAnimation != null && g_backgrournd == null){
                g_backgrournd = BitmapFactory.decodeResource(getResources(), TurboGearMode[TurboGear][0]);
                DegressValue = TurboGearMode[g_CurrentMode][1];
                GapMode = TurboGear - g_CurrentMode;
                FrameCount = Math.abs(GapMode*5);
                g_CurrentMode = TurboGear;
                g_turbogearAnimation.setFramRate(30);
                // A thread starts only once, so the loop runs again on a new thread.
                new Thread(g_turbogearAnimation).start();
            }
        }
    }

    /**
     * turbo gear timer
     */
    class TurboGearAnimation extends Thread{
        TimerNotify timerNotify;
        /**
         * Minimum milliseconds between ticks; setFramRate never lets it fall below 16.
         */
        long FramRate = 16;
        long timeNow;
        /**
         * Starting at 0 makes the first tick of the first run fire without waiting.
         */
        long timePrevFrame = 0;
        long timeDelta;
        boolean HaveNext = false;

        public TurboGearAnimation(TimerNotify call){
            this.timerNotify = call;
        }

        public void setFramRate(int rate){
            FramRate = rate;
            if(FramRate < 16) FramRate = 16;
        }

        @Override
        public void run() {
            // Count restarts at 1 on each run and is compared with FrameCount in TimerOutEvent.
            long Count = 0;
            HaveNext = true;

            while (HaveNext){
                timeNow = System.currentTimeMillis();
                timeDelta = (timeNow - timePrevFrame);

                if (timeDelta < FramRate) {
                    try {
                        // Sleeps the rest of the interval; an interrupt just wakes it early and
                        // the tick still runs.
                        Thread.sleep((FramRate - timeDelta));
                    } catch (InterruptedException e) {
                    }
                }

                timePrevFrame = System.currentTimeMillis();
                // Stops when TimerOutEvent returns false, which happens once the count equals
                // FrameCount.
                HaveNext =  timerNotify.TimerOutEvent(++Count);
            }
        }
    }

}
