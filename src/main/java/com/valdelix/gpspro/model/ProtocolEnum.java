/*
 * Names each drone protocol by a fixed int index; getProtocol maps a received index back to its
 * constant by a linear scan.
 */
package com.valdelix.gpspro.model;

public enum ProtocolEnum {
    NONE(0),
    VISON(1),
    LAN_GUANG(2),
    FEI_SHA(3),
    BI_TE(4),
    LI_HUANG(5),
    VISON_Normal(6);

    private int index;

    ProtocolEnum(int index) {
        this.index = index;
    }

    public static ProtocolEnum getProtocol(int index) {
        for (ProtocolEnum protocolEnum : ProtocolEnum.values()) {
            if (protocolEnum.getIndex() == index) {
                return protocolEnum;
            }
        }
        // Any index outside 0 to 6 yields null, so callers must check the result before use.
        return null;
    }

    public int getIndex() {
        return index;
    }
}
