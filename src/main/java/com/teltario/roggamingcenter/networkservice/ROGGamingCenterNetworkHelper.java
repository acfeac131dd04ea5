/*
 * Runs a background reader thread that pulls fixed-size package headers from the socket helper,
 * reads the payload their data type calls for, hands the results to the UI callback and answers
 * most peer commands with an ACK package. Outgoing commands go the other way: SendCommand
 * serializes a header into the reused requestPkg and writes it, then writes any payload as a
 * second write. The working flag, guarded by WorkingLock, is cleared whenever a send fails and is
 * cleared while a header read is pending. setCallback must run before Start, because the loop
 * calls g_NotifiyEvent without a null check. When the loop ends, Stop tears everything down.
 */
package com.teltario.roggamingcenter.networkservice;

import android.content.Context;
import android.util.Log;

import com.teltario.roggamingcenter.ACKTYPE;
import com.teltario.roggamingcenter.AsyncStatus;
import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.DatabaseHelper;
import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.Out_BytesBuffer;
import com.teltario.roggamingcenter.TaskUIntResult;
import com.teltario.roggamingcenter.xmlhelper.ROGGamingProfileNotifyXmlHelper;
import com.teltario.roggamingcenter.xmlhelper.ROGUtilityNotifyEvenXmlHelper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;

public class ROGGamingCenterNetworkHelper {

    /**
     * Every read, write and flush goes through this helper; Stop sets it to null.
     */
    ROGSocketHelper g_ROGSocketHelper = null;

    /**
     * Keeps the reader loop running; the thread sets it true when it starts and Stop clears it,
     * which ends the loop at its next check.
     */
    boolean g_ConnectingFlag = false;
    /**
     * Read and written only under WorkingLock; a failed send clears it, and CheckROGPackage holds
     * it false while waiting for a header.
     */
    boolean g_StartWorking = false;
    /**
     * Stop sets this to null, after which SetWorking does nothing and GetWorking returns false.
     */
    ReentrantLock WorkingLock = new ReentrantLock();
    /**
     * One header object reused for every outgoing command; each send overwrites Command, DataType
     * and Length before serializing.
     */
    ROGPackage requestPkg = new ROGPackage();
    /**
     * Receives every status event; most calls in the reader loop assume it is already set.
     */
    NotifyUIEvent g_NotifiyEvent = null;

    Context g_context;

    /**
     * Only stores the references; no connection is opened and no thread is started until Start.
     */
    public ROGGamingCenterNetworkHelper(ROGSocketHelper socketHelper, Context context)
    {
        try {
            g_context = context;
            g_ROGSocketHelper = socketHelper;
        }
        catch (Exception ex)
        {
            Log.i("NetworkHelper", ex.toString());
            g_ROGSocketHelper = null;
        }
    }

