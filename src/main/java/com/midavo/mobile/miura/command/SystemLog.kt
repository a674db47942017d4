/*
 * Sends a system-log command whose P1 and P2 come from the chosen LogCommand, with no data, and
 * reports the result to an IMiuraListener.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener

class SystemLog(logCommand: LogCommand) : MiuraCommand(CLA, INS, logCommand.p1, logCommand.p2) {

    enum class LogCommand(val p1: Int, val p2: Int) {
        ARCHIVE_MPI_LOG(0, 0),
        REMOVE_MPI_LOG(1, 0);
    }

    enum class SystemLogError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }
    }

    companion object {
        const val CLA = 0xD0
        const val INS = 0xE1
    }

    /**
     * Every device error is reported as SystemLogError.UNKNOWN with no log file, and no log
     * extraction is started.
     */
    override fun handleError(messageBody: String, code: Int, listener: IMiuraListener) {
        listener.onSystemLogError(SystemLogError.UNKNOWN, null)
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onSystemLogComplete()
    }
}
