/*
 * Holds one int acknowledgement code whose values its comment lists.
 */
package com.valdelix.macrochip.mode;

public class LGGetCycleBean {
    public  int ReceiveOk;//0X01向遥控器返回从87得到的环绕值0xfa向遥控器返回每一个飞线值
}
