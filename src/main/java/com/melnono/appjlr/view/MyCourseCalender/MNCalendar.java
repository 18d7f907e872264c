/*
 * Draws and drives a one-month calendar made of a header, a weekday row and a custom-drawn day
 * grid. mMonth holds midnight on day 1 of the shown month. The grid takes its first column, row
 * count and tap mapping from mMonth, and both the header arrows and a fling over the grid go
 * through changeMonth. Days are matched by a year-month-day string key, which links the event set,
 * today and the selection regardless of time of day. Taps go through onDayTapped, which reports
 * the date and then toggles the selection.
 */
package com.melnono.appjlr.view.MyCourseCalender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.MyCourseCalender.listeners.OnCalendarChangeListener;
import com.melnono.appjlr.view.MyCourseCalender.listeners.OnCalendarItemClickListener;
import com.melnono.appjlr.view.MyCourseCalender.listeners.OnCalendarSelectedChangeListener;
import com.melnono.appjlr.view.MyCourseCalender.model.MNCalendarEventModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Month calendar: a title with arrows to the previous and next month, the week days (Sunday
 * first) and the days of the month. Days with an event get a dot under the number, today's number
 * is in the main colour, and the selected day sits in a filled circle. A tap selects a day, a tap
 * on the selected day clears the selection, and a horizontal swipe over the days changes month.
 */
