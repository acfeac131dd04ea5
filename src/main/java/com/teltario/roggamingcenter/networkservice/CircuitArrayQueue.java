package com.teltario.roggamingcenter.networkservice;

/**
 * Byte ring buffer. It is empty when Font equals Rear. Callers must check that data fits, because
 * EnQueueQueue overwrites without checking.
 */
public class CircuitArrayQueue {
	private byte[] QueueBuffer;		//array for storing elements of the queue
	private int Font; 				//index of the last written element of the queue; Initially: -1
	private int Rear;				// index of the last read element of the queue; Initially: -1
	private int RemainSize;			// remain size of the queue

	public CircuitArrayQueue(int QueueSize)
	{
		QueueBuffer = new byte[QueueSize];
		RemainSize = QueueSize;//default capacity of the queue
		Font = -1;
		Rear = -1;
	}
	
	public boolean IsEmpty() 
	{
		return (Font==Rear);
	}

	public boolean IsFull() 
	{
	    boolean bRetVal = false; // True if no space is left to accommodate new items
	    // When the last read was index 0, the buffer is full once the write index reaches the
	    // final slot.
	    if (Rear == 0) {

	        if (Font != QueueBuffer.length - 1)
	            bRetVal = false;
	        else
	            bRetVal = true;
	    }
	    else
	    {
	        // Otherwise it is full when the write index sits just behind the read index.
	        if ((Font - Rear) != -1)
	            bRetVal = false;
	        else
	            bRetVal = true;
	    }
	    return bRetVal;
	}
	
	public int Count()
	{
	    int lRetVal = 0;
	    // Example with capacity 8: Font 5 and Rear 2 hold 3 bytes. Wrapped, Rear 6 and Font 1 give
	    // (8-7)+2 = 3.
	    if (Rear <= Font)
	        lRetVal = Font - Rear;
	    else if (Rear > Font) // The data wraps around from the end of the array to its beginning
	    {
	        lRetVal = (QueueBuffer.length - (Rear + 1)) 
	        	   + (Font + 1);
	    }

	    return lRetVal;
	}
	
  public boolean AddByteArray(byte []byteArray, int offset, int arrayLength)
  {
	  boolean bRetVal = false;
	    // Rejects the whole array rather than storing part of it, so no bytes are written on
	    // false. One slot stays free: a full buffer would have Font equal Rear and read as empty.
	    if (arrayLength < RemainSize)
	    	bRetVal = EnQueueQueue(byteArray, offset, arrayLength);
	    else
	    	bRetVal = false;

	    return bRetVal;
  }

  private boolean EnQueueQueue(byte []byteArray, int offset, int arrayLength)
  {
      // Font points at the last written byte, so writing starts one slot further.
      Font++;
      int CopyLen = QueueBuffer.length - Font;// available space from Font to the end of the buffer

      if (CopyLen > arrayLength)//if space available from Font is more than requested
    	  CopyLen = arrayLength; 
      System.arraycopy(byteArray,offset,QueueBuffer,Font,CopyLen);
      Font = Font + CopyLen - 1;
      /*
       * If the end of the buffer was reached before all data was copied,
       * the rest is written from the start of the buffer.
       */
      int RemainArrayLen = arrayLength - CopyLen;
      // Example with capacity 8 and Font 5, adding 4 bytes: slots 6 and 7 are filled, then 0 and
      // 1, and Font ends at 1.
      if (RemainArrayLen > 0)
      {
    	  System.arraycopy(byteArray, offset + CopyLen, QueueBuffer, 0, RemainArrayLen);
          Font = RemainArrayLen - 1;
      }
      RemainSize = RemainSize - arrayLength;
      return true;
  }  
	
  public byte[] GetByteArray(int arrayLength) 
  {
	  byte retByteArray[] = null; 
      if (arrayLength > QueueBuffer.length)//if the requested number of items is more than the queue capacity
          return null;
      if ( arrayLength > (QueueBuffer.length - RemainSize) )//if request items exceed the current number of items in the queue
          return null;
      // An empty queue returns null even for a zero-length request.
      if (Rear==Font)
          return null;
      retByteArray = new byte[arrayLength];
      return DeQueueQueue(retByteArray, arrayLength);    
  }

  private  byte[] DeQueueQueue(byte[] byteArray, int arrayLength)
  {
      Rear++;
      int CopyLen = 0;

      // Without wrap, the readable bytes run from Rear up to and including Font.
      if (Font > Rear)
          CopyLen = (Font - Rear+1);// items between Rear and Font
      else
          CopyLen = QueueBuffer.length - Rear;// Available number of items in the queue from Rear to end index

      if (CopyLen > arrayLength)//if more items are available than requested
    	  CopyLen = arrayLength;
    	  
      System.arraycopy(QueueBuffer, Rear, byteArray, 0, CopyLen);
      Rear = Rear + CopyLen - 1;

      /*
       * If the requested items span over the end of the buffer,
       * the rest is read from the start of the buffer.
       */
      int RemainArrayLen = arrayLength - CopyLen;
      if (RemainArrayLen > 0)
      {
    	  System.arraycopy(QueueBuffer, 0, byteArray, CopyLen, RemainArrayLen);
          // After wrapping, Rear points at the last byte read from the start of the buffer.
          Rear = RemainArrayLen - 1;
      }
      RemainSize = RemainSize + arrayLength;
      return byteArray;
  }  
}
