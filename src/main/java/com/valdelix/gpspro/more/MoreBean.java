/*
 * Mutable state of one button in the "more" popup. MoreAdapter reads icon, text and selected when
 * binding, then hands the bean to the click listener, which can use type and popupView.
 */
package com.valdelix.gpspro.more;

/**
 * One button of the "more" grid: icon, text, feature and whether it is on.
 */
public class MoreBean {
    /**
     * Drawable resource id, passed to ImageView.setImageResource.
     */
    private int icon;
    /**
     * String resource id, passed to TextView.setText.
     */
    private int text;
    private MoreType type;
    private MorePopupView popupView;
    /**
     * When bound, this turns the text blue and marks the icon selected.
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

    public MoreType getType() {
        return type;
    }

    public void setType(MoreType type) {
        this.type = type;
    }

    /**
     * The popup the button is in, so the click handler can update its buttons.
     */
    public MorePopupView getPopupView() {
        return popupView;
    }

    public void setPopupView(MorePopupView popupView) {
        this.popupView = popupView;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
