/*
 * Wraps an output stream and reports write and flush failures as false instead of throwing.
 * WriteInt32 writes the bytes that HelperClass.putIntbyBigEndian returns.
 */
package com.teltario.roggamingcenter.networkservice;

import com.teltario.roggamingcenter.HelperClass;

import java.io.OutputStream;

public class DataWriter {
	OutputStream g_outputStream;
	public DataWriter(OutputStream _outputStream){
		g_outputStream=_outputStream;
	}
	/**
	 * Returns false for a null array or for any exception from the stream; Offset and length are
	 * passed on unchanged.
	 */
	public boolean WriteBytes(byte[] writeBytes,int Offset,int length){
		if (writeBytes != null) 
		{ 
			try{
				g_outputStream.write(writeBytes, Offset, length);
				return true;
			}catch(Exception e){}
		} 
		return false;
	} 
	public boolean WriteBytes(byte[] writeBytes){
		boolean bRetVal=false;
		if (writeBytes != null) 
		{ 
			try{
				g_outputStream.write(writeBytes, 0, writeBytes.length);
				bRetVal = true;
			}catch(Exception e){}
		} 
		return bRetVal;
	}
	/**
	 * Flushes synchronously and returns whether the flush succeeded.
	 */
	public boolean FlushAsync(){
		boolean lRetVal = false;
		try {
			g_outputStream.flush();
			lRetVal = true;
		} catch (Exception e){ }

		return lRetVal;
	}
	public boolean WriteInt32(int iValue){ 
		HelperClass.putIntbyBigEndian(iValue);
		return WriteBytes(HelperClass.putIntbyBigEndian(iValue));  
	} 
 
}
