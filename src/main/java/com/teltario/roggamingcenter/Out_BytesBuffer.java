/*
 * Holder for a byte array that HelperClass.putIntbyLittleEndia writes into at a given offset.
 */
package com.teltario.roggamingcenter;

public class Out_BytesBuffer {
    public byte[] buffer ;
}
