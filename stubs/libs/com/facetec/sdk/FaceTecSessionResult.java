// Stand-in for the FaceTec SDK's FaceTecSessionResult (com.facetec.sdk, not public, can't be had here).
// Opaque: the SeldeFen SDK only passes it through or keeps it in the Serializable FacetecObjects,
// and calls no member of it. Only the SDK makes one (never, in this stand-in).
package com.facetec.sdk;

import java.io.Serializable;

public class FaceTecSessionResult implements Serializable {
    private static final long serialVersionUID = 1L;

    FaceTecSessionResult() {}
}
