// Stand-in for the FaceTec SDK's FaceTecCustomization (com.facetec.sdk, not public, can't be had
// here), with only the static text overrides and the colours the SeldeFen SDK sets (its
// FacetecThemer). No FaceTec screen is ever shown by the stand-in (its licence check never passes),
// so the texts and colours are only held.
package com.facetec.sdk;

public final class FaceTecCustomization {

    /** Colours of the guidance screens' buttons. */
    public static final class GuidanceCustomization {
        public int buttonBackgroundNormalColor;
        public int buttonBackgroundHighlightColor;
        public int buttonBackgroundDisabledColor;
    }

    /** Colour of the frame around the session screens. */
    public static final class FrameCustomization {
        public int backgroundColor;
    }

    public final GuidanceCustomization guidanceCustomization = new GuidanceCustomization();
    public final FrameCustomization frameCustomization = new FrameCustomization();

    public FaceTecCustomization() {}

    /**
     * Upload texts, in the order the caller passes them: five groups of (uploading, still uploading,
     * upload complete, processing) for the front of the ID, its back, the user-confirmed info, the
     * NFC details and the ID details.
     */
    public static void setIDScanUploadMessageOverrides(
            String frontUploading, String frontStillUploading, String frontUploadComplete, String frontProcessing,
            String backUploading, String backStillUploading, String backUploadComplete, String backProcessing,
            String confirmedInfoUploading, String confirmedInfoStillUploading, String confirmedInfoUploadComplete, String confirmedInfoProcessing,
            String nfcUploading, String nfcStillUploading, String nfcUploadComplete, String nfcProcessing,
            String idDetailsUploading, String idDetailsStillUploading, String idDetailsUploadComplete, String idDetailsProcessing) {
    }

    /**
     * Result screen texts, in the order the caller passes them: five for the sides of an ID, two
     * for a passport, one for the user confirmation, one for NFC, four retry texts, and one for
     * uploaded ID details.
     */
    public static void setIDScanResultScreenMessageOverrides(
            String idSide1, String idSide2, String idSide3, String idSide4, String idSide5,
            String passport1, String passport2,
            String userConfirmation,
            String nfc,
            String retryFaceDidNotMatch, String retryIdNotFullyVisible, String retryTextNotLegible, String retryIdTypeMismatch,
            String idDetailsUploaded) {
    }
}