    /**
     * Clears both flags first so the reader loop fails its condition, stops the socket, and sends
     * STOP_SERVICE before the callback is dropped so the listener still sees it. Any exception is
     * swallowed. The reader thread's finally block also calls this.
     */
    public void Stop()
    {
        try
        {
            g_StartWorking = false;
            g_ConnectingFlag = false;

            if ( g_ROGSocketHelper != null )
                g_ROGSocketHelper.Stop();

            // unlock from a thread that does not own a ReentrantLock throws
            // IllegalMonitorStateException, so it is released only by its owner.
            if ( WorkingLock.isHeldByCurrentThread())
                WorkingLock.unlock();

            if ( g_NotifiyEvent !=null)
                g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.STOP_SERVICE, null);

            g_NotifiyEvent = null;

            WorkingLock = null;

            g_ROGSocketHelper = null;
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Does nothing once Stop has set the lock to null.
     */
    public void SetWorking(boolean IsStartWorking) {
        if (WorkingLock != null) {
            WorkingLock.lock();
            g_StartWorking = IsStartWorking;
            WorkingLock.unlock();
        }
    }

    /**
     * Returns false after Stop, because the lock is then gone.
     */
    public boolean GetWorking() {
        if (WorkingLock != null) {
            boolean retVal;
            WorkingLock.lock();
            retVal = g_StartWorking;
            WorkingLock.unlock();
            return retVal;
        } else
            return false;
    }

    /**
     * Sends a header with no payload: DataType WITHOUTDATA and Length 0. If the write or flush
     * fails, or anything throws, bRetVal stays false and the finally block clears the working
     * flag.
     */
    public void SendCommand(byte command)
    {
        boolean bRetVal = false;
        try {

            // Recreated on demand so a send never dereferences a null header.
            if (requestPkg == null)
                requestPkg = new ROGPackage();

            requestPkg.Command = command;
            requestPkg.DataType = DATATYPE.WITHOUTDATA;
            requestPkg.Length = 0;
            Out_BytesBuffer out_bytesBuffer = new Out_BytesBuffer();
            requestPkg.Serialize(out_bytesBuffer);


            bRetVal = SendData(out_bytesBuffer.buffer);

        }
        catch (Exception ex) {

        } finally {
            // Runs on the exception path as well, where bRetVal is still false.
            if (!bRetVal)
                SetWorking(false);
        }

    }

    /**
     * Encodes Param according to DataType, puts the payload size in the header's Length, sends the
     * header, then sends the payload as a separate write. For example an INTEGERARRAY of {1, 2, 3}
     * gives Length 12 with each value written little-endian at offsets 0, 4 and 8. A cast failure
     * from a Param of the wrong type is caught and ends with the working flag cleared.
     */
    public void SendCommand(ROGNetworkCommand command) {

        boolean bRetVal = false;
        byte[] data = null;
        int Offset = 0;
        try {

            if (requestPkg == null)
                requestPkg = new ROGPackage();

            requestPkg.Command = command.Command;
            requestPkg.DataType = command.DataType;
            requestPkg.Length = 0;


            switch (command.DataType)
            {
                case DATATYPE.INTEGER: // int
                    // Param must be an Integer; the payload is always 4 bytes.
                    data = HelperClass.putIntbyLittleEndia((Integer) command.Param);
                    requestPkg.Length = 4;
                    break;

                case DATATYPE.STRING: // string
                    String strValue = (String) command.Param;
                    // An empty string leaves data null and Length 0, so only the header goes out.
                    if ( strValue.isEmpty() == false ) {
                        // Length is the encoded byte count, not the character count, so multi-byte
                        // characters make it larger than the string length.
                        data = strValue.getBytes();
                        requestPkg.Length = data.length;
                    }
                    break;

                case DATATYPE.XMLDATA: // raw bytes
                    // Param must already be a byte array; it is sent unchanged.
                    data = (byte[]) command.Param;
                    requestPkg.Length = data.length;
                    break;

                case DATATYPE.INTEGERARRAY: // int array
                    int[] intarray = (int[]) command.Param;
                    Out_BytesBuffer tmparray = new Out_BytesBuffer() ;

                    // Four bytes per int; the buffer is sized before the values are written into
                    // it.
                    requestPkg.Length = intarray.length *4;
                    tmparray.buffer = new byte[requestPkg.Length];
                    for (int i =0; i< intarray.length ; i++)
                    {
                        HelperClass.putIntbyLittleEndia(intarray[i], tmparray, i*4);
                    }
                    data = tmparray.buffer;

                    break;


                case DATATYPE.WITHOUTDATA: // no data

                    data = null;
                    requestPkg.Length = 0;
                    break;

                // An unknown data type sends nothing; the return still passes through finally,
                // where bRetVal is false.
                default:
                    SetWorking(false);
                    return;
            }

            Out_BytesBuffer out_bytesBuffer = new Out_BytesBuffer();
            requestPkg.Serialize(out_bytesBuffer);

            // The payload is written only if the header write and flush both succeeded.
            bRetVal = SendData(out_bytesBuffer.buffer);

            if ( data != null && bRetVal)
            {
                  // Writes the payload from Offset 0 for exactly the Length placed in the header.
                  bRetVal =  SendData(data, Offset, requestPkg.Length);
            }


        } catch (Exception ex) {
        } finally {
            if (!bRetVal)
                SetWorking(false);
        }

    }


    public void setCallback(NotifyUIEvent actionlistner) {
        g_NotifiyEvent = actionlistner;
        return;
    }

    /**
     * Asks the socket to load the requested bytes and reads them only if at least that many
     * arrived; otherwise ReceiveBuffer.buffer stays null. Callers check asyncStatus in the
     * returned result and, in some cases, the buffer too.
     */
    private TaskUIntResult ReceiveDataWithLength(Out_BytesBuffer ReceiveBuffer, int PackageContentSize)
    {
        ReceiveBuffer.buffer = null;

        TaskUIntResult TaskResult = g_ROGSocketHelper.LoadAsync(PackageContentSize);
        if ( TaskResult.numberofbytes >= PackageContentSize )
        {
            //Read All
            ReceiveBuffer.buffer = g_ROGSocketHelper.ReadBytes(PackageContentSize);
        }

        //ReceiveBuffer.buffer 已經不是null 那就是已經收到了
        return TaskResult;
    }

    /**
     * Loads bytes without consuming them; the caller reads them afterwards with ReadBytes.
     */
    private  TaskUIntResult TaskReader(int readSize)
    {
        return g_ROGSocketHelper.LoadAsync(readSize);
    }

    /**
     * Fills rogPackage from the next header and returns the result of Deserialize. On a read error
     * it sets Command to ERROR, on a short header to UNKNOW, and returns false in both cases. An
     * exception also gives ERROR and false.
     */
    private boolean CheckROGPackage(ROGPackage rogPackage)
    {
        boolean bRetVal = false;
        try
        {

            // The working flag is false for the whole blocking header wait, so GetWorking reports
            // idle until a header arrives.
            SetWorking(false);

            TaskUIntResult TaskResult = TaskReader(ROGPackage.PackageFieldSize());

            SetWorking(true);

            if ( TaskResult.asyncStatus == AsyncStatus.Error)
            {
                // read error
                rogPackage.Command = ROG_GAMING_CENTER_COMMAND.ERROR;
            }
            else if (TaskResult.numberofbytes < ROGPackage.PackageFieldSize() )
            {
                // incomplete header
                rogPackage.Command = ROG_GAMING_CENTER_COMMAND.UNKNOW;
            }
            else
            {

                // Reads as many bytes as the load reported, which is at least one full header.
                byte[] CommandBuffer = g_ROGSocketHelper.ReadBytes(TaskResult.numberofbytes);

                bRetVal = rogPackage.Deserialize(CommandBuffer);

                return bRetVal;
            }
        }
        catch (Exception ex)
        {
            rogPackage.Command = ROG_GAMING_CENTER_COMMAND.ERROR;
            Log.i("ROG Package", ex.toString());
        }
        return bRetVal;
    }

    /**
     * Decodes the first 4 payload bytes as a little-endian int. Integer.MIN_VALUE is returned for
     * a failed or short read, so a peer value equal to Integer.MIN_VALUE is treated as a failure
     * by the reader loop.
     */
    private int ReadPackageData(int dataLength)
    {

        Out_BytesBuffer tmpBuf = new Out_BytesBuffer();
        TaskUIntResult TaskResult = ReceiveDataWithLength(tmpBuf, dataLength);
        if (TaskResult.asyncStatus == AsyncStatus.Completed)
        {
            try
            {
                if ( tmpBuf.buffer!=null )
                   return HelperClass.getIntbyLittleEndian(tmpBuf.buffer, 0);
            }
            catch(Exception ex)
            {

            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Decodes the payload as UTF-8 and returns an empty string when the read fails or is short.
     */
    private String ReadPackageDataToString(int dataLength)
    {
        Out_BytesBuffer tmpBuf = new Out_BytesBuffer();
        TaskUIntResult TaskResult = ReceiveDataWithLength(tmpBuf, dataLength);
        if (TaskResult.asyncStatus == AsyncStatus.Completed && tmpBuf.buffer != null)
        {
            return new String(tmpBuf.buffer, StandardCharsets.UTF_8);
        }

        return "";
    }

    /**
     * Turns the incoming package object itself into an ACK by overwriting Command, DataType and
     * Length. ReplyCommand and AckType keep the values the caller set. The loop reuses the same
     * object for the next header.
     */
    private boolean ReplyAckPackage(ROGPackage rogPkg)
    {

        Out_BytesBuffer ackpkgbytes = new Out_BytesBuffer();

        // ACK package without data
        rogPkg.Command = ROG_GAMING_CENTER_COMMAND.ACK;
        rogPkg.DataType = DATATYPE.WITHOUTDATA;
        rogPkg.Length = 0;
        rogPkg.Serialize(ackpkgbytes);
        return  SendData(ackpkgbytes.buffer);

    }

    /**
     * Handles the peer's ACKs to commands this side sent, keyed by ReplyCommand. Each case reads
     * the payload only when DataType matches the type it expects, and passes the raw bytes to the
     * callback without decoding them. No reply is sent to an ACK.
     */
    private void ACKPackageProcess(ROGPackage rogPkg) {

        switch (rogPkg.ReplyCommand) {
            // The free-memory result is a single little-endian int, forwarded as its raw 4 bytes.
            case ROG_GAMING_CENTER_COMMAND.FREEEMORY: {
                if (rogPkg.DataType == DATATYPE.INTEGER) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.FREE_MEMORY_RESULT_SIZE, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            // GPU overclock settings come back as an int array of Length bytes, four bytes per
            // value.
            case ROG_GAMING_CENTER_COMMAND.GPUOVERCLOCK: {
                if (rogPkg.DataType == DATATYPE.INTEGERARRAY) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.GPU_OVER_CLOCK_SETTING, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            // The XML cases below differ only in which UI event receives the payload.
            case ROG_GAMING_CENTER_COMMAND.MONITOR: {
                if (rogPkg.DataType == DATATYPE.XMLDATA) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.MONITOR_CONFIGURATION_OK, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case ROG_GAMING_CENTER_COMMAND.DEVICEINFO: {
                if (rogPkg.DataType == DATATYPE.XMLDATA) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.RECEIVER_INITIALIZATION_SUCCESS, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case ROG_GAMING_CENTER_COMMAND.ROGMACROKEY: {
                if (rogPkg.DataType == DATATYPE.XMLDATA) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.MACROKEY_PROFILE_LIST, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case ROG_GAMING_CENTER_COMMAND.ROGAURA: {
                if (rogPkg.DataType == DATATYPE.XMLDATA) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.ROGAURA_PROFILE_LIST, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case ROG_GAMING_CENTER_COMMAND.FANOVERBOOST: {
                if (rogPkg.DataType == DATATYPE.XMLDATA) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.FAN_OVERBOOST_STATUS, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns false for a null or empty buffer without touching the socket. The flush runs only
     * after a successful write, and its result becomes the return value.
     */
    private boolean SendData(byte[] SendBuffer)
    {
        boolean bRetVal = false;
        if ( SendBuffer == null || SendBuffer.length <=0)
            return bRetVal;

        bRetVal = g_ROGSocketHelper.WriteBytes(SendBuffer);

        if ( bRetVal ==true) {
            bRetVal = g_ROGSocketHelper.FlushAsync();
        }
        return bRetVal;
    }

    /**
     * Writes only the Offset..Offset+Length slice; the emptiness check applies to the whole array,
     * not to the slice.
     */
    private boolean SendData(byte[] SendBuffer, int Offset, int Length)
    {
        boolean bRetVal = false;
        if ( SendBuffer == null || SendBuffer.length <=0)
            return bRetVal;

        bRetVal = g_ROGSocketHelper.WriteBytes(SendBuffer, Offset, Length);

        if ( bRetVal ==true) {
            bRetVal = g_ROGSocketHelper.FlushAsync();
        }
        return bRetVal;
    }

    /**
     * Starts the reader thread and returns at once. Each pass reads one header, then either
     * handles an ACK, reads and dispatches the payload, or exits on DISCONNECTED. The finally
     * block calls Stop however the loop ends.
     */
    public void Start() {

        Thread SockeThread = new Thread(new Runnable() {
            public void run() {

                g_ConnectingFlag = true;
                boolean bRetVal;
                int errorLoop = 0;
                ROGPackage rogPkg = new ROGPackage();
                ROGNetworkCommand notifycommand = new ROGNetworkCommand();

                try
                {

                    // errorLoop goes up on every pass and resets to 0 on each good header, so the
                    // loop exits after 10 failed header reads in a row; a single success in
                    // between starts the count again.
                    while ( g_ConnectingFlag==true && errorLoop<10 ) {

                        bRetVal = CheckROGPackage(rogPkg);
                        errorLoop++;

                        // Sent on every pass, after each header attempt, whether or not it
                        // succeeded.
                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.WAITING_MONITOR_EVENT, null);

                        if ( bRetVal ==true) {
                            errorLoop = 0;

                            // ACK from the peer
                            if (rogPkg.Command == ROG_GAMING_CENTER_COMMAND.ACK)
                            {
                                // An ACK gets no reply of its own; continue skips the command
                                // handling below.
                                ACKPackageProcess(rogPkg);
                                continue;

                            }

                            // Default reply: ReplyCommand echoes the command and AckType stays
                            // FAILURE unless a branch below succeeds.
                            rogPkg.ReplyCommand = rogPkg.Command;
                            rogPkg.AckType = ACKTYPE.FAILURE;

                            // A fresh object for each package, since the previous one may already
                            // have gone to the listener.
                            notifycommand = new ROGNetworkCommand();
                            notifycommand.Command = rogPkg.Command;
                            notifycommand.DataType = rogPkg.DataType;

                            if (rogPkg.DataType == DATATYPE.STRING) // string
                            {
                                // On a failed read this passes an empty string, and the ACK below
                                // still reports SUCCESS.
                                notifycommand.Param = ReadPackageDataToString(rogPkg.Length);
                                g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.ADJUST_UTILITY_STATUS, notifycommand);
                                rogPkg.AckType = ACKTYPE.SUCCESS;
                                ReplyAckPackage(rogPkg);
                                continue;
                            }
                            else if (rogPkg.DataType == DATATYPE.INTEGERARRAY) { // int array

                                // Only GPUOVERCLOCKCHANGEEVENT has its payload read here, and
                                // int-array packages are never acked.
                                if (rogPkg.Command == ROG_GAMING_CENTER_COMMAND.GPUOVERCLOCKCHANGEEVENT) {
                                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                                    if ( TaskResult.asyncStatus == AsyncStatus.Completed )
                                    {
                                        g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.GPU_OVER_CLOCK_CHANGE_EVENT, ReceiveBuffer.buffer);

                                    }
                                }

                                continue;
                            }

                            else if (rogPkg.DataType == DATATYPE.INTEGER) // int
                            {
                                // For example, TURBOGEAR with payload bytes 02 00 00 00 yields 2,
                                // goes to CHANGE_TURBO_GEAR_MODE and is acked with SUCCESS. A
                                // failed read or a missing callback gives a FAILURE ACK.
                                int data = ReadPackageData(rogPkg.Length);
                                if (data > Integer.MIN_VALUE)
                                    bRetVal = true;
                                else
                                    bRetVal = false;


                                if ( bRetVal ==true && g_NotifiyEvent !=null)
                                {
                                    // From here bRetVal holds the dispatch result that decides the
                                    // AckType.
                                    bRetVal = false;//use bRetVal to post result
                                    switch (rogPkg.Command)
                                    {
                                        case ROG_GAMING_CENTER_COMMAND.TURBOGEAR:
                                            g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.CHANGE_TURBO_GEAR_MODE, data);
                                            break;

                                        case ROG_GAMING_CENTER_COMMAND.CHANGEGAMINGPROFILESELECTED:
                                            g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.CHANGE_GAMING_PROFILE_SELECTED, data);
                                            break;


                                        default:
                                            // Commands without a dedicated event go to
                                            // ADJUST_UTILITY_STATUS with the int as Param.
                                            notifycommand.Param = data;
                                            g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.ADJUST_UTILITY_STATUS, notifycommand);
                                            break;


                                    }
                                    bRetVal = true;


                                }

                                // The ACK carries no data, so no payload length is reported.
                                rogPkg.Length = 0;
                                if (bRetVal ==true)
                                    rogPkg.AckType = ACKTYPE.SUCCESS;
                                ReplyAckPackage(rogPkg);
                                continue;
                            }

                            else if (rogPkg.DataType == DATATYPE.WITHOUTDATA) // no data
                            {
                                // DISCONNECTED notifies the UI and leaves the while loop, so the
                                // finally block stops the service. Other commands without data are
                                // not acked.
                                if ( rogPkg.Command == ROG_GAMING_CENTER_COMMAND.DISCONNECTED )
                                {
                                    g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.DISCONNECT_SOCKET, null);
                                    break;
                                }
                            }
                            else if ( rogPkg.DataType == DATATYPE.XMLWITHRAWDATA) // XML
                            {
                                // The XML lists profiles, and each profile's icon bytes follow the
                                // XML in the stream, in element order, with sizes given by the
                                // XML. The ACK is SUCCESS only if the XML parsed and every icon
                                // loaded in full. A short icon read marks FAILURE and stops
                                // reading the remaining profiles. An ACK is sent in every case.
                                if (rogPkg.Command == ROG_GAMING_CENTER_COMMAND.GAMINGPROFILE)
                                {
                                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                                    if ( TaskResult.asyncStatus == AsyncStatus.Completed )
                                    {
                                        ROGGamingProfileNotifyXmlHelper g_profileXml = new ROGGamingProfileNotifyXmlHelper(ReceiveBuffer.buffer);
                                        if ( g_profileXml.getIsInitialization() ) {
                                            rogPkg.Length = 0;
                                            rogPkg.AckType = ACKTYPE.SUCCESS;

                                            //PC傳送xml用來通知新增profile

                                            DatabaseHelper dbHelper = new DatabaseHelper(g_context);
                                            String Index,ProfileName;
                                            for(int i =0;i< g_profileXml.Count() ;i++) {

                                                g_profileXml.SelectedElementIndex(i);
                                                Index = g_profileXml.getProfileIndex();

                                                // Elements without an index are skipped: nothing is
                                                // stored for them and no event is sent.
                                                if (Index == null)
                                                    continue;

                                                ProfileName = g_profileXml.getProfileName();

                                                // The name is stored before the icon is read, so it
                                                // is kept even when the icon read fails.
                                                dbHelper.insertName(Index, ProfileName);


                                                int iconSize = g_profileXml.getIconSize();
                                                if (iconSize > 0) {
                                                    TaskResult = g_ROGSocketHelper.LoadAsync(iconSize);
                                                    if (TaskResult.asyncStatus != AsyncStatus.Completed || TaskResult.numberofbytes < iconSize) {
                                                        rogPkg.AckType = ACKTYPE.FAILURE;
                                                        break;
                                                    }

                                                    byte[] iconArray = g_ROGSocketHelper.ReadBytes(iconSize);
                                                    if (iconArray != null) {
                                                        dbHelper.insertProfile(Index, ProfileName, iconArray);
                                                    }
                                                }

                                                // One update event per stored profile, carrying its
                                                // index.
                                                g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.GAMING_PROFILE_UPDATED, Index);
                                            }
                                        }
                                    }
                                    ReplyAckPackage(rogPkg);
                                }
                                else if (rogPkg.Command == ROG_GAMING_CENTER_COMMAND.UTILITY_NOTIFY_EVENT)
                                {
                                    // The argument is forwarded only if the XML parses and carries
                                    // a numeric utility ID. Parsing is decimal and the value is
                                    // then narrowed to a byte, so "300" becomes 44. A non-numeric
                                    // ID throws NumberFormatException, which is caught and leaves
                                    // the ACK at FAILURE.
                                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                                    rogPkg.AckType = ACKTYPE.FAILURE;

                                    if ( TaskResult.asyncStatus == AsyncStatus.Completed )
                                    {
                                        ROGUtilityNotifyEvenXmlHelper g_notifyXml = new ROGUtilityNotifyEvenXmlHelper(ReceiveBuffer.buffer);
                                        if ( g_notifyXml.getIsInitialization() ) {
                                            String id = g_notifyXml.getUtilityID();
                                            if (!id.isEmpty()) {
                                                try {
                                                    ROGNetworkCommand netCmd = new ROGNetworkCommand();
                                                    netCmd.Command = (byte) Integer.parseInt(id);

                                                    netCmd.Param = g_notifyXml.getArgument();
                                                    g_NotifiyEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_NOTIFY_EVENT, netCmd);

                                                    rogPkg.AckType = ACKTYPE.SUCCESS;
                                                }catch(Exception ex){}
                                            }
                                        }
                                    }
                                    ReplyAckPackage(rogPkg);
                                }
                            }
                        }


                    }

                } catch (Exception ex) {

                } finally {
                    // Runs after DISCONNECTED, after the error limit, after Stop clears the flag,
                    // and after any exception.
                    Stop();
                }

            }

        });

        // The socket work happens on this thread, not on the caller's.
        SockeThread.start();
    }
}
