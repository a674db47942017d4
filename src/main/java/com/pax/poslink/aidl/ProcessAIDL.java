package com.pax.poslink.aidl;

import com.google.gson.Gson;
import com.pax.poslink.BASE64Encoder;
import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.internal.TaskExecutor;
import com.pax.poslink.internal.ProtocolType;
import com.pax.poslink.internal.model.UpdateResourceJsonEntity;
import com.pax.poslink.internal.util.GsonFactory;
import com.pax.poslink.internal.util.StringUtils;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessAIDL extends ProcessBase {
    private final IAIDLConnection connection;
    private volatile boolean      transRunning = false;
    
    private String readBase64(InputStream in, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        Arrays.fill(buffer, 0, bufferSize, (byte) 0);
        int len = in.read(buffer, 0, buffer.length);
        return BASE64Encoder.encode(buffer, 0, len);
    }
    
    private String packUploadCommand(int frameCount, InputStream in, String[] requestPro, String flag) throws
            IOException {
        String datapack = "";
        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            String offset = String.valueOf(frameCount * PJ_DATA_SIZE);
            String data = readBase64(in, PJ_DATA_SIZE);
            datapack = packUpdateResourceJson(requestPro[2], offset, flag, data, requestPro[3]);
        } else {
            int length = StringUtils.parseInt(requestPro[4]);
            String data = readBase64(in, length);
            datapack = packFrame(frameCount, data, flag, requestPro);
        }
        return datapack;
    }
    
    private String packFrame(int count, String data, String flag, String[] requestPro) {
        int length = StringUtils.parseInt(requestPro[4]);
        String targetDevice = requestPro[3];
        String datapack = "";
        
        datapack += "A18";
        datapack += "\u001c";
        datapack += "1.61";
        datapack += "\u001c";
        datapack += count * length;
        datapack += "\u001c";
        datapack += data;
        datapack += "\u001c";
        datapack += flag;
        datapack += "\u001c";
        datapack += requestPro[2];
        datapack += "\u001c";
        datapack += StringUtils.isEmpty(targetDevice) ? "0" : targetDevice;
        datapack += "\u0003";
        
        String lrc = "" + POSLinkCommon.lrc(datapack);
        datapack = "\u0002" + datapack + lrc;
        
        return datapack;
    }
    
    /**
     * @param packageType  update package type
     * @param offset       data offset
     * @param flag         resource data flag: 0-last block data; 1-another block data
     * @param data         resource data(base64 data)
     * @param targetDevice target device
     * @return the package to send out
     */
    public static String packUpdateResourceJson(String packageType, String offset, String flag, String data,
                                                String targetDevice) {
        String json = "";
        try {
            Gson mGson = GsonFactory.getGson();
            UpdateResourceJsonEntity entity = new UpdateResourceJsonEntity();
            entity.setVersion("1.61");
            
            UpdateResourceJsonEntity.Request request = new UpdateResourceJsonEntity.Request();
            request.setCommand("UploadResourceFile");
            UpdateResourceJsonEntity.Properties properties = new UpdateResourceJsonEntity.Properties();
            properties.setData(data);
            properties.setOffset(offset);
            properties.setFlag(flag);
            properties.setPackageType(packageType);
            properties.setTargetDevice(StringUtils.isEmpty(targetDevice) ? "0" : targetDevice);
            request.setProperties(properties);
            
            List<UpdateResourceJsonEntity.Request> requests = new ArrayList<>();
            requests.add(request);
            entity.setRequest(requests);
            json = mGson.toJson(entity);
        } catch (Exception e) {
            Log.exceptionLog(e);
        }
        return json;
    }
    
    /**
     * abort the running transaction
     */
    @Override
    public void CancelTrans() {
        if (!transRunning)
            return;
        
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (((PaxAIDLConnection) connection).cancelTrans()) {
                    StringBuffer cancelCmd = new StringBuffer();
                    packCancelCommand(cancelCmd);
                    LogStaticWrapper.getLog().v(Log.convert2Hex(cancelCmd.toString(), 0));
                }
            }
        });
    }
    
    /**
     * close connection
     */
    @Override
    public void close() throws IOException {
        transRunning = false;
        connection.disconnect();
    }
    
    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        transRunning = true;
        
        String connectResult = connection.connect(15000);
        // clear list, then new transaction can using the list
        clearResponses();
        InputStream in = null;
        try {
            for (int i = 0; i < requestsList.size(); i++) {
                if (connectResult.equals("SUCC")) {
                    String request = requestsList.get(i);
                    String flag = "";
                    String[] requestPro = request.split(",");
                    if ("A18".equals(requestPro[0])) {
                        if (requestPro.length < 3) {
                            transResult.Msg = "PACK ERROR ";
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            return transResult;
                        }
                        
                        if (in == null) {
                            File file = new File(requestPro[1]);
                            in = new FileInputStream(file);
                        }
                        
                        flag = i == requestsList.size() - 1 ? "" + 0 : "" + 1;
                        request = packUploadCommand(i, in, requestPro, flag);
                        if (request == null) {
                            transResult.Msg = "PACK ERROR ";
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            return transResult;
                        }
                    }
                    
                    LogStaticWrapper.getLog().v(Log.convert2Hex(request, 0));
                    String response = connection.doCommunication(request);
                    LogStaticWrapper.getLog().v(Log.convert2Hex(response, 1));
                    
                    if (IAIDLConnection.ERROR_MSGS.contains(response)) {
                        transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                        transResult.Msg = response;
                        return transResult;
                    }
                    
                    if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                        this.response = response;
                    } else {
                        // response need remove the first 3 bytes and last 1 byte
                        this.response = response.substring(3, response.length() - 1);
                    }
                    addResponse(response);
                    
                    if (checkNeedAbort(this.response)) {
                        break;
                    }
                } else {
                    transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    transResult.Msg = connectResult;
                    return transResult;
                }
                cancelFlag = 0;
            }
        } catch (Exception e) {
            Log.exceptionLog(e);
            transResult.Msg = "PACK ERROR ";
            LogStaticWrapper.getLog().v(transResult.Msg);
            return transResult;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.exceptionLog(e);
                }
            }
        }
        
        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";
        
        return transResult;
    }
    
    public ProcessAIDL(IAIDLConnection connection) {
        this.connection = connection;
    }
}
