/*
 * Builds a fixed, ordered history of release candidates the first time the RC object is touched,
 * and lets callers find the oldest release that carries a given feature string. Each release's
 * feature list is a new copy of the previous release's list plus its own additions, so feature
 * sets only grow along the chain. Every ReleaseCandidate constructor adds the new object to
 * RC.candidates, which is why the init block fills that list without calling add itself.
 * getCandidateWithFeature scans that list in creation order, and only the last two releases are
 * kept as named properties.
 */
package com.seldefen.sdk.core

/**
 * As a Kotlin object, its property initializer and init block run once, in source order, on first
 * access from any code, including from a ReleaseCandidate being built elsewhere.
 */
object RC {
    /**
     * Shared, publicly mutable registry filled by ReleaseCandidate's constructor. It must stay
     * declared above the init block, because the constructors called there add to it while RC is
     * still initializing, and a later declaration would leave it unassigned at that point. After
     * init it holds 25 entries, with collectionOnly first and release26 last; any candidate built
     * elsewhere is appended after them.
     */
    val candidates: MutableList<ReleaseCandidate> = arrayListOf()

    /**
     * Returns the first registered candidate whose features hold an entry equal to targetFeature,
     * or null when none does, including when the list is empty. Because each release copies all
     * earlier features, this is the oldest release that carries the feature: FEATURE_WORKFLOW
     * first appears in release3_workflow_v1, while FEATURE_VERIFIND_FOR_COLLECTION gives
     * collectionOnly. Matching is exact, so the free-text entries must be passed character for
     * character.
     */
    fun getCandidateWithFeature(targetFeature: String): ReleaseCandidate? {
        candidates.forEach { candidate ->
            if (candidate.features.contains(targetFeature)) {
                // forEach is inline, so this return exits getCandidateWithFeature itself and ends
                // the scan at the first match.
                return candidate
            }
        }
        return null
    }

    /**
     * Assigned once in init; the other releases can only be reached through candidates.
     */
    val release25: ReleaseCandidate

    val release26: ReleaseCandidate

