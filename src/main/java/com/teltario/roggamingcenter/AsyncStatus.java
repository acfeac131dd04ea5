/*
 * Byte codes for how an asynchronous operation ended: error, canceled or completed.
 */
package com.teltario.roggamingcenter;

public class AsyncStatus {
	public static byte Error=0x01;
	public static byte Canceled=0x02;
	public static byte Completed=0x03;
}
