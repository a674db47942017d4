/*
 * Describes one card reader configuration read from bundled JSON assets and picks the entry that
 * fits a processor, brand, environment and PCI level. The companion builds an asset path such as
 * Miura/Prod/PCI5/ and reads the whole JSON array there through Gson. It caches that array
 * statically, keyed by the path, and returns a shallow copy of the first matching entry. Processor
 * and brand configurations have separate caches, which the synchronized loaders guard. The unzip
 * functions extract zip assets from the same directory scheme into the app cache.
 */
package com.midavo.mobile.miura.util

import android.content.Context

import com.midavo.mobile.miura.MiuraCardReaderController
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class MiuraConfiguration {
    @JvmField
    @SerializedName("Brands")
    @Expose
    var brands: List<String>? = null

    /**
     * Private, and read only when the first processor loader compares it. A null value never
     * matches.
     */
    @SerializedName("ProductionDevice")
    @Expose
    private var isProductionDevice: Boolean? = null

    @JvmField
    @SerializedName("MPI")
    @Expose
    var mpi: MiuraMpi? = null

    @JvmField
    @SerializedName("OS")
    @Expose
    var os: MiuraOs? = null

    /**
     * Private, and used only to match the processor argument of the two processor loaders.
     */
    @SerializedName("Processor")
    @Expose
    private var processor: String? = null

    @JvmField
    @SerializedName("QuickChip")
    @Expose
    var quickChip: Boolean? = null

    @JvmField
    @SerializedName("Config")
    @Expose
    var config: List<MiuraConfig> = ArrayList()


    /**
     * The copy holds the same lists and nested objects. Reassigning a field on the result leaves
     * the cached entry unchanged, but changing the shared mpi, os or lists changes them for every
     * later caller.
     */
    private fun shallowCopy(): MiuraConfiguration {
        val newConfig = MiuraConfiguration()
        newConfig.config = config
        newConfig.isProductionDevice = isProductionDevice
        newConfig.processor = processor
        newConfig.quickChip = quickChip
        newConfig.os = os
        newConfig.mpi = mpi
        newConfig.brands = brands
        return newConfig
    }

    companion object {
        /**
         * Each cache holds only the list read from the last path, so switching between Prod and
         * Test or between PCI3 and PCI5 rereads the asset.
         */
        private var sMiuraBrandConfiguration: List<MiuraConfiguration>? = null
        private var sMiuraBrandConfigurationFilePath: String? = null
        private var sMiuraProcessorConfiguration: List<MiuraConfiguration>? = null
        private var sMiuraProcessorConfigurationFilePath: String? = null

        @JvmStatic
        @Synchronized
        fun loadRequiredConfiguration(
            processor: String,
            isProductionDevice: Boolean,
            isPci5: Boolean,
            context: Context
        ): MiuraConfiguration? {
            val directory = getProcessorConfigDirectory(isPci5, isProductionDevice)
            val filePath = "${directory}MiuraProcessorConfig.json"

            // Example: isPci5 true on a production device gives
            // Miura/Prod/PCI5/MiuraProcessorConfig.json. A later call with the same path reuses
            // the cached list, even an empty one left by a failed read.
            if (sMiuraProcessorConfiguration == null || sMiuraProcessorConfigurationFilePath != filePath) {
                sMiuraProcessorConfigurationFilePath = filePath
                sMiuraProcessorConfiguration =
                    readAssetFile(filePath, context)
            }

            // Not null here, because it was assigned above or earlier from readAssetFile, which
            // returns a list in every case.
            for (configuration in sMiuraProcessorConfiguration!!) {

                // The first entry in file order that matches both processor and production flag
                // wins.
                if (configuration.processor == processor && configuration.isProductionDevice == isProductionDevice) {
                    return configuration.shallowCopy()
                }
            }
            return null
        }

        @JvmStatic
        @Synchronized
        fun loadRequiredConfiguration(
            processor: String?,
            brand: String?,
            isProductionDevice: Boolean,
            isPci5: Boolean,
            context: Context
        ): MiuraConfiguration? {
            if (brand == null || processor == null) {
                return null
            }

            // Here isProductionDevice only selects the file. Entries are matched on brand and
            // processor alone.
            val directory = getProcessorConfigDirectory(isPci5, isProductionDevice)
            val filePath = "${directory}MiuraProcessorConfig.json"

            if (sMiuraProcessorConfiguration == null || sMiuraProcessorConfigurationFilePath != filePath) {
                sMiuraProcessorConfigurationFilePath = filePath
                sMiuraProcessorConfiguration =
                    readAssetFile(filePath, context)
            }

            // Entries without a Brands list are skipped. The first entry that lists the brand and
            // has the same processor wins.
            for (configuration in sMiuraProcessorConfiguration!!) {
                if (configuration.brands != null) {
                    for (configBrand in configuration.brands!!) {
                        if (configBrand == brand && configuration.processor == processor) {
                            return configuration.shallowCopy()
                        }
                    }
                }
            }
            return null
        }

        private fun getBrandDirectory(
            isProductionDevice: Boolean,
            hardwareType: MiuraCardReaderController.HardwareType
        ): String {
            val environment = if (isProductionDevice) {
                "Prod"
            } else {
                "Test"
            }

            // This when is an expression, so it must cover every HardwareType, and a new constant
            // in that enum stops compilation until it is placed here. Example: a production M006
            // gives Miura/Prod/PCI3/.
            val pci = when (hardwareType) {
                MiuraCardReaderController.HardwareType.M020,
                MiuraCardReaderController.HardwareType.M010_PCI5 -> {
                    "PCI5"
                }
                MiuraCardReaderController.HardwareType.M010,
                MiuraCardReaderController.HardwareType.M006,
                MiuraCardReaderController.HardwareType.NONE -> {
                    "PCI3"
                }
            }

            return "Miura/${environment}/${pci}/"
        }

        /**
         * Same scheme as the brand directory, but chosen by a flag instead of a hardware type:
         * isPci5 false on a test device gives Miura/Test/PCI3/.
         */
        private fun getProcessorConfigDirectory(isPci5: Boolean, isProductionDevice: Boolean): String {
            val environment = if (isProductionDevice) {
                "Prod"
            } else {
                "Test"
            }

            return "Miura/${environment}/${
                if (isPci5) {
                    "PCI5"
                } else {
                    "PCI3"
                }
            }/"
        }

        private fun readAssetFile(
            fileName: String,
            context: Context
        ): java.util.ArrayList<MiuraConfiguration> {
            val configList = java.util.ArrayList<MiuraConfiguration>()
            var inputStream: InputStream? = null
            // Any exception, such as a missing asset or malformed JSON, is swallowed. Entries
            // parsed before it are still returned, so the result may be empty or partial.
            try {
                val gson = Gson()
                inputStream = context.assets.open(fileName)
                val reader = JsonReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                // The asset must be a top-level JSON array, and each element binds to one
                // MiuraConfiguration. A plain Gson() ignores @Expose, so fields map by their
                // @SerializedName keys.
                reader.beginArray()
                while (reader.hasNext()) {
                    configList.add(gson.fromJson(reader, MiuraConfiguration::class.java))
                }
                reader.endArray()
                reader.close()
            } catch (e: Exception) {
            } finally {
                // Closes the stream here when parsing threw before reader.close ran.
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: Exception) {
                    }
                }
            }
            return configList
        }

        /**
         * All four unzip functions extract into the same cacheDir/Miura folder, so same-named
         * entries from different zips overwrite each other. The folder is returned whether or not
         * extraction succeeded.
         */
        @JvmStatic
        fun unzipMpi(context: Context): File {
            val location = File(context.cacheDir, "Miura")
            unzipAsset("MiuraMPI.zip", location, context)
            return location
        }

        @JvmStatic
        fun unzipOs(context: Context): File {
            val location = File(context.cacheDir, "Miura")
            unzipAsset("MiuraOS.zip", location, context)
            return location
        }

        @JvmStatic
        fun unzipConfig(context: Context, isPci5: Boolean, isProductionDevice: Boolean): File {
            val location = File(context.cacheDir, "Miura")
            val directory = getProcessorConfigDirectory(isPci5, isProductionDevice)
            unzipAsset("${directory}MiuraProcessorConfig.zip", location, context)
            return location
        }

        @JvmStatic
        fun unzipBrand(
            context: Context,
            isProductionDevice: Boolean,
            hardwareType: MiuraCardReaderController.HardwareType
        ): File {
            val location = File(context.cacheDir, "Miura")
            val directory = getBrandDirectory(isProductionDevice, hardwareType)
            unzipAsset("${directory}MiuraBrandConfig.zip", location, context)
            return location
        }

        private fun unzipAsset(zipFilePath: String, location: File, context: Context) {
            val size = 4096
            val buffer = ByteArray(size)

            try {
                location.mkdirs()
                val zipFileInputStream = context.assets.open(zipFilePath)
                val zipInputStream = ZipInputStream(zipFileInputStream)

                var entry: ZipEntry?
                var fileOutputStream: FileOutputStream?
                while (zipInputStream.nextEntry.also { entry = it } != null) {
                    // Directory entries can be skipped because each file's parent folders are
                    // created from its own path below.
                    if (entry!!.isDirectory) {
                        continue
                    }
                    val file = File(location, entry!!.name)
                    // Rejects an entry whose resolved path leaves the target folder, such as ../x.
                    // The exception is caught below and ends extraction, and files already written
                    // stay.
                    if (!file.canonicalPath.startsWith(location.canonicalPath)) {
                        throw SecurityException("Path could not be validated")
                    }
                    if (file.parentFile != null) {
                        file.parentFile!!.mkdirs()
                    }
                    fileOutputStream = FileOutputStream(file)

                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while (true) {
                        val count = zipInputStream.read(buffer)
                        if (count <= 0) {
                            break
                        }
                        fileOutputStream.write(buffer, 0, count)
                        fileOutputStream.flush()
                    }

                    zipInputStream.closeEntry()
                    fileOutputStream.close()
                }
                zipInputStream.close()
            } catch (ignore: Exception) {
            }
        }

        @JvmStatic
        @Synchronized
        fun loadBrandConfiguration(
            brand: String?,
            isProductionDevice: Boolean,
            context: Context,
            hardwareType: MiuraCardReaderController.HardwareType
           ): MiuraConfiguration? {
            // A null brand returns null without touching the cache.
            if (brand == null) return null

            val directory = getBrandDirectory(isProductionDevice, hardwareType)
            val filePath = "${directory}MiuraBrandConfig.json"

            if (sMiuraBrandConfiguration == null || sMiuraBrandConfigurationFilePath != filePath) {
                sMiuraBrandConfigurationFilePath = filePath
                sMiuraBrandConfiguration = readAssetFile(filePath, context)
            }

            // Only brand is matched here, since environment and hardware type choose the file. The
            // first entry listing the brand wins.
            for (configuration in sMiuraBrandConfiguration!!) {
                if (configuration.brands != null) {
                    for (configBrand in configuration.brands!!) {
                        if (configBrand == brand) {
                            return configuration.shallowCopy()
                        }
                    }
                }
            }
            return null
        }
    }
}
