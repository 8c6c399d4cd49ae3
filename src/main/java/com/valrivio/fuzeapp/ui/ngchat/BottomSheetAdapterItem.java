/*
 * Holds the data for one bottom-sheet row: text, an optional title, icon and color resource ids, a
 * check state and a bold flag. The constructors differ only in which of these they set. Fields
 * left out stay 0, false or null, and BottomSheetAdapter treats non-positive ids as absent.
 */
package com.valrivio.fuzeapp.ui.ngchat;

public class BottomSheetAdapterItem {
    String text;
    String title;
    /**
     * Drawable resource id; a value of zero or less marks the item as a header row.
     */
    int drawable;
    int textColor;
    int backgroundColor;
    int type;
    int titleTextColor;
    int tintIconColor;
    boolean checked;
    boolean bold;

    public BottomSheetAdapterItem(int type, String text, int textColor, int drawable, int backgroundColor, boolean checked) {
        this.type = type;
        this.text = text;
        this.drawable = drawable;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.checked = checked;
    }

    public BottomSheetAdapterItem(int type, String text, boolean bold, int textColor, int drawable, int backgroundColor, boolean checked) {
        this.type = type;
        this.text = text;
        this.drawable = drawable;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.bold = bold;
        this.checked = checked;
    }

    public BottomSheetAdapterItem(int type, String title, int titleTextColor, String text, int textColor, int drawable, int backgroundColor, boolean checked) {
        this.title = title;
        this.type = type;
        this.text = text;
        this.drawable = drawable;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.checked = checked;
        this.titleTextColor = titleTextColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getDrawable() {
        return drawable;
    }

    /**
     * Returns the row's main text, which the adapter puts in its text view; the title is separate.
     */
    public String getString() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setDivider(int setDivider){

    }

    public int getType() {
        return type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getTintIconColor() {
        return tintIconColor;
    }

    /**
     * Returns this, so the tint can be set in the same expression that creates the item. The
     * adapter applies it only when it is above 0.
     */
    public BottomSheetAdapterItem setTintIconColor(int tintIconColor) {
        this.tintIconColor = tintIconColor;
        return this;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * For example, an item built with drawable 0 is a header: BottomSheetAdapter hides its icon
     * and gives it header padding.
     */
    public boolean isHeaderRow() {
        return drawable <= 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
