package com.valdelix.gpspro.setting;

/**
 * Pairs a drawable resource id with the SetLayoutType that tapping that icon opens in the settings
 * menu.
 */
public class STypeBean  {

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public SetLayoutType getType() {
        return type;
    }

    public void setType(SetLayoutType type) {
        this.type = type;
    }

    private int res;
    private SetLayoutType type;
}
