/*
 * Buffers bytes from an input stream. LoadAsync makes sure enough bytes are held, and ReadBytes
 * and ReadUInt32 then take exact-size pieces. Older bytes sit in a ring queue, and the newest
 * chunk stays in ReceiveDataArray from Offset for RecvLen bytes. Reads drain the queue first, then
 * the chunk, so LoadAsync should come before them.
 */
package com.teltario.roggamingcenter.networkservice;

import com.teltario.roggamingcenter.AsyncStatus;
import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.TaskUIntResult;

import java.io.IOException;
import java.io.InputStream;

public class DataReader {
	int RecvLen;
	int Offset;
	byte[] ReceiveDataArray;
	byte[] OutputBuffer;
	CircuitArrayQueue CAQ;
	InputStream g_inputStream;
	public DataReader(InputStream inputStream){
		g_inputStream = inputStream;
		OutputBuffer = null;
		RecvLen = 0;
		Offset=0;
		ReceiveDataArray = new byte[1024*1024];
		CAQ=new CircuitArrayQueue(1024*1024);
	} 
	public byte[] ReadBytes(int getDataLen){
		byte[] convertArray = null; 
		if((CAQ.Count()+RecvLen)<getDataLen) return null; 
		int QueueLen = CAQ.Count();
		// Example: with 3 bytes queued and 5 in the chunk, asking for 4 takes 3 from the queue and
		// 1 from the chunk, which leaves RecvLen 4 and Offset 1.
		if(QueueLen < getDataLen){
			convertArray = new byte[getDataLen];
			int reaminlen = getDataLen - QueueLen;
			byte tmp[];
			if(QueueLen==0)
				System.arraycopy(ReceiveDataArray, Offset, convertArray , 0, reaminlen);
			else
			{
				tmp = CAQ.GetByteArray(QueueLen);
				System.arraycopy(tmp, 0, convertArray , 0, QueueLen);
				System.arraycopy(ReceiveDataArray, Offset, convertArray , QueueLen, reaminlen);
			}
			RecvLen = RecvLen - reaminlen;
			Offset = Offset + reaminlen;
		}else{
			convertArray=CAQ.GetByteArray(getDataLen);
		}
		return convertArray;
	}
	public int  ReadUInt32(){
		byte[] convertArray = ReadBytes(4);
		if ((convertArray != null && convertArray.length >=4))
		{
			// A return of 0 can mean either too few held bytes or a stored zero value.
			return HelperClass.getIntbyBigEndian(convertArray, 0);
		} 
		return 0;
	}
	public TaskUIntResult  LoadAsync(int readSize){
		TaskUIntResult TaskResult = new TaskUIntResult(); 
		try { 
				int CurRecvTotalLen = CAQ.Count()+RecvLen;
				if (readSize > CurRecvTotalLen)
				{
					// The unread rest of the chunk moves into the queue before the array is
					// reused, so byte order is kept.
					if (RecvLen != 0)
						CAQ.AddByteArray(ReceiveDataArray, Offset, RecvLen);
					Offset = 0;
					RecvLen = 0;
					do{
						RecvLen = g_inputStream.read(ReceiveDataArray , 0 ,   1024*1024);  
						if(RecvLen<0)
						{
							// end of stream reached
							RecvLen = 0;
							break;
						}
						if(RecvLen>0)
						{
							CurRecvTotalLen = CurRecvTotalLen + RecvLen;
							// Every chunk except the one that reaches readSize goes into the
							// queue; that last one stays in the array for ReadBytes.
							if (CurRecvTotalLen < readSize)
								CAQ.AddByteArray(ReceiveDataArray, 0, RecvLen);
						}
					}while (CurRecvTotalLen < readSize);
				} 
				// Canceled means the stream ended first; numberofbytes is still set to readSize in
				// both cases.
				if (CurRecvTotalLen >= readSize){
					TaskResult.asyncStatus = AsyncStatus.Completed;
				}
				else
				{
					TaskResult.asyncStatus = AsyncStatus.Canceled;
				}
			TaskResult.numberofbytes = readSize;
		} catch (IOException e1) { 
			TaskResult.asyncStatus = AsyncStatus.Error;
			TaskResult.numberofbytes = 0;
		}
		return TaskResult;
	}
}
