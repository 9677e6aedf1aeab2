package com.seldefen.sdk.modules.collection

/**
 * The identity types whose number the host may pass in inputData.identity to prefill an idNumber
 * field (the value also has to appear in the product code, e.g. "nin" in "verify_nin").
 */
enum class IdentityProductCode(val value: String) {
    BVN("bvn"),
    NIN("nin"),
    VNIN("v_nin"),
    DRIVERS_LICENSE("drivers_license"),
    VOTERS_CARD("voters_card"),
    NUBAN("nuban"),
    TIN("tin"),
    CAC("cac"),
    LICENSE_PLATE("license_plate")
}
