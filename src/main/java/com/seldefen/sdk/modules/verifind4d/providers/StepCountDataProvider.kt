/*
 * Listens to the step counter sensor and stores the latest count in stepCountData. startListening
 * registers and stopListening unregisters, and samplingPeriod is a public var that is read only
 * when registration happens.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import com.seldefen.sdk.data.models.verifind4d.StepCountData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StepCountDataProvider(context: Context) : TrackingDataProvider(), SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val stepSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    var samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL //3
    var stepCountData: StepCountData? = null
        private set

    override fun onSensorChanged(event: SensorEvent?) {
        debugLog("step count sensor event onSensorChanged")

        if (event == null) return

        var str = StringBuilder()
        // An event with an empty values array counts as 0 steps. The float count is later
        // truncated to Int.
        val stepCount = event.values.firstOrNull() ?: 0f
        str.append("-> Step count: $stepCount")
        // Wall-clock boot time equals now minus the time since boot. event.timestamp is treated as
        // nanoseconds since boot, so 5,000,000,000 adds 5,000 ms to the boot time.
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val eventTimestamp = bootTime + event.timestamp / 1000000
        val formattedTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(eventTimestamp)
        str.append("\n")
        str.append("-> Sensor event is triggered at $formattedTime")

        // The stored Date is the computed boot time, not the event time.
        stepCountData = StepCountData(stepCount.toInt(), Date(bootTime))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun startListening() {
        sensorManager?.registerListener(this, stepSensor, samplingPeriod)
    }

    override fun stopListening() {
        sensorManager?.unregisterListener(this, stepSensor)
    }

}
