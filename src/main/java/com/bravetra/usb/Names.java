/*
 * Holds one remote album entry: a thumbnail name and a full-image name as text, plus the name
 * bytes sent in USB requests for each. UsbPhotoManager fills it while parsing a listing, and for
 * image-only listings both pairs name the same file. The constructor and setters store the arrays
 * as given, and toString prints each array by element.
 */
package com.bravetra.usb;

import java.util.Arrays;

public class Names {

    private String thm;
    private String src;
    private byte[] src_b;
    private byte[] thm_b;

    public Names() {
    }

    public Names(String src, String thm, byte[] src_b, byte[] thm_b) {
        this.src = src;
        this.thm = thm;
        this.src_b = src_b;
        this.thm_b = thm_b;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setThm(String thm) {
        this.thm = thm;
    }

    public void setSrc_b(byte[] src_b) {
        this.src_b = src_b;
    }

    public void setThm_b(byte[] thm_b) {
        this.thm_b = thm_b;
    }

    public String getSrc() {
        return src;
    }

    public String getThm() {
        return thm;
    }

    public byte[] getSrc_b() {
        return src_b;
    }

    public byte[] getThm_b() {
        return thm_b;
    }

    @Override
    public String toString() {
        return "Names{" +
                "src='" + src + '\'' +
                ", thm='" + thm + '\'' +
                ", src_b=" + Arrays.toString(src_b) +
                ", thm_b=" + Arrays.toString(thm_b) +
                '}';
    }
}
