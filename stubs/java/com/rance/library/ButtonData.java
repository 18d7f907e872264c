package com.rance.library;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

/** Stand-in for SectorMenuButton's ButtonData (library not served): one button's icon, text and background colour. */
public class ButtonData {

    private int iconResId;
    private float iconPaddingDp;
    private String text;
    private int backgroundColor = Color.TRANSPARENT;
    private SectorMenuButton owner;

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData data = new ButtonData();
        data.iconResId = iconResId;
        data.iconPaddingDp = iconPaddingDp;
        return data;
    }

    public void setBackgroundColorId(Context context, int colorResId) {
        backgroundColor = ContextCompat.getColor(context, colorResId);
        changed();
    }

    public void setText(String text) {
        this.text = text;
        changed();
    }

    public String getText() {
        return text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public float getIconPaddingDp() {
        return iconPaddingDp;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    void setOwner(SectorMenuButton owner) {
        this.owner = owner;
    }

    private void changed() {
        if (owner != null) {
            owner.refreshButtons();
        }
    }
}
