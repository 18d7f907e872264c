/*
 * Lets the user draw freehand strokes onto an off-screen bitmap larger than the screen, pan that
 * bitmap with two fingers, and undo, redo or clear strokes. Touch events build one Path per
 * stroke. On finger up the stroke is baked into mBitmap and appended to savePath. Undo moves the
 * newest entry to deletePath and rebuilds the bitmap by replaying savePath, while redo moves it
 * back. onDraw shows the bitmap plus any stroke still in progress, and each history change is
 * reported to the optional listener as an integer code.
 */
package com.melnono.appjlr.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melnono.appjlr.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DraftView extends View {

    /**
     * Minimum movement in pixels on either axis before a move extends the stroke; smaller jitter
     * is dropped so the curve is not built from tiny segments.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private Context context;
    /**
     * 手指的状态：0：空闲，1：一个手指按下，2及以上：多个手指正在拖动画板
     */
    private int fingerMode = 0;
    /**
     * 上次手指在屏幕上的坐标，用于拖动画板
     */
    private float lastX, lastY;
    /**
     * Time of the last two-finger pan step; single-finger moves are ignored for 300 ms after it.
     */
    private long lastDoubleFingerTime;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * 手写绘画图片宽度
     */
    private int bitmapWidth;
    /**
     * 手写绘画图片高度
     */
    private int bitmapHeight;
    private Path mPath;
    private Paint mBitmapPaint;
    private Paint mPaint;
    /**
     * Last accepted point of the current stroke; it becomes the control point of the next
     * quadratic segment and the end of the closing line.
     */
    private float mX, mY;

    /**
     * Record for the stroke in progress, created on ACTION_DOWN and appended to savePath by
     * touch_up.
     */
    private DrawPath dp;

    private ArrayList<DrawPath> savePath;// 记录绘画过的笔迹
    private ArrayList<DrawPath> deletePath;// 记录撤回笔迹

    public DraftView(Context context) {
        super(context);
        this.context = context;
        savePath = new ArrayList<>();
        deletePath = new ArrayList<>();

        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, or this cast throws. Both bitmap sides come from the
        // screen width: for a width of 1080 the bitmap is 2160 wide and (int)(1080 * 3.555556) =
        // 3840 high.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        bitmapWidth = dm.widthPixels * 2;
        bitmapHeight = (int) (dm.widthPixels * 3.555556);
        initCanvas();
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public DraftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        savePath = new ArrayList<>();
        deletePath = new ArrayList<>();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        bitmapWidth = dm.widthPixels * 2;
        bitmapHeight = (int) (dm.widthPixels * 3.555556);
        initCanvas();
    }

    /**
     * Replaces the path, both paints and the backing bitmap with new objects, so everything
     * already baked is gone; undo relies on this to start from a blank, tinted canvas. Strokes
     * already in the history keep the Paint they were recorded with.
     */
    public void initCanvas() {
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(ContextCompat.getColor(context, R.color.black));

        //半透明黑色背景
        mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawARGB(0x30, 0, 0, 0);
    }


    /**
     * Draws the baked bitmap at the view origin, then the live stroke on top; mPath is null
     * between touch_up and the next ACTION_DOWN.
     */
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        if (mPath != null) {
            // 实时的显示
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * 撤销一步操作
     */
    public void undo() {
        if (savePath != null && savePath.size() > 0) {
            // Pixels of a single stroke cannot be removed from a bitmap, so the whole canvas is
            // recreated and the remaining strokes are replayed below. With an empty history, undo
            // does nothing. Listener codes: 3 after the move to deletePath, then 4 if no strokes
            // remain.
            initCanvas();
            DrawPath drawPath = savePath.get(savePath.size() - 1);
            deletePath.add(drawPath);
            if (deletePath != null && deletePath.size() > 0) {
                if (mOnDraftOperationListener != null) {
                    mOnDraftOperationListener.onOperationType(3);
                }
            }
            // 移除最后一步
            savePath.remove(savePath.size() - 1);
            if (savePath != null && savePath.size() == 0) {
                if (mOnDraftOperationListener != null) {
                    mOnDraftOperationListener.onOperationType(4);
                }
            }
            // Replaying in insertion order keeps later strokes drawn over earlier ones, as they
            // first appeared.
            Iterator<DrawPath> iterator = savePath.iterator();
            while (iterator.hasNext()) {
                DrawPath next = iterator.next();
                // 重新绘制历史绘画
                mCanvas.drawPath(next.path, next.paint);
            }
            invalidate();// 刷新
        }
    }

    /**
     * 销毁资源
     */
    public void onDestroyResource() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mPath != null && mPath.isEmpty()) {
            mPath.reset();
            mPath = null;
        }
    }

    /**
     * 重做
     */
    public void redo() {
        // Only runs when something has been undone. The restored stroke is the newest one, so it
        // is drawn straight onto the existing bitmap without a rebuild. Codes 2 and 6 follow the
        // add, and code 5 follows when deletePath empties.
        if (deletePath.size() > 0) {
            // 重做的核心 与撤销相反
            DrawPath dp = deletePath.get(deletePath.size() - 1);
            savePath.add(dp);
            if (savePath != null && savePath.size() > 0) {
                if (mOnDraftOperationListener != null) {
                    mOnDraftOperationListener.onOperationType(2);
                    mOnDraftOperationListener.onOperationType(6);
                }
            }
            mCanvas.drawPath(dp.path, dp.paint);
            deletePath.remove(deletePath.size() - 1);
            if (deletePath != null && deletePath.size() == 0) {
                if (mOnDraftOperationListener != null) {
                    mOnDraftOperationListener.onOperationType(5);
                }
            }
            invalidate();
        }
    }

    /**
     * 重置画布
     */
    public void removeAllPaint() {
        // Clears the bitmap and both histories, so neither undo nor redo has anything left; the
        // listener then receives 5, 4 and 7 in that order.
        initCanvas();
        invalidate();
        // 撤回的笔迹和保存的笔迹做全部清空
        savePath.clear();
        deletePath.clear();
        if (mOnDraftOperationListener != null) {
            mOnDraftOperationListener.onOperationType(5);
            mOnDraftOperationListener.onOperationType(4);
            mOnDraftOperationListener.onOperationType(7);
        }
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Example: with the last point at (10,10), a touch at (20,10) gives dx = 10 >= 4. That
        // adds a curve with control point (10,10) ending at the midpoint (15,10), and (20,10)
        // becomes the next control point. A touch at (12,11) is skipped and the last point stays.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // dp holds this same Path, so the recorded stroke includes the closing line. mPath is
        // nulled afterwards because the stroke now lives in the bitmap and onDraw must not draw it
        // twice. Codes 2 and 6 follow the append.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        savePath.add(dp);
        if (savePath != null && savePath.size() > 0) {
            if (mOnDraftOperationListener != null) {
                mOnDraftOperationListener.onOperationType(2);
                mOnDraftOperationListener.onOperationType(6);
            }
        }
        mPath = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Masking strips the pointer index, so pointer down/up events for any finger match the
        // cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The first finger starts a fresh Path and record; the record shares mPaint rather
                // than copying it.
                fingerMode = 1;
                mPath = new Path();
                dp = new DrawPath();
                dp.path = mPath;
                dp.paint = mPaint;
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触控
                fingerMode++;
                // Raw screen coordinates are used for panning because the view itself moves, and
                // view-local coordinates would shift along with it.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                fingerMode--;
                break;
            case MotionEvent.ACTION_UP:
                // touch_up runs on every final lift, whether the gesture drew or panned.
                fingerMode=0;
                touch_up();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The new position is the current one plus the finger's displacement, clamped to
                // [-half the bitmap size, 0]. Example with bitmapWidth 2160: getX() is -500 and
                // the finger moved 30 px right, so centerX is -30 and resultX is -470; anything
                // below -1080 or above 0 is clamped.
                if (fingerMode >= 2) {
                    float centerX = lastX - event.getRawX();
                    float centerY = lastY - event.getRawY();

                    float resultY = getY() - centerY;
                    float resultX = getX() - centerX;
                    // 图片X轴
                    if (resultX < -bitmapWidth / 2) {
                        resultX = -bitmapWidth / 2;
                    } else if (resultX > 0) {
                        resultX = 0;
                    }

                    // 图片Y轴
                    if (resultY < -bitmapHeight / 2) {
                        resultY = -bitmapHeight / 2;
                    } else if (resultY > 0) {
                        resultY = 0;
                    }

                    ObjectAnimator oay = ObjectAnimator.ofFloat(this, "y", new float[]{getY(), resultY});
                    ObjectAnimator oax = ObjectAnimator.ofFloat(this, "x", new float[]{getX(), resultX});
                    // 组合动画
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(oax, oay);
                    // Zero duration applies the new x and y at once.
                    animSet.setDuration(0);
                    animSet.start();

                    // Resetting the reference point makes the next move use only the displacement
                    // since this event.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // 记录最后一次双指拖动的时间
                    lastDoubleFingerTime = System.currentTimeMillis();
                    break;
                }
                else {
                    // 双指拖动结束后手指的抖动会画出多余的点，所以距离上次双指拖动超过300毫秒才绘制
                    if (System.currentTimeMillis() - lastDoubleFingerTime > 300) {
                        // x and y are view-local, so the points land on matching bitmap pixels
                        // whatever the current pan offset.
                        touch_move(x, y);
                        invalidate();
                    }
                    break;
                }
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    private onDraftOperationListener mOnDraftOperationListener;

    public void setOnDraftOperationListener(onDraftOperationListener mOnDraftOperationListener) {
        this.mOnDraftOperationListener = mOnDraftOperationListener;
    }

    /**
     * Receives integer codes for history changes: 2 and 6 after a stroke is added or redone, 3
     * after an undo, 4 when the undo history empties, 5 when the redo history empties, and 7 after
     * a reset.
     */
    public interface onDraftOperationListener {
        void onOperationType(int operationType);
    }

    /**
     * Pairs a stroke's path with the paint used to replay it.
     */
    class DrawPath {
        public Path path;
        public Paint paint;
    }
}
