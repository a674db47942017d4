package com.pax.poslink.proxy;

import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.internal.SignalConfig;
import com.pax.poslink.internal.util.StringUtils;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.proxy.commandHandler.CommandP00Handler;
import com.pax.poslink.proxy.commandHandler.CommandP04Handler;
import com.pax.poslink.proxy.commandHandler.HandleResult;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.List;

public class Proxy {

    public static final String CMD_P00_REQUEST_CONNECT = "P00";
    public static final String CMD_P01_RESPONSE_CONNECT = "P01";
    public static final String CMD_P02_REQUEST_SEND = "P02";
    public static final String CMD_P03_RESPONSE_SEND = "P03";
    public static final String CMD_P04_REQUEST_RECV = "P04";
    public static final String CMD_P05_RESPONSE_RECV = "P05";
    public static final String CMD_P06_REQUEST_DISCONECT = "P06";
    public static final String CMD_P07_RESPONSE_DISCONECT = "P07";
    public static final String HOST_CONNECT_ERROR = "HOST_CONNECT_ERROR";
    public static final String POS_CONNECT_ERROR = "POS_CONNECT_ERROR";
    public static final String PROCESS_POS_MESSAGE_SUCCESS = "Process POS Message success";

    public static class RespondsMsg {
        public String cmd;
        public String hostMessage;
        public int expectLen;
        public int timeout;
        public String url;
        public int urlPort;

        public RespondsMsg(String cmd, String hostMessage, int expectLen, int timeout, String url, int urlPort) {
            this.cmd = cmd;
            this.hostMessage = hostMessage;
            this.expectLen = expectLen;
            this.timeout = timeout;
            this.url = url;
            this.urlPort = urlPort;
        }

        @Override
        public String toString() {
            return String.format("%n cmd:%s %n hostMessage:%s %n expectLen:%d %n timeout:%d %n url:%s %n urlPort:%d", cmd, hostMessage, expectLen, timeout, url, urlPort);
        }
    }

    public static boolean isError(int number) {
        if (number < 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String packRequest(String commandID, String posID, String responseCode, String argument) {
        StringBuilder sb = new StringBuilder(commandID);
        sb.append("\u001c");
        sb.append("1.61");
        sb.append("\u001c");
        sb.append(posID);
        sb.append("\u001c");
        sb.append(responseCode);

        if (responseCode.length() < 32) {
            for (int i = 0; i < 32 - responseCode.length(); i++) {
                sb.append(" ");
            }
        }

        if (commandID.equals(CMD_P01_RESPONSE_CONNECT) || commandID.equals(CMD_P03_RESPONSE_SEND) || commandID.equals(CMD_P07_RESPONSE_DISCONECT)) {
            sb.append("\u0003");
        } else if (commandID.equals(CMD_P05_RESPONSE_RECV)) {
            sb.append("\u001c");
            sb.append(argument);
            sb.append("\u0003");
        }

        sb.append(POSLinkCommon.lrc(sb.toString()));

        sb.insert(0, "\u0002");
        return sb.toString();
    }

    public static Proxy.RespondsMsg unpack(String reqMsg) {

        String cmdID = "";
        String hostMessage = "";
        int expectLen = 0;
        int timeout = 5000;
        String url = "";
        int urlPort = 0;

        String commandString = SignalConfig.splitField(reqMsg, "\u0003", 0, 1);
        cmdID = SignalConfig.splitField(commandString, "\u001c", 1, 1);
        if (cmdID.equals(CMD_P00_REQUEST_CONNECT)) {
            url = SignalConfig.splitField(commandString, "\u001c", 3, 1);
            urlPort = StringUtils.toInt(SignalConfig.splitField(commandString, "\u001c", 4, 1));
        } else if (cmdID.equals(CMD_P02_REQUEST_SEND)) {
            hostMessage = SignalConfig.splitField(commandString, "\u001c", 3, 1);
        } else if (cmdID.equals(CMD_P04_REQUEST_RECV)) {
            expectLen = StringUtils.toInt(SignalConfig.splitField(commandString, "\u001c", 3, 1));
            timeout = StringUtils.toInt(SignalConfig.splitField(commandString, "\u001c", 4, 1));
        }
        return new RespondsMsg(cmdID, hostMessage, expectLen, timeout, url, urlPort);
    }

    private ProxyPosConnection posConnection;
    private List<CommandHandler> handlers;

    public ProxyPosConnection getPosConnection() {
        return posConnection;
    }

    private ProxyHostConnection hostConnection;

    public Proxy(ProxyPosConnection posConnection, ProxyHostConnection hostConnection, List<CommandHandler> handlers) {
        this.posConnection = posConnection;
        this.hostConnection = hostConnection;
        this.handlers = handlers;
    }


    public String proxyProcess(String message) {
        try {

            String data = "";
            Proxy.RespondsMsg respondsMsg = null;

            data = message;
            try {
                // parse the command, url, port and timeout of the first message
                String requestCommand = SignalConfig.splitField(data, "\u0003", 0, 1);
                String cmd = SignalConfig.splitField(requestCommand, "\u001c", 0, 1);
                String msg = "";
                String url = SignalConfig.splitField(requestCommand, "\u001c", 2, 1);
                int port = StringUtils.toInt(SignalConfig.splitField(requestCommand, "\u001c", 3, 1));
                int timeout = StringUtils.toInt(SignalConfig.splitField(requestCommand, "\u001c", 4, 1));

                respondsMsg = new Proxy.RespondsMsg(cmd, msg, 0, timeout, url, port);
            } catch (Exception e) {
                e.printStackTrace();
                Log.exceptionLog(e);
            }

            if (posConnection.open() < 0) {
                LogStaticWrapper.getLog().v("OPEN USB CONNECTION ERROR");
                return Proxy.POS_CONNECT_ERROR;
            }

            String commandMessage = "";

            for (CommandHandler handler : handlers) {
                if (!handler.shouldHandleTheCommand(respondsMsg.cmd)) {
                    continue;
                }
                if (handler instanceof CommandP00Handler) {
                    HandleResult result = ((CommandP00Handler) handler).handleFirstP00(message, respondsMsg, posConnection, hostConnection);
                    // 1: stop and return the message, 2: send the message to the POS
                    if (result.action == 1) {
                        return result.msg;
                    } else if (result.action == 2) {
                        commandMessage = result.msg;
                    }
                    break;
                }
            }

            while (true) {
                StringBuffer receiveData = new StringBuffer();
                if (isError(posConnection.exchange(commandMessage, receiveData))) {
                    return Proxy.POS_CONNECT_ERROR;
                }

                Proxy.RespondsMsg responseMsg = Proxy.unpack(receiveData.toString());

                String receivedMessage = receiveData.toString();

                for (CommandHandler handler : handlers) {
                    if (!handler.shouldHandleTheCommand(responseMsg.cmd)) {
                        continue;
                    }
                    HandleResult result = handler.handle(receivedMessage, responseMsg, posConnection, hostConnection);
                    if (result.action == 1) {
                        return result.msg;
                    } else if (result.action == 2) {
                        commandMessage = result.msg;
                    }
                    break;
                }
            }
        } finally {
            for (CommandHandler handler : handlers) {
                if (handler instanceof CommandP04Handler) {
                    ((CommandP04Handler) handler).clear();
                }
            }
            posConnection.close();
            hostConnection.disconnect();
        }
    }

}
