package com.melnono.appjlr.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;

/**
 * Gives screens the parts of their toolbar: the one BaseActivity adds (layout_base_toolbar), or
 * the one a layout brings itself (setLayoutToolbarID), whose parts use the same ids. Parts the
 * toolbar does not have are null.
 */
public class ToolBarHelper {

    private final View mToolBarView;
    private final View mToolBar;
    private final ImageView mToolbarBack;
    private final TextView mToolbarTitle;
    private final TextView mToolbarTextRight;
    private final ImageView mToolbarImgRight;
    private final LinearLayout mLlRightMore;
    private final View mDividerLine;

    /**
     * @param toolBarView the whole toolbar (bar and divider line)
     */
    public ToolBarHelper(View toolBarView) {
        mToolBarView = toolBarView;
        View bar = toolBarView.findViewById(R.id.rl_toolbar);
        // A layout's own toolbar has no separate bar: the view itself is the bar.
        mToolBar = bar != null ? bar : toolBarView;
        mToolbarBack = toolBarView.findViewById(R.id.toolbar_back);
        mToolbarTitle = toolBarView.findViewById(R.id.toolbar_title);
        mToolbarTextRight = toolBarView.findViewById(R.id.toolbar_text_right);
        mToolbarImgRight = toolBarView.findViewById(R.id.toolbar_img_right);
        mLlRightMore = toolBarView.findViewById(R.id.ll_right_more);
        mDividerLine = toolBarView.findViewById(R.id.v_toolbar_divider);
    }

    /**
     * The whole toolbar, hidden by screens that go full screen.
     */
    public View getToolBarView() {
        return mToolBarView;
    }

    /**
     * The bar itself, without the divider line (screens colour it).
     */
    public View getToolBar() {
        return mToolBar;
    }

    public ImageView getToolbarBack() {
        return mToolbarBack;
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    /**
     * Text button at the right end; hidden until a screen shows it.
     */
    public TextView getToolbarTextRight() {
        return mToolbarTextRight;
    }

    /**
     * Image button at the right end; hidden until a screen shows it.
     */
    public ImageView getToolbarImgRight() {
        return mToolbarImgRight;
    }

    /**
     * Container left of the right buttons where screens add their own views.
     */
    public LinearLayout getLlRightMore() {
        return mLlRightMore;
    }

    public void setToolbarTitle(String title) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    public void setToolbarRightImgVisibility(int visibility) {
        if (mToolbarImgRight != null) {
            mToolbarImgRight.setVisibility(visibility);
        }
    }

    public void setToolbarRightTextVisibility(int visibility) {
        if (mToolbarTextRight != null) {
            mToolbarTextRight.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the thin line under the bar.
     */
    public void setIsShownDividerLine(boolean isShown) {
        if (mDividerLine != null) {
            mDividerLine.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }
}
