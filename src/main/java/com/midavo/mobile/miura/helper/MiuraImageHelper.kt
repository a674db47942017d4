package com.midavo.mobile.miura.helper

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.DisplayImage
import com.midavo.mobile.miura.command.MiuraCommand
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.StreamBinary
import java.io.File

/**
 * Serves as its own file-writer listener, so a write started here ends in onFileWriterComplete,
 * which sends the display command again.
 */
class MiuraImageHelper : MiuraFileWriter(), MiuraFileWriter.MiuraFileWriterListener {
    private var mCurrentListener: IMiuraListener? = null
    private var mPrevListener: IMiuraListener? = null
    private var mDisplayImageCmd: MiuraCommand? = null

    private var mDirectoryPath: String? = null
    private var mFileName: String? = null

    private var mAttemptCount = 0

    private var mListener: ImageHelperListener? = null

    private fun displayImage() {
        // The attempt count decides what a display error does. On the first attempt the file is
        // written and shown again. On any later attempt the error goes to the caller.
        mAttemptCount++

        //now display image
        if (mDisplayImageCmd != null) {
            MiuraController.getInstance().sendCommand(mDisplayImageCmd!!)
        }
    }

    /**
     * Displays an image on the Miura device. The image file must be in bmp format.
     * If the first display attempt fails, the file is written to the device and displayed again.
     * @param imgFilename name of the image file
     * @param imgFileDirectoryPath directory containing the image file
     * @throws IllegalArgumentException if the file does not exist or is not a bmp file
     */
    fun displayImage(
        blocking: Boolean,
        imgFilename: String,
        imgFileDirectoryPath: String,
        listener: ImageHelperListener
    ) {
        init(blocking, imgFilename, imgFileDirectoryPath, listener)

        displayImage()
    }

    /**
     * Writes the image file to the device, overwriting any existing copy, and then
     * displays the image on the device. The image file must be in bmp format.
     */
    fun overwriteandDisplayImage(
        blocking: Boolean,
        imgFilename: String,
        imgFileDirectoryPath: String,
        listener: ImageHelperListener
    ) {
        init(blocking, imgFilename, imgFileDirectoryPath, listener)

        val files = ArrayList<File>()
        // The path is built with "/" by hand, while init checks existence with File(dir, name).
        // Both point to the same file for ordinary directory strings.
        files.add(File("$mDirectoryPath/$mFileName"))
        val miuraFileWriter = MiuraFileWriter()
        miuraFileWriter.writeFiles(files, this, true)
    }

    override fun onFileWriterComplete() {
        displayImage()
    }

    override fun onFileWriterError(e: SelectFile.SelectFileError?, file: File?) {
        onFileWriterError(if (e != null) e.name else "", file)
    }

    override fun onFileWriterError(e: StreamBinary.StreamBinaryError?, file: File?) {
        onFileWriterError(if (e != null) e.name else "", file)
    }

    override fun onFileWriterError(e: ResetDevice.ResetDeviceError?, file: File?) {
        onFileWriterError(if (e != null) e.name else "", file)
    }

    private fun onFileWriterError(name: String?, file: File?) {
        // The previous controller listener is restored before the caller is told, so the caller's
        // callback runs with the controller already back in its old state.
        finish()

        sendErrorEvent(file)

        // The listener is cleared after every outcome, so any further device callbacks reach
        // nobody.
        mListener = null
    }


    private fun finish() {
        MiuraController.getInstance().setListener(mPrevListener)
        mPrevListener = null
        mCurrentListener = null
        mDisplayImageCmd = null
    }

    private fun sendCompleteEvent() {
        if (mListener != null) {
            mListener!!.onImageDisplayComplete()
        }
    }

    private fun sendErrorEvent(file: File?) {
        if (mListener != null) {
            mListener!!.onImageDisplayError(file)
        }
    }

    private inner class DeviceListener : MiuraListener() {
        override fun onDisplayImageComplete() {
            super.onDisplayImageComplete()

            finish()

            sendCompleteEvent()

            mListener = null
        }

        override fun onDisplayImageError(error: DisplayImage.DisplayImageError, file: File?) {
            super.onDisplayImageError(error, file)

            // A first failure is retried once by writing the file and displaying it again. The
            // attempt then counts 2, so a second failure is reported instead of looping.
            if (mAttemptCount == 1) {
                val files = ArrayList<File>()
                files.add(File("$mDirectoryPath/$mFileName"))
                val miuraFileWriter = MiuraFileWriter()
                miuraFileWriter.writeFiles(files, this@MiuraImageHelper, true)
            } else {
                finish()

                sendErrorEvent(file)

                mListener = null
            }
        }
    }

    private fun init(
        blocking: Boolean,
        imgFilename: String,
        imgFileDirectoryPath: String,
        listener: ImageHelperListener?
    ) {
        // checks if file exists
        val file = File(imgFileDirectoryPath, imgFilename)
        // Runs before any state changes, so a rejected call leaves the controller listener and the
        // fields untouched.
        require(file.exists()) {
            "The file @ " + file.absolutePath + " does not exist. A valid file is necessary"
        }


        //checks if file is correct format
        val fileFormat = imgFilename.substring(imgFilename.lastIndexOf('.') + 1)
        require(fileFormat == "bmp") { "Image files must be file format BMP." }

        mListener = listener

        // If init runs again before finish, mPrevListener becomes the helper's own DeviceListener,
        // and restoring it later does not bring back the original listener.
        mPrevListener = MiuraController.getInstance().listener
        mCurrentListener = DeviceListener()
        MiuraController.getInstance().setListener(mCurrentListener)

        mDirectoryPath = imgFileDirectoryPath
        mFileName = imgFilename
        mAttemptCount = 0

        mDisplayImageCmd = DisplayImage(blocking, imgFilename)
    }

    interface ImageHelperListener {
        fun onImageDisplayComplete()
        fun onImageDisplayError(file: File?)
    }
}