    /**
     * Builds the chain oldest first. Each release reads its predecessor's features, so the
     * statements cannot be reordered. Running feature totals are 1 for collectionOnly, 4 for
     * release3, 7 for release4 and 9 for release5, rising to 40 in release26.
     */
    init {
        val collectionOnly = ReleaseCandidate(
            tag = "collectionOnly",
            versionName = "1.0.1",
            features = arrayListOf(
                    FEATURE_VERIFIND_FOR_COLLECTION,
                )
        ).also {
            // releaseDate is set after the constructor has already registered the object. It lands
            // on the same instance that candidates holds, but it is null during construction.
            it.releaseDate = "2023-04-23"
        }

        // plus builds a new ArrayList holding the predecessor's entries followed by the new ones,
        // which is why the cast succeeds and the earlier release's list stays unchanged. Here 1
        // inherited feature plus 3 new ones gives 4.
        val release3 = ReleaseCandidate(
            tag = "release3_workflow_v1",
            versionName = "1.1.0",
            features = (collectionOnly.features + arrayListOf(
                    FEATURE_WORKFLOW,
                    FEATURE_AUTHENTICATION,
                    FEATURE_VERIFIND_FOR_WORKFLOW
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2023-05-31"
        }

        // The three additions repeat release3's entries, so release4 holds each of them twice, 7
        // entries in all. Lookups based on contains and hasFeatures are unaffected, and
        // getCandidateWithFeature still returns release3_workflow_v1 for these features.
        val release4 = ReleaseCandidate(
            tag = "release4_workflow",
            versionName = "1.1.1",
            features = (release3.features + arrayListOf(
                    FEATURE_WORKFLOW,
                    FEATURE_AUTHENTICATION,
                    FEATURE_VERIFIND_FOR_WORKFLOW
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2023-07-05"
        }

        val release5 = ReleaseCandidate(
            tag = "release5_whitelabel",
            versionName = "1.1.2",
            features = (release4.features + arrayListOf(
                    FEATURE_WHITELABEL,
                    FEATURE_TRACK_FACETEC_VERSION
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2023-07-21"
        }

        // From here on, most additions are free-text strings rather than FEATURE_ constants. They
        // are still stored and matched like any other feature.
        val release6 = ReleaseCandidate(
            tag = "release6_connectTimeout",
            versionName = "1.1.31",
            features = (release5.features + arrayListOf(
                    "increased_connect_timeout_5_mins"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2023-08-03"
        }

        val release7 = ReleaseCandidate(
            tag = "release7_fixFacetecCustomization",
            versionName = "1.1.32",
            features = (release6.features + arrayListOf(
                    "fix_facetec_customization_for_whitelabel"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2023-08-20"
        }

        val release8 = ReleaseCandidate(
            tag = "release8_verifind4d",
            versionName = "1.1.40",
            features = (release7.features + arrayListOf(
                    FEATURE_VERIFIND_4D,
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2023-09-26"
        }

        val release9 = ReleaseCandidate(
            tag = "release9",
            versionName = "1.1.43",
            features = (release8.features + arrayListOf(
                    "hide/show applicant data form",
                    "callback listener for flowRequestId",
                    "Upgraded facetec version 9.6.68"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2024-04-23"
        }

        val release10 = ReleaseCandidate(
            tag = "release10",
            versionName = "1.1.44",
            features = (release9.features + arrayListOf(
                    "\"scanResult is required\" error fix"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2024-05-02"
        }

        val release11 = ReleaseCandidate(
            tag = "release11",
            versionName = "1.1.45",
            features = (release10.features + arrayListOf(
                    "Phone validation error for (0911) fix - hbb20:ccp lib update"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2024-06-07"
        }

        val release12 = ReleaseCandidate(
            tag = "release12",
            versionName = "1.2.0",
            features = (release11.features + arrayListOf(
                    "Project updated Android 13 (api33) - Android 14 (api34)"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2024-07-02"
        }


        val release13 = ReleaseCandidate(
            tag = "release13",
            versionName = "1.2.1",
            features = (release12.features + arrayListOf(
                    "Property Implementation",
                    "Added ExtraData for pluto usage"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2024-11-04"
        }


        val release14 = ReleaseCandidate(
            tag = "release14",
            versionName = "1.2.2",
            features = (release13.features + arrayListOf(
                    "Camera permission bug fix"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2024-11-08"
        }

        val release15 = ReleaseCandidate(
            tag = "release15",
            versionName = "1.3.0",
            features = (release14.features + arrayListOf(
                    "Facetec upgrade from 9.6.68 to 9.7.37",
                    "Updated from 14 (Api 34) to Android 15 (Api 35)"
                )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-01-31"
        }

        val release16 = ReleaseCandidate(
            tag = "release16",
            versionName = "1.3.1",
            features = (release15.features + arrayListOf(
                "SDK prefills Identity number for Identity Verification"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-02-07"
        }

        val release17 = ReleaseCandidate(
            tag = "release17",
            versionName = "1.3.2",
            features = (release16.features + arrayListOf(
                "Unable to stop tracking service crash/error"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-03-14"
        }

        val release18 = ReleaseCandidate(
            tag = "release18",
            versionName = "1.3.3",
            features = (release17.features + arrayListOf(
                "Move camera and Read_Media permission to host app."
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-03-27"
        }

        val release19 = ReleaseCandidate(
            tag = "release19",
            versionName = "1.3.4",
            features = (release18.features + arrayListOf(
                "(Fix) International phone number from host app"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-03-28"
        }

        val release20 = ReleaseCandidate(
            tag = "release20",
            versionName = "1.3.5",
            features = (release19.features + arrayListOf(
                "min SDK reduction to 23 from 28",
                "Alternative usage implementation from Read_Media_Images permission issues"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-04-07"
        }

        val release21 = ReleaseCandidate(
            tag = "release21",
            versionName = "1.3.6",
            features = (release20.features + arrayListOf(
                "Show/hide applicant form based on Organization's \"displayApplicantForm\" preference",
                "(Fix) Revert libs that are not obfuscation-backward-compatible"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-04-12"
        }

        val release22 = ReleaseCandidate(
            tag = "release22",
            versionName = "1.3.7",
            features = (release21.features + arrayListOf(
                "Checks for international phone number format"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-04-13"
        }

        val release23 = ReleaseCandidate(
            tag = "release23",
            versionName = "1.3.8",
            features = (release22.features + arrayListOf(
                "(Fix) \"+\" sign being discarded from SeldeFenParams applicant phone number in Workflow mode",
                "(Fix) Foreground permission issue on Android 14/15.",
                "Foreground permissions moved away from the sdk and now to be included in the host app manifest if needed by the SeldeFen product flow"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-04-16"
        }

        val release24 = ReleaseCandidate(
            tag = "release24",
            versionName = "1.3.9",
            features = (release23.features + arrayListOf(
                "(Fix) LGA is not displayed when passed from the host app.",
                "Validate: If the host app provides Address State, LGA must also be provided."
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-05-13"
        }

        // Assigns the declared property instead of a local, so this release stays readable as
        // RC.release25. It holds 38 features.
        release25 = ReleaseCandidate(
            tag = "release25",
            versionName = "1.4.0",
            features = (release24.features + arrayListOf(
                "(Fix) Bvn prefilling."
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-05-22"
        }

        // Built from release25's list, so release25 must be assigned first. With 2 additions, it
        // holds all 40 features.
        release26 = ReleaseCandidate(
            tag = "release26",
            versionName = "1.4.1",
            features = (release25.features + arrayListOf(
                "Ui upgrade.",
                "Liveness Instruction Screens"
            )) as ArrayList<String>
        ).also {
            it.releaseDate = "2025-05-28"
        }
    }
}
