package com.pax.gl.extprinter.exception;

/**
 * 异常基类
 */
public class ModuleException extends Exception {

    /**
     * Protected so that subclasses can read it directly.
     */
    protected int errCode;
    private String errModule;
    private String errMsg;

    /**
     * 构造方法：生成自定义的异常对象
     *
     * @param module  模块名称
     * @param errCode 异常内部代码
     * @param errMsg  异常日志
     */
    public ModuleException(final String module, final int errCode, final String errMsg) {
        // The message is built as module#code(msg), e.g. "PRINT#-5(printer out of paper)". Null
        // parts appear as the word "null".
        super(module + "#" + errCode + "(" + errMsg + ")");
        this.errModule = module;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * 构造方法：生成自定义的异常对象
     *
     * @param module  模块名称
     * @param errCode 异常内部代码
     * @param errMsg  异常日志
     * @param detail  异常详细信息
     */
    public ModuleException(final String module, final int errCode, final String errMsg, final String detail) {
        // Same format as above, with the detail appended in brackets: module#code(msg)[detail].
        super(module + "#" + errCode + "(" + errMsg + ")[" + detail + "]");
        this.errModule = module;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * 构造方法：生成自定义的异常对象
     *
     * @param module    模块名称
     * @param errCode   异常内部代码
     * @param errMsg    异常日志
     * @param throwable 抛出的异常对象
     */
    public ModuleException(final String module, final int errCode, final String errMsg, final Throwable throwable) {
        // The throwable becomes the cause and is not added to the message text.
        super(module + "#" + errCode + "(" + errMsg + ")", throwable);
        this.errModule = module;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * 构造方法：生成自定义的异常对象
     *
     * @param module    模块名称
     * @param errCode   异常内部代码
     * @param errMsg    异常日志
     * @param detail    异常详细信息
     * @param throwable 抛出的异常对象
     */
    public ModuleException(final String module, final int errCode, final String errMsg, final String detail, final Throwable throwable) {
        // Both the detail and the cause are kept. The detail goes into the message text and the
        // throwable becomes the cause.
        super(module + "#" + errCode + "(" + errMsg + ")[" + detail + "]", throwable);
        this.errModule = module;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * 获取异常内部代码
     *
     * @return 异常内部代码
     */
    public int getErrCode() {
        return this.errCode;
    }

    /**
     * 获取模块名称
     *
     * @return 模块名称
     */
    public String getErrModule() {
        return this.errModule;
    }

    /**
     * 获取异常日志
     *
     * @return 异常日志
     */
    public String getErrMsg() {
        // Returns only the short message passed in, without the module, the code or the detail.
        return this.errMsg;
    }
}
