/*
 * Writes diagnostic text into one file per day in the app's private "logs" directory, deletes
 * files that have gone a week without changes, and packs the logs into a zip for an email intent.
 * Each logging entry point builds a date-prefixed file name and passes the text to appendToFile.
 * appendToFile writes a device header only when it creates the file, then appends a timestamped
 * block. createLogEmailIntent zips every log file into temp/logcat.zip, or zips one generated
 * placeholder file when there are no logs. The three SimpleDateFormat fields are shared by every
 * caller of this object.
 */
package com.midavo.mobile.aprivapay.util

import android.content.Context
import android.content.Intent
import android.util.Log
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapayplus.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object LoggerHelper {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val timeFormat = SimpleDateFormat("h:mm:ss a", Locale.US)
    private val timestampFormat = SimpleDateFormat("MM-dd-yyyy h:m:s a ZZZZ", Locale.US)

    /**
     * The name is the current date as yyyy-MM-dd followed by the suffix, so all writes with the
     * same suffix on one calendar day go to one file and the next day starts a new file.
     */
    private fun timestampedName(name: String): String = dateFormat.format(Calendar.getInstance().time) + name

    /**
     * Removes logs that are 7 days old or older
     */
    @JvmStatic
    fun cleanupLogs() {
        deleteOldFiles(getLogDirectory())
    }

    /**
     * The cutoff is now minus seven calendar days. A file is removed when its lastModified is at
     * or before that cutoff, so a file that was appended to within the week is kept. The result of
     * delete is ignored.
     */
    private fun deleteOldFiles(directory: File) {
        val cal = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -7)
        }

        val expirationDate = cal.timeInMillis

        if (directory.exists()) {
            val files = directory.listFiles()!!
            for (file in files) {
                if (file.lastModified() <= expirationDate) {
                    file.delete()
                }
            }
        }
    }

    /**
     * Shares the daily-file format of logNonFatalError but writes to a separate "-gardazo.txt"
     * file.
     */
    @JvmStatic
    fun logSpreadError(tag: String, message: String?, e: Throwable?) {
        val filename = timestampedName("-gardazo.txt")
        // When the throwable is null the stack trace is empty, so only the tag and message line is
        // written.
        val stackTrace = e?.let { Log.getStackTraceString(e) } ?: ""
        appendToFile(filename, "$tag: ${message ?: ""}\n$stackTrace")
    }

    @JvmStatic
    fun logNonFatalError(tag: String, message: String?, e: Throwable?) {
        val filename = timestampedName("-nonfatal.txt")
        val stackTrace = e?.let { Log.getStackTraceString(e) } ?: ""
        appendToFile(filename, "$tag: ${message ?: ""}\n$stackTrace")
    }

    @JvmStatic
    fun logNonFatal(e: Throwable?) {
        val filename = timestampedName("-nonfatal.txt")
        // Writes only the stack trace, with no tag line, to the same daily nonfatal file that
        // logNonFatalError uses.
        val stackTrace = Log.getStackTraceString(e)
        appendToFile(filename, stackTrace)
    }

    /**
     * This header goes at the top of each new log file and into the placeholder file. The reader
     * type shows "No Device" when none is set.
     */
    private fun buildDeviceHeader(): String {
        val deviceInfo = DeviceUtil.getDeviceInfo(Application.getInstance())

        return "************************************************************************************\n" +
            "OS Type: ${deviceInfo.platform}\n" +
            "OS Version: ${deviceInfo.osVersion}\n" +
            "Device Model: ${deviceInfo.model}\n" +
            "Brand ID: ${deviceInfo.brandId}\n" +
            "Package Name: ${deviceInfo.packageName}\n" +
            "Build: ${deviceInfo.appIdentifier}\n" +
            "Version: ${deviceInfo.appVersion}\n" +
            "Is Device Rooted: ${RootUtil.isRooted}\n" +
            "Selected Reader Device: ${GlobalSettings.getInstance().getPreferredReaderType() ?: "No Device"}\n" +
            "************************************************************************************\n\n\n"
    }

    @JvmStatic
    fun createLogEmailIntent(): Intent? {
        // A null result means zip creation failed with an I/O error; that failure is logged and
        // callers receive null instead of an intent.
        val zippedLogs = createLogsZip()
        return when (zippedLogs) {
            null -> {
                Logger.logException(RuntimeException("Failed to create zip file of device logs for customer service."))
                null
            }

            else -> {
                EmailUtil.createEmailIntent(zippedLogs)
            }
        }
    }

    private fun appendToFile(filename: String, content: String): Boolean {
        try {
            val directory = getLogDirectory()
            val file = File(directory, filename)

            // Existence must be checked before the stream is opened, because opening
            // FileOutputStream in append mode creates the file and a later check would always find
            // it.
            val fileExists = file.exists()
            val fos = FileOutputStream(file, true)

            // Write the device header when the file is new.
            if (!fileExists) {
                fos.write(buildDeviceHeader().toByteArray())
            }

            // trimIndent drops the literal's first and last blank lines, which leaves an empty
            // line before the timestamp to separate entries. The content is inserted before
            // trimming, so its lines also count toward the indent that is removed.
            fos.write("""

                ${timestampFormat.format(Calendar.getInstance().time)}
                $content
                """.trimIndent().toByteArray())
            fos.close()
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only after an I/O failure; the callers in this object ignore the returned flag.
        return false
    }

    @JvmStatic
    fun getLogDirectory(): File {
        val context = Application.getInstance()
        // getDir creates the directory when it is missing, so the exists checks elsewhere normally
        // pass.
        return context.getDir("logs", Context.MODE_PRIVATE)
    }

    private fun createLogsZip(): File? {
        try {
            val context: Context = Application.getInstance()
            val tempDir = File(context.filesDir, "temp")
            tempDir.mkdir()
            val zipFile = File(tempDir, "logcat.zip")
            // Opening without append truncates any earlier logcat.zip, so each call replaces the
            // previous archive.
            val fos = FileOutputStream(zipFile)
            val zos = ZipOutputStream(fos)
            val directory = getLogDirectory()
            if (directory.exists() && directory.listFiles()!!.isNotEmpty()) {
                val files = directory.listFiles()!!
                for (file in files) {
                    addFileToZip(file, zos)
                }
            } else {
                // No log files are available on the device.

                // Log an empty log file and set the appropriate text.
                val fos1 = context.openFileOutput("EMPTY_LOG_FILE.txt", Context.MODE_PRIVATE)
                // The placeholder is written to the files directory rather than the log directory.
                // It is deleted again after zipping, so it never ends up among the real logs.
                val logText = context.getString(R.string.empty_log_text)

                // Write Header information and the new text
                fos1.write(buildDeviceHeader().toByteArray())
                fos1.write(logText.toByteArray())

                // Read the file to be added to the zip file
                val readFile = context.getFileStreamPath("EMPTY_LOG_FILE.txt")

                // Add the empty log file to the zip file
                addFileToZip(readFile, zos)

                // Delete the empty log that was created
                context.deleteFile("EMPTY_LOG_FILE.txt")
            }

            // Closing the ZipOutputStream writes the archive's central directory and closes fos;
            // without this the zip would be incomplete.
            zos.close()
            return zipFile
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    @Throws(IOException::class)
    private fun addFileToZip(file: File, zos: ZipOutputStream) {
        // Copies in 1 KB chunks until read returns -1 at end of file. Each entry is named by the
        // bare file name, so the archive is flat.
        val buffer = ByteArray(1024)
        var len: Int
        val inputStream = FileInputStream(file)
        val ze = ZipEntry(file.name)
        zos.putNextEntry(ze)
        while (inputStream.read(buffer).also { len = it } > 0) {
            zos.write(buffer, 0, len)
        }

        zos.closeEntry()
        inputStream.close()
    }

    /**
     * Puts one given file into temp/ReaderLogs.zip, overwriting any earlier archive, and returns
     * null on an I/O error.
     */
    fun zipFile(fileToZip: File): File? {
        try {
            val context: Context = Application.getInstance()
            val tempDir = File(context.filesDir, "temp")
            tempDir.mkdir()
            val zipFile = File(tempDir, "ReaderLogs.zip")
            val fos = FileOutputStream(zipFile)
            val zos = ZipOutputStream(fos)

            addFileToZip(fileToZip, zos)

            zos.close()
            return zipFile
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }
}
