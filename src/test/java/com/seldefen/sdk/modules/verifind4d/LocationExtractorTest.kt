/*
 * Checks that LocationExtractor still delivers updates after one start and stop cycle. It starts
 * and stops with an empty callback, starts again with a recording callback, and feeds locations
 * until one arrives. The first value received must be the one fed after the restart.
 */
package com.seldefen.sdk.modules.verifind4d

import com.seldefen.sdk.data.models.verifind4d.LocationData
import com.seldefen.sdk.modules.verifind4d.providers.location.LocationExtractor
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Location updates through LocationExtractor. */
@RunWith(RobolectricTestRunner::class)
class LocationExtractorTest : TrackingTestBase() {

    @Test
    fun updatesStartedAgainAfterAStop_areDelivered() {
        val extractor = LocationExtractor(app)
        // This first start and stop cycle, with a callback that ignores updates, sets up the
        // restart case.
        extractor.startLocationUpdates(1000L) {}
        extractor.stopLocationUpdates()

        // A thread-safe list, so the callback can add while the polling loop reads.
        val received = CopyOnWriteArrayList<LocationData?>()
        extractor.startLocationUpdates(1000L) { received.add(it) }
        waitUntil("an update after the restart") {
            // Fed on each poll, so an update is sent whenever the restarted listener is ready.
            simulateLocation(6.6, 3.4)
            received.isNotEmpty()
        }
        extractor.stopLocationUpdates()
        // 6.6 differs from the default latitude, so this proves the value came through the
        // restarted listener.
        assertEquals(6.6, received.first()!!.latitude, 1e-9)
    }
}
