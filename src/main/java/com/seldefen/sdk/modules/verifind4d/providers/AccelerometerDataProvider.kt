/*
 * Listens to the default accelerometer and keeps only the latest x, y and z reading in
 * accelerometerData, which callers poll. startListening registers at the normal sensor delay and
 * stopListening unregisters. Between those calls, onSensorChanged drops any event that arrives
 * within 200 ms of the last kept one. If the device has no sensor service, the null-safe calls
 * skip registration and accelerometerData stays null.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.seldefen.sdk.data.models.verifind4d.AccelerometerData

class AccelerometerDataProvider(context: Context) : TrackingDataProvider(), SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL //3
    private var lastSampleTime: Long = 0
    var accelerometerData: AccelerometerData? = null
        private set

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        try {
            val currentTime = System.currentTimeMillis()
            // For example, with the last kept reading at 1000 ms, an event at 1150 ms gives 150 <
            // 200 and is skipped. An event at 1200 ms is kept and becomes the new reference time.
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

            accelerometerData = AccelerometerData(x, y, z)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Handle accuracy changes if needed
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
