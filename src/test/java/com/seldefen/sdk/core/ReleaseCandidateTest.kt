/*
 * Checks RC lookups: the earliest release carrying a feature, null for an unknown feature, and
 * hasFeatures being true only when a release has every listed feature.
 */
package com.seldefen.sdk.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ReleaseCandidateTest {
    @Test
    fun earliestReleaseWithAFeatureAndFeatureChecks() {
        assertEquals("1.1.40", RC.getCandidateWithFeature(FEATURE_VERIFIND_4D)?.versionName)
        assertNull(RC.getCandidateWithFeature("ft.unknown"))
        assertTrue(RC.release26.hasFeatures(FEATURE_VERIFIND_4D, FEATURE_WORKFLOW))
        assertFalse(RC.release26.hasFeatures(FEATURE_WORKFLOW, "ft.unknown"))
    }
}