public class MNCalendar extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * toFirstDay puts this on day 1 at midnight and changeMonth only adds whole months, so
     * DAY_OF_WEEK always gives the weekday of the month's first day.
     */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * The selected day, or null. It is kept across month changes and is only drawn when its key
     * falls in the shown month.
     */
    private Calendar mSelected;
    /**
     * Keys made by key(); being a set, several events on one day give a single dot.
     */
    private final Set<String> mEventDays = new HashSet<>();

    private TextView mTvTitle;
    private MonthView mMonthView;

    private OnCalendarChangeListener mOnCalendarChangeListener;
    private OnCalendarItemClickListener mOnCalendarItemClickListener;
    private OnCalendarSelectedChangeListener mOnCalendarSelectedChangeListener;

    private final int mMainColor;

    public MNCalendar(Context context) {
        this(context, null);
    }

    public MNCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMainColor = getResources().getColor(R.color.app_main_color);
        // updateTitle writes into the title view that initViews creates, so these three calls must
        // stay in this order.
        toFirstDay(mMonth);
        initViews(context);
        updateTitle();
    }

    private void initViews(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        TextView prev = headerButton(context, "‹");
        prev.setOnClickListener(v -> changeMonth(-1));
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvTitle.setGravity(Gravity.CENTER);
        TextView next = headerButton(context, "›");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(prev, new LayoutParams(dp(48), dp(44)));
        header.addView(mTvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        header.addView(next, new LayoutParams(dp(48), dp(44)));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout week = new LinearLayout(context);
        week.setOrientation(HORIZONTAL);
        for (String day : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.parseColor("#999999"));
            // Width 0 with weight 1 gives each weekday a seventh of the width, matching
            // MonthView's getWidth() / 7 cells so each heading sits over its column.
            week.addView(tv, new LayoutParams(0, dp(28), 1f));
        }
        addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMonthView = new MonthView(context);
        // WRAP_CONTENT lets MonthView's onMeasure choose rows() times the row height.
        addView(mMonthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView headerButton(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv.setTextColor(Color.parseColor("#666666"));
        return tv;
    }

    // ---------------------------------------------------------------- API

    /** Days to mark; replaces the earlier list. */
    public void setEventDatas(ArrayList<MNCalendarEventModel> eventDatas) {
        // Cleared first, so days missing from the new list lose their dot; a null list just clears
        // them all.
        mEventDays.clear();
        Calendar c = Calendar.getInstance();
        for (MNCalendarEventModel model : eventDatas != null ? eventDatas : new ArrayList<MNCalendarEventModel>()) {
            if (model != null && model.getEventDate() != null) {
                // One Calendar is reused for every model; only year, month and day reach the key,
                // so the time of day is ignored.
                c.setTime(model.getEventDate());
                mEventDays.add(key(c));
            }
        }
        // Invalidating is enough here, because events change only the drawing, not the row count.
        mMonthView.invalidate();
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        mOnCalendarChangeListener = listener;
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener listener) {
        mOnCalendarItemClickListener = listener;
    }

    public void setOnCalendarSelectedChangeListener(OnCalendarSelectedChangeListener listener) {
        mOnCalendarSelectedChangeListener = listener;
    }

    // ---------------------------------------------------------------- internals

    private void changeMonth(int delta) {
        // Adding to MONTH from day 1 never clamps: 1 January plus 1 gives 1 February.
        mMonth.add(Calendar.MONTH, delta);
        updateTitle();
        // Layout is requested because the row count can change: a 28-day February starting on
        // Sunday needs (0 + 28 + 6) / 7 = 4 rows, while a 31-day month starting on Friday needs 6.
        mMonthView.requestLayout();
        mMonthView.invalidate();
        if (mOnCalendarChangeListener != null) {
            mOnCalendarChangeListener.onPageChange(mMonth.getTime());
        }
    }

    private void updateTitle() {
        // Calendar months are zero-based, hence the +1; month index 2 shows as 03.
        mTvTitle.setText(String.format(Locale.CHINA, "%d年%02d月", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1));
    }

    private void onDayTapped(int day, boolean longPress) {
        // Cloned so mMonth stays on day 1; the copy keeps midnight, so the reported Date is the
        // tapped day at 00:00.
        Calendar c = (Calendar) mMonth.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        Date date = c.getTime();
        // A long press only reports the date and never touches the selection.
        if (longPress) {
            if (mOnCalendarItemClickListener != null) {
                mOnCalendarItemClickListener.onLongClick(date);
            }
            return;
        }
        // The click listener runs while the previous selection still stands.
        if (mOnCalendarItemClickListener != null) {
            mOnCalendarItemClickListener.onClick(date);
        }
        boolean selected;
        // Matched by key, so a second tap on the selected day clears it; a selection from another
        // month never matches.
        if (mSelected != null && key(mSelected).equals(key(c))) {
            mSelected = null;
            selected = false;
        } else {
            mSelected = c;
            selected = true;
        }
        mMonthView.invalidate();
        if (mOnCalendarSelectedChangeListener != null) {
            // When the selection is cleared, c is the day just deselected, not null.
            mOnCalendarSelectedChangeListener.onSelectedChange(selected, c);
        }
    }

    private static void toFirstDay(Calendar c) {
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Months are zero-based and fields are unpadded, but the dashes keep keys distinct: 2024-0-11
     * is 11 January and 2024-10-1 is 1 November.
     */
    private static String key(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: dp(44) at density 2.625 is 115.5 + 0.5, which gives 116.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The grid of days of the shown month. */
    private class MonthView extends View {
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector mGestureDetector;
        /**
         * dayAt, onMeasure and onDraw share this height, so touches map onto the drawn rows.
         */
        private final int mRowHeight = dp(44);

        MonthView(Context context) {
            super(context);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                    getResources().getDisplayMetrics()));
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down makes onTouchEvent return true, so the view keeps
                    // receiving the later events that taps, long presses and flings need.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int day = dayAt(e.getX(), e.getY());
                    // Taps on empty cells or below the last day give -1 and are not consumed.
                    if (day > 0) {
                        onDayTapped(day, false);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    int day = dayAt(e.getX(), e.getY());
                    if (day > 0) {
                        onDayTapped(day, true);
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Without both events no distance can be measured.
                    if (e1 == null || e2 == null) {
                        return false;
                    }
                    float dx = e2.getX() - e1.getX();
                    float dy = e2.getY() - e1.getY();
                    // The move must be mainly horizontal and longer than 40dp. At density 2, dx =
                    // -200px with dy = 30px passes and shows the next month; a swipe to the right
                    // shows the previous one.
                    if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > dp(40)) {
                        changeMonth(dx < 0 ? 1 : -1);
                        return true;
                    }
                    return false;
                }
            });
        }

        /** Column of the first day (0 = Sunday). */
        private int firstColumn() {
            // Calendar.SUNDAY is 1, so a month starting on Monday gives 2 - 1 = 1.
            return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int daysInMonth() {
            return mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        private int rows() {
            // Rounds cells up to whole weeks: first column 5 with 31 days gives (5 + 31 + 6) / 7 =
            // 6 rows.
            return (firstColumn() + daysInMonth() + 6) / 7;
        }

        private int dayAt(float x, float y) {
            // Before layout the cell width is zero, and dividing by it gives no usable column.
            if (getWidth() == 0) {
                return -1;
            }
            int col = (int) (x / (getWidth() / 7f));
            int row = (int) (y / mRowHeight);
            if (col < 0 || col > 6 || row < 0) {
                return -1;
            }
            // With the first day in column 5, row 1 column 0 gives 7 + 0 - 5 + 1 = day 3; cells
            // before day 1 or past the last day fall outside the range and return -1.
            int day = row * 7 + col - firstColumn() + 1;
            return day >= 1 && day <= daysInMonth() ? day : -1;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width is taken from the spec whatever its mode; the height wanted is the rows
            // needed, bounded by the parent's spec.
            setMeasuredDimension(width, resolveSize(rows() * mRowHeight, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            Calendar today = Calendar.getInstance();
            String todayKey = key(today);
            String selectedKey = mSelected != null ? key(mSelected) : null;
            Calendar c = (Calendar) mMonth.clone();
            int first = firstColumn();
            int days = daysInMonth();
            // The radius is 40% of the smaller cell side, so the circle fits narrow or short
            // cells.
            float radius = Math.min(cellWidth, mRowHeight) * 0.4f;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            for (int day = 1; day <= days; day++) {
                int index = first + day - 1;
                // Cell centre from index = first column + day - 1; for example, first column 3 and
                // day 10 give index 12, which is column 5, row 1.
                float cx = (index % 7 + 0.5f) * cellWidth;
                float cy = (index / 7 + 0.5f) * mRowHeight;
                c.set(Calendar.DAY_OF_MONTH, day);
                String k = key(c);
                boolean selected = k.equals(selectedKey);
                if (selected) {
                    mFillPaint.setColor(mMainColor);
                    canvas.drawCircle(cx, cy, radius, mFillPaint);
                }
                // Selection wins over today, so a selected today is drawn white on the circle.
                if (selected) {
                    mTextPaint.setColor(Color.WHITE);
                } else if (k.equals(todayKey)) {
                    mTextPaint.setColor(mMainColor);
                } else {
                    mTextPaint.setColor(Color.parseColor("#333333"));
                }
                // ascent is negative, so subtracting half of ascent + descent moves the baseline
                // down and centres the glyphs on cy.
                canvas.drawText(String.valueOf(day), cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
                if (mEventDays.contains(k)) {
                    // The dot turns white on the selected circle so it stays visible; it sits
                    // under the number at 70% of the radius.
                    mFillPaint.setColor(selected ? Color.WHITE : mMainColor);
                    canvas.drawCircle(cx, cy + radius * 0.7f, dp(2), mFillPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Falls back to View's own handling when the detector does not consume the event.
            return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        }
    }
}
