package com.rance.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SectorMenuButton (library not served): the first ButtonData is the main button, at the top right
 * corner of the view; clicking it fans the other buttons out on a quarter circle (left to down) or folds them
 * back. Clicking a sub button reports its index and folds the menu.
 */
public class SectorMenuButton extends FrameLayout {

    private static final int ANIM_DURATION = 250;

    private List<ButtonData> buttonDatas = new ArrayList<>();
    private final List<FrameLayout> buttonViews = new ArrayList<>();
    private ButtonEventListener buttonEventListener;
    private boolean expanded;
    private final int buttonSize;
    private final int radius;

    public SectorMenuButton(Context context) {
        this(context, null);
    }

    public SectorMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        buttonSize = (int) (50 * density);
        radius = (int) (90 * density);
        setClipChildren(false);
    }

    public void setButtonDatas(List<ButtonData> buttonDatas) {
        this.buttonDatas = buttonDatas == null ? new ArrayList<ButtonData>() : buttonDatas;
        for (View view : buttonViews) {
            removeView(view);
        }
        buttonViews.clear();
        expanded = false;
        // Sub buttons are added first so that the main button is drawn over them.
        for (int i = this.buttonDatas.size() - 1; i >= 0; i--) {
            final int index = i;
            ButtonData data = this.buttonDatas.get(i);
            data.setOwner(this);
            FrameLayout button = createButton(data);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index);
                }
            });
            if (i > 0) {
                button.setVisibility(INVISIBLE);
            }
            LayoutParams lp = new LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.RIGHT);
            addView(button, lp);
            buttonViews.add(0, button);
        }
    }

    public List<ButtonData> getButtonDatas() {
        return buttonDatas;
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.buttonEventListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    private FrameLayout createButton(ButtonData data) {
        Context context = getContext();
        FrameLayout button = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = (int) (data.getIconPaddingDp() * getResources().getDisplayMetrics().density);
        icon.setPadding(padding, padding, padding, padding);
        button.addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindButton(button, data);
        return button;
    }

    private void bindButton(FrameLayout button, ButtonData data) {
        ImageView icon = (ImageView) button.getChildAt(0);
        TextView text = (TextView) button.getChildAt(1);
        if (data.getIconResId() != 0) {
            icon.setImageResource(data.getIconResId());
        } else {
            icon.setImageDrawable(null);
        }
        text.setText(data.getText());
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(data.getBackgroundColor());
        button.setBackground(background);
    }

    /** Shows the current icon, text and colour of every button. */
    void refreshButtons() {
        for (int i = 0; i < buttonViews.size() && i < buttonDatas.size(); i++) {
            bindButton(buttonViews.get(i), buttonDatas.get(i));
        }
    }

    private void onButtonClick(int index) {
        if (index == 0) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
            return;
        }
        if (buttonEventListener != null) {
            buttonEventListener.onButtonClicked(index);
        }
        collapse();
    }

    private void expand() {
        expanded = true;
        int count = buttonViews.size() - 1;
        for (int i = 1; i < buttonViews.size(); i++) {
            // Spread from pointing left (180 degrees) to pointing down (90 degrees).
            double angle = count == 1 ? Math.PI * 0.75 : Math.PI - (Math.PI / 2) * (i - 1) / (count - 1);
            View button = buttonViews.get(i);
            button.setVisibility(VISIBLE);
            button.setAlpha(0f);
            button.animate()
                    .translationX((float) (radius * Math.cos(angle)))
                    .translationY((float) (radius * Math.sin(angle)))
                    .alpha(1f)
                    .setDuration(ANIM_DURATION)
                    .start();
        }
        if (buttonEventListener != null) {
            buttonEventListener.onExpand();
        }
    }

    private void collapse() {
        expanded = false;
        for (int i = 1; i < buttonViews.size(); i++) {
            final View button = buttonViews.get(i);
            button.animate()
                    .translationX(0)
                    .translationY(0)
                    .alpha(0f)
                    .setDuration(ANIM_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!expanded) {
                                button.setVisibility(INVISIBLE);
                            }
                        }
                    })
                    .start();
        }
        if (buttonEventListener != null) {
            buttonEventListener.onCollapse();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped, the view is big enough for the opened quarter circle.
        int needed = radius + buttonSize;
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(needed + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(needed + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
