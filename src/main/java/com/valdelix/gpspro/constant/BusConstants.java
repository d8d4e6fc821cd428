/*
 * A single compile-time int constant, 2000, which the compiler inlines wherever it is referenced.
 */
package com.valdelix.gpspro.constant;

public class BusConstants {
    public final static int BUS_TF_BEGIN = 2000;
}
