package com.valdelix.gpspro.setting;

/**
 * Kinds of settings page, each with a numeric position and a string value; getType maps a position
 * back to its constant.
 */
public enum SetLayoutType {
    DATA(0,"data"),//数据
    AROUND(1,"control"),//防失联
    CALIBRATION(2,"calibration"),//校准
    FIRMWARE(3,"firmware"),//固件
    TF(4,"tf"),//工厂重置
    CAMERA(5,"camera"),//云台
    JANPAHAND(6,"janpahand"),//手势
    ;
    private String value;
    private int position;
    SetLayoutType(int position,String value){
        this.value = value;
        this.position = position;
    }

    /**
     * Linear scan over values(); it returns null when no constant has the position, e.g.
     * getType(7).
     */
    public static SetLayoutType getType(int position) {
        for (SetLayoutType type : SetLayoutType.values()) {
            if (type.getPosition() == position){
                return type;
            }
        }
        return null;
    }

    public String getValue(){
        return value;
    }

    public int getPosition(){
        return position;
    }
}
