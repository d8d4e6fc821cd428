/*
 * Holds type codes shared by the protocol parsers, here the factory code reply.
 */
package com.valdelix.gpspro.parse;

public class Parse {
    public static final int TYPE_FACTORY_CODE = 1000;
}
