/*
 * Builds a one-shot DeviceInfoData snapshot holding model, OS release, screen size, a CPU
 * description, internal storage size, the current network transport and whether eight sensor types
 * exist. getAllDeviceInfo drives the work: it calls describeScreenSize, getProcessorType and
 * getSensor, and formats the storage size itself. Every field is a String, and the sensor fields
 * are "YES" or "NO".
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.seldefen.sdk.data.models.verifind4d.DeviceInfoData

class DeviceDetailsHelper(private val context: Context) {

        fun getAllDeviceInfo(): DeviceInfoData {
            val model = Build.MODEL
            val version = Build.VERSION.RELEASE
            val screenSize = "${describeScreenSize()}"
            val processor = getProcessorType()

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Cellular is tested before WiFi, so a network with both transports reports "Mobile".
            // No active network gives "none", and any other transport gives "Device Offline".
            val networkType = if (network == null) "none" else if (network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                "Mobile"
            } else if (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                "WiFi"
            } else "Device Offline"
            val statFs = StatFs(Environment.getDataDirectory().path)
            val blockSize = statFs.blockSizeLong
            // Check for the unit and return the APPROPRIATE value.
            val totalBlocks = statFs.blockCountLong

            var storageCapacityStringValue : String

            var storageCapacity = blockSize * totalBlocks // Size Of internal storage.
            var unit : String? = null


            // The size is divided by 1024 at most twice, with truncation, so the unit is none, KB
            // or MB. For example, 64,000,000,000 bytes becomes 62,500,000 KB and then 61,035 MB.
            // Values under 1024 keep a null unit.
            if (storageCapacity >= 1024) {
                storageCapacity /= 1024 // Size in KB.
                if (storageCapacity >= 1024) {
                    storageCapacity /= 1024 // Size in MB.
                    unit = "MB"
                }else{
                    unit="KB"
                }
            }
            storageCapacityStringValue = storageCapacity.toString()

            val formattedNumber = StringBuilder(storageCapacityStringValue)
            // Commas are inserted from the right every three digits. For 61035, index 2 gives
            // 61,035; the index then drops to -1 and the loop stops. Keeping the index above 0
            // prevents a leading comma. The unit is appended with no space, giving 61,035MB.
            var lastIndex = formattedNumber.length - 3
            while (lastIndex > 0) {
                formattedNumber.insert(lastIndex, ',')
                lastIndex -= 3
            }

            if(unit != null) {
                formattedNumber.append(unit.toString())
            }

            storageCapacityStringValue = formattedNumber.toString()

            // Each flag is "YES" when a default sensor of that type exists and "NO" when getSensor
            // returns null.
            val sensorMagnetometer = getSensor(Sensor.TYPE_MAGNETIC_FIELD)?.run{ "YES"} ?: "NO"
            val sensorBarometer = getSensor(Sensor.TYPE_PRESSURE)?.run{ "YES"} ?: "NO"
            val sensorAccelerometer = getSensor(Sensor.TYPE_ACCELEROMETER)?.run{ "YES"} ?: "NO"
            val sensorStepCounter = getSensor(Sensor.TYPE_STEP_COUNTER)?.run{ "YES"} ?: "NO"
            val sensorGyroscope = getSensor(Sensor.TYPE_GYROSCOPE)?.run{ "YES"} ?: "NO"
            val sensorLightMeter = getSensor(Sensor.TYPE_LIGHT)?.run{ "YES"} ?: "NO"
            val sensorProximity = getSensor(Sensor.TYPE_PROXIMITY)?.run{ "YES"} ?: "NO"
            val sensorGravity = getSensor(Sensor.TYPE_GRAVITY)?.run{ "YES"} ?: "NO"

            return DeviceInfoData(
                product_model = model,
                os_version = version,
                screen_size = screenSize,
                processor = processor,
                storage = storageCapacityStringValue,
                network_type = networkType,
                sensor_magnetometer = sensorMagnetometer,
                sensor_barometer = sensorBarometer,
                sensor_accelerometer = sensorAccelerometer,
                sensor_step_counter = sensorStepCounter,
                sensor_gyroscope = sensorGyroscope,
                sensor_light_meter = sensorLightMeter,
                sensor_proximity = sensorProximity,
                sensor_gravity = sensorGravity,
                )
        }

        private fun describeScreenSize(): String {
            val size = ScreenResolution.getScreenSize(context)
            return "${size.width} X ${size.height}"
        }

        fun getManufacturer(): String {
            return Build.MANUFACTURER
        }

        /**
         * Runs cat on /proc/cpuinfo and collects its output in 1024-byte chunks. It then keeps
         * only the vendor_id, model name, Processor and Hardware lines.
         */
        fun getProcessorType(): String {
            var cpuInfo = ""
            try {
                val cmd = arrayOf("/system/bin/cat", "/proc/cpuinfo")
                val process = ProcessBuilder(*cmd).start()

                val output = process.inputStream
                val byteArray = ByteArray(1024)

                val stringBuilder = StringBuilder()

                var count = output.read(byteArray)
                while (count != -1) {
                    stringBuilder.append(String(byteArray, 0, count))
                    count = output.read(byteArray)
                }
                cpuInfo = stringBuilder.toString()
                output.close()

            } catch (e: Exception) {
                e.printStackTrace()
                // On failure, the error text is parsed below like cpuinfo output instead of being
                // returned directly.
                cpuInfo = e.localizedMessage ?: "Couldn't get processor details"
            }
            val properties = listOf("vendor_id", "model name", "Processor", "Hardware")
            var map = HashMap<String, String>()
            // Each line is split on colons; the first part is the key and the last part is the
            // value, so a value containing a colon keeps only its final segment. A key found on
            // several lines keeps its last value.
            for (line in cpuInfo.split("\n")) {
                val pair = line.split(":")
                if (properties.contains(pair.first().trim())) {
                    map[pair.first().trim()] = pair.last().trim()
                }
            }
            // Values are joined in HashMap iteration order, not in the order of the properties
            // list.
            return map.values.joinToString(", ")
        }

        /**
         * The non-null cast needs the sensor service to exist, otherwise it throws.
         */
        private fun getSensor(sensorType: Int) : Sensor? {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            return sensorManager.getDefaultSensor(sensorType)
        }

        companion object {
            const val NO = "NO"
            const val YES = "YES"
        }

}
