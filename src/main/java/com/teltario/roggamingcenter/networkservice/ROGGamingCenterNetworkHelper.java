package com.teltario.roggamingcenter.networkservice;

import android.content.Context;
import android.util.Log;

import com.teltario.roggamingcenter.ACKTYPE;
import com.teltario.roggamingcenter.AsyncStatus;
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

    ROGSocketHelper g_ROGSocketHelper = null;

    boolean g_ConnectingFlag = false;
    boolean g_StartWorking = false;
    ReentrantLock WorkingLock = new ReentrantLock();
    ROGPackage requestPkg = new ROGPackage();
    NotifyUIEvent g_NotifiyEvent = null;

    Context g_context;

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

    public void Stop()
    {
        try
        {
            g_StartWorking = false;
            g_ConnectingFlag = false;

            if ( g_ROGSocketHelper != null )
                g_ROGSocketHelper.Stop();

            if ( WorkingLock.isHeldByCurrentThread())
                WorkingLock.unlock();

            if ( g_NotifiyEvent !=null)
                g_NotifiyEvent.NotifyStatusChange(14, null);

            g_NotifiyEvent = null;

            WorkingLock = null;

            g_ROGSocketHelper = null;
        }
        catch (Exception ex)
        {

        }
    }

    public void SetWorking(boolean IsStartWorking) {
        if (WorkingLock != null) {
            WorkingLock.lock();
            g_StartWorking = IsStartWorking;
            WorkingLock.unlock();
        }
    }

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

    public void SendCommand(byte command)
    {
        boolean bRetVal = false;
        try {

            if (requestPkg == null)
                requestPkg = new ROGPackage();

            requestPkg.Command = command;
            requestPkg.DataType = 0;
            requestPkg.Length = 0;
            Out_BytesBuffer out_bytesBuffer = new Out_BytesBuffer();
            requestPkg.Serialize(out_bytesBuffer);


            bRetVal = SendData(out_bytesBuffer.buffer);

        }
        catch (Exception ex) {

        } finally {
            if (!bRetVal)
                SetWorking(false);
        }

    }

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
                case 1: // int
                    data = HelperClass.putIntbyLittleEndia((Integer) command.Param);
                    requestPkg.Length = 4;
                    break;

                case 2: // string
                    String strValue = (String) command.Param;
                    if ( strValue.isEmpty() == false ) {
                        data = strValue.getBytes();
                        requestPkg.Length = data.length;
                    }
                    break;

                case 3: // raw bytes
                    data = (byte[]) command.Param;
                    requestPkg.Length = data.length;
                    break;

                case 4: // int array
                    int[] intarray = (int[]) command.Param;
                    Out_BytesBuffer tmparray = new Out_BytesBuffer() ;

                    requestPkg.Length = intarray.length *4;
                    tmparray.buffer = new byte[requestPkg.Length];
                    for (int i =0; i< intarray.length ; i++)
                    {
                        HelperClass.putIntbyLittleEndia(intarray[i], tmparray, i*4);
                    }
                    data = tmparray.buffer;

                    break;


                case 0: // no data

                    data = null;
                    requestPkg.Length = 0;
                    break;

                default:
                    SetWorking(false);
                    return;
            }

            Out_BytesBuffer out_bytesBuffer = new Out_BytesBuffer();
            requestPkg.Serialize(out_bytesBuffer);

            bRetVal = SendData(out_bytesBuffer.buffer);

            if ( data != null && bRetVal)
            {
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

    private  TaskUIntResult TaskReader(int readSize)
    {
        TaskUIntResult TaskResult = g_ROGSocketHelper.LoadAsync(readSize);
        return TaskResult;
    }

    private boolean CheckROGPackage(ROGPackage rogPackage)
    {
        boolean z = false;
        try
        {

            SetWorking(false);

            TaskUIntResult TaskResult = TaskReader(ROGPackage.PackageFieldSize());

            SetWorking(true);

            if ( TaskResult.asyncStatus == AsyncStatus.Error)
            {
                // read error
                rogPackage.Command = -127;
            }
            else if (TaskResult.numberofbytes < ROGPackage.PackageFieldSize() )
            {
                // incomplete header
                rogPackage.Command = -128;
            }
            else
            {

                byte[] CommandBuffer = g_ROGSocketHelper.ReadBytes(TaskResult.numberofbytes);

                z = rogPackage.Deserialize(CommandBuffer);

                return z;
            }
        }
        catch (Exception ex)
        {
            rogPackage.Command = -127;
            Log.i("ROG Package", ex.toString());
        }
        return z;
    }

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

    private boolean ReplyAckPackage(ROGPackage rogPkg)
    {

        Out_BytesBuffer ackpkgbytes = new Out_BytesBuffer();

        // ACK package without data
        rogPkg.Command = -126;
        rogPkg.DataType = 0;
        rogPkg.Length = 0;
        rogPkg.Serialize(ackpkgbytes);
        return  SendData(ackpkgbytes.buffer);

    }

    private void ACKPackageProcess(ROGPackage rogPkg) {

        switch (rogPkg.ReplyCommand) {
            case -5: {
                if (rogPkg.DataType == 1) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(10, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case -4: {
                if (rogPkg.DataType == 4) {
                    Out_BytesBuffer getGameIconReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult getGameIconTaskResult;
                    getGameIconTaskResult = ReceiveDataWithLength(getGameIconReceiveBuffer, rogPkg.Length);
                    if (getGameIconTaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(17, getGameIconReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case -2: {
                if (rogPkg.DataType == 3) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(6, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case -1: {
                if (rogPkg.DataType == 3) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(3, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case 4: {
                if (rogPkg.DataType == 3) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(11, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case 14: {
                if (rogPkg.DataType == 3) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(18, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            case 18: {
                if (rogPkg.DataType == 3) {
                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                    if (TaskResult.asyncStatus == AsyncStatus.Completed) {
                        g_NotifiyEvent.NotifyStatusChange(21, ReceiveBuffer.buffer);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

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

                    while ( g_ConnectingFlag==true && errorLoop<10 ) {

                        bRetVal = CheckROGPackage(rogPkg);
                        errorLoop++;

                        g_NotifiyEvent.NotifyStatusChange(22, null);

                        if ( bRetVal ==true) {
                            errorLoop = 0;

                            // ACK from the peer
                            if (rogPkg.Command == -126)
                            {
                                ACKPackageProcess(rogPkg);
                                continue;

                            }

                            rogPkg.ReplyCommand = rogPkg.Command;
                            rogPkg.AckType = ACKTYPE.FAILURE;

                            notifycommand = new ROGNetworkCommand();
                            notifycommand.Command = rogPkg.Command;
                            notifycommand.DataType = rogPkg.DataType;

                            if (rogPkg.DataType == 2) // string
                            {
                                String strdata = ReadPackageDataToString(rogPkg.Length);
                                notifycommand.Param = strdata;
                                g_NotifiyEvent.NotifyStatusChange(12, notifycommand);
                                rogPkg.AckType = ACKTYPE.SUCCESS;
                                ReplyAckPackage(rogPkg);
                                continue;
                            }
                            else if (rogPkg.DataType == 4) { // int array

                                if (rogPkg.Command == -9) {
                                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                                    if ( TaskResult.asyncStatus == AsyncStatus.Completed )
                                    {
                                        g_NotifiyEvent.NotifyStatusChange(19, ReceiveBuffer.buffer);

                                    }
                                }

                                continue;
                            }

                            else if (rogPkg.DataType == 1) // int
                            {
                                int data = ReadPackageData(rogPkg.Length);
                                if (data > Integer.MIN_VALUE)
                                    bRetVal = true;
                                else
                                    bRetVal = false;


                                if ( bRetVal ==true && g_NotifiyEvent !=null)
                                {
                                    bRetVal = false;//use bRetVal to post result
                                    switch (rogPkg.Command)
                                    {
                                        case -3:
                                            g_NotifiyEvent.NotifyStatusChange(8, data);
                                            break;

                                        case 13:
                                            g_NotifiyEvent.NotifyStatusChange(15, data);
                                            break;


                                        default:
                                            notifycommand.Param = data;
                                            g_NotifiyEvent.NotifyStatusChange(12, notifycommand);
                                            break;


                                    }
                                    bRetVal = true;


                                }

                                rogPkg.Length = 0;
                                if (bRetVal ==true)
                                    rogPkg.AckType = ACKTYPE.SUCCESS;
                                ReplyAckPackage(rogPkg);
                                continue;
                            }

                            else if (rogPkg.DataType == 0) // no data
                            {
                                if ( rogPkg.Command == -6 )
                                {
                                    g_NotifiyEvent.NotifyStatusChange(13, null);
                                    break;
                                }
                            }
                            else if ( rogPkg.DataType == 5) // XML
                            {
                                if (rogPkg.Command == -7)
                                {
                                    Out_BytesBuffer ReceiveBuffer = new Out_BytesBuffer();
                                    TaskUIntResult TaskResult = ReceiveDataWithLength(ReceiveBuffer, rogPkg.Length);
                                    if ( TaskResult.asyncStatus == AsyncStatus.Completed )
                                    {
                                        ROGGamingProfileNotifyXmlHelper g_machineXml = new ROGGamingProfileNotifyXmlHelper(ReceiveBuffer.buffer);
                                        if ( g_machineXml.getIsInitialization() ) {
                                            rogPkg.Length = 0;
                                            rogPkg.AckType = ACKTYPE.SUCCESS;

                                            //PC傳送xml用來通知新增profile

                                            DatabaseHelper dbHelper = new DatabaseHelper(g_context);
                                            String Index,ProfileName;
                                            for(int i =0;i< g_machineXml.Count() ;i++) {

                                                g_machineXml.SelectedElementIndex(i);
                                                Index = g_machineXml.getProfileIndex();

                                                if (Index == null)
                                                    continue;

                                                ProfileName = g_machineXml.getProfileName();

                                                dbHelper.insertName(Index, ProfileName);


                                                int iconSize = g_machineXml.getIconSize();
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

                                                g_NotifiyEvent.NotifyStatusChange(16, Index);
                                            }
                                        }
                                    }
                                    ReplyAckPackage(rogPkg);
                                }
                                else if (rogPkg.Command == -124)
                                {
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
                                                    g_NotifiyEvent.NotifyStatusChange(20, netCmd);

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
                    Stop();
                }

            }

        });

        SockeThread.start();
    }
}
