/*
 * Two-value enum with the constants DAY and SECOND.
 */
package com.valdelix.baselibrary.log;

public enum LogSaveType {
    DAY, SECOND
}
