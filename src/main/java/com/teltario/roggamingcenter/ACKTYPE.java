/*
 * Byte codes for an acknowledgement result: success, failure or unknown.
 */
package com.teltario.roggamingcenter;

public class ACKTYPE {
	public  static byte SUCCESS	=0x01;
	public  static byte FAILURE	=0x02;
	public  static byte UNKNOW =0x03;
}
