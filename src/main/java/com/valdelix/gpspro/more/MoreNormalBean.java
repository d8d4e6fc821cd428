/*
 * Same shape as MoreBean for the toy drones' grid, using MoreNormalType and MorePopupNormalView.
 * MoreNormalAdapter binds icon, text and selected and passes the bean to its click listener.
 */
package com.valdelix.gpspro.more;

/**
 * One button of the "more" grid: icon, text, feature and whether it is on.
 */
public class MoreNormalBean {
    /**
     * Drawable resource id for the cell's ImageView.
     */
    private int icon;
    /**
     * String resource id for the cell's TextView.
     */
    private int text;
    private MoreNormalType type;
    private MorePopupNormalView popupView;
    /**
     * Read only at bind time, so a change shows after the adapter is notified.
     */
    private boolean selected;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public MoreNormalType getType() {
        return type;
    }

    public void setType(MoreNormalType type) {
        this.type = type;
    }

    /**
     * The popup the button is in, so the click handler can update its buttons.
     */
    public MorePopupNormalView getPopupView() {
        return popupView;
    }

    public void setPopupView(MorePopupNormalView popupView) {
        this.popupView = popupView;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
