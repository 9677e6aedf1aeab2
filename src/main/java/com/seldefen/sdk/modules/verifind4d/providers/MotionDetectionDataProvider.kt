/*
 * Listens to the default accelerometer and turns each kept reading into a yes/no motion flag in
 * motionDetectionData, which callers poll and which reflects only the latest kept reading.
 * Registration, the normal sensor delay and the 200 ms drop window work as in the accelerometer
 * provider. Motion is judged against per-axis reference values that start at 0 and move only when
 * their own axis changes by more than the threshold.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.seldefen.sdk.data.models.verifind4d.MotionDetectionData

class MotionDetectionDataProvider(context: Context) : TrackingDataProvider(), SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL //3
    /**
     * Because the references start at 0, the first kept reading reports motion on any axis whose
     * magnitude exceeds 0.1. Gravity on a resting device is enough to do this.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var lastZ: Float = 0f
    var motionDetectionData: MotionDetectionData? = null
        private set
    private var lastSampleTime: Long = 0

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        try {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastSampleTime < 200) {
                return // Skip this sample if not time yet
            }
            lastSampleTime = currentTime
            var x = 0.0f
            var y = 0.0f
            var z = 0.0f
            // A missing axis keeps its default of 0
            try {
                x = event.values[0]
            } catch (e: Exception) {
            }
            try {
                y = event.values[1]
            } catch (e: Exception) {
            }
            try {
                z = event.values[2]
            } catch (e: Exception) {
            }

            // Calculate the difference between consecutive readings
            val deltaX = Math.abs(x - lastX)
            val deltaY = Math.abs(y - lastY)
            val deltaZ = Math.abs(z - lastZ)

            // Define a threshold for motion detection
            val motionThreshold = 0.1

            // An axis whose delta exceeds the threshold indicates motion and updates its last value
            var isMotionDetected = false
            // A reference moves only past the threshold, so slow drift builds up until its total
            // distance from the reference exceeds 0.1. For example, with reference 0.0, a reading
            // of 0.06 reports no motion. A following reading of 0.12 gives delta 0.12 and reports
            // motion.
            if (deltaX > motionThreshold) {
                lastX = x
                isMotionDetected = true
            }
            if (deltaY > motionThreshold) {
                lastY = y
                isMotionDetected = true
            }
            if (deltaZ > motionThreshold) {
                lastZ = z
                isMotionDetected = true
            }

            motionDetectionData = MotionDetectionData(isMotionDetected)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun startListening() {
        try {
            sensorManager?.registerListener(this, accelerometer, samplingPeriod)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stopListening() {
        sensorManager?.unregisterListener(this, accelerometer)
    }

    companion object
}
