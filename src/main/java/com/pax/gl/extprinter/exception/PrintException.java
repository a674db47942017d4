/*
 * Print-module exception that turns one of the negative error codes into readable text from a
 * static table. It passes module name PRINT, the code and that text to ModuleException, which
 * builds the message. For example, new PrintException(ERR_OUT_OF_PAPER) has message
 * PRINT#-5(printer out of paper). With the detail constructor, the detail is appended in brackets,
 * as in PRINT#-5(printer out of paper)[detail].
 */
package com.pax.gl.extprinter.exception;

import java.util.HashMap;

/**
 * 打印异常
 */
public class PrintException extends ModuleException {
    /**
     * 未知错误
     */
    public static final int ERR_UNKNOWN = -1;
    /**
     * 错误参数
     */
    public static final int ERR_ARG = -2;
    /**
     * 协议数据过长
     */
    public static final int ERR_PROTO_PACKAGE_TOO_LONG = -3;
    /**
     * 打印未完成
     */
    public static final int ERR_NOT_PRINT_COMPLETELY = -4;
    /**
     * 缺纸
     */
    public static final int ERR_OUT_OF_PAPER = -5;
    /**
     * 数据包错误
     */
    public static final int ERR_DATA_FORMAT = -6;
    /**
     * 打印头温度高
     */
    public static final int ERR_PRINTER_OVERHEAT = -7;
    /**
     * 打印机故障
     */
    public static final int ERR_PRINTER_FAULT = -8;
    /**
     * 打印电压低
     */
    public static final int ERR_PRINTER_VOLTAGE_LOW = -9;
    /**
     * 打印繁忙
     */
    public static final int ERR_PRINTER_BUSY = -10;
    /**
     * 打印未加载字库
     */
    public static final int ERR_PRINTER_NOT_LOAD_FONT_LIBRARY = -11;
    /**
     * 模块
     */
    private final static String MODULE = "PRINT";

    private String errMsg = "";

    /**
     * Filled once in the static block below with literal keys that must match the ERR_ constants;
     * a code not in the table yields null text, so the message reads PRINT#-99(null) for code -99.
     */
    private static HashMap<Integer, String> printErrMap = new HashMap<>();

    static {
        printErrMap.put(-1, "unknown error");
        printErrMap.put(-2, "invalid argument");
        printErrMap.put(-3, "data length too long");
        printErrMap.put(-4, "not print completely");
        printErrMap.put(-5, "printer out of paper");
        printErrMap.put(-6, "data format error");
        printErrMap.put(-7, "printer overheating");
        printErrMap.put(-8, "printer fault");
        printErrMap.put(-9, "printer voltage low");
        printErrMap.put(-10, "printer is busy");
        printErrMap.put(-11, "printer not load font library");

    }

    /**
     * 构造方法：生成自定义的Print模块异常对象
     *
     * @param errCode 异常内部代码
     */
    public PrintException(final int errCode) {
        // Codes outside -1 to -11 still build an exception, with a null errMsg.
        super(MODULE, errCode, printErrMap.get(errCode));
    }

    /**
     * 构造方法：生成自定义的Print模块异常对象
     *
     * @param errCode   异常内部代码
     * @param throwable 异常对象
     */
    public PrintException(final int errCode, Throwable throwable) {
        super(MODULE, errCode, printErrMap.get(errCode), throwable);
    }

    /**
     * 构造方法：生成自定义的Print模块异常对象
     *
     * @param errCode   异常内部代码
     * @param detailMsg 异常日志
     * @param throwable 异常对象
     */
    public PrintException(final int errCode, String detailMsg, Throwable throwable) {
        super(MODULE, errCode, printErrMap.get(errCode), detailMsg, throwable);
    }

    @Override
    public int getErrCode() {
        return this.errCode;
    }

    /**
     * Returns the table text stored by ModuleException, or null for an unknown code.
     */
    @Override
    public String getErrMsg() {
        return super.getErrMsg();
    }
}
