/*
 * Holds the host's start-up settings as read-only values. Only the nested Builder can create it,
 * because the constructor is private.
 */
package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.RetailerDetail

/**
 * What the host app starts the module with: the device checks it asks for, the server's
 * certificate pinning and the retailer.
 */
class AepsConfiguration private constructor(
    val doRootCheck: Boolean,
    val doTestDeviceCheck: Boolean,
    val doVersionCheck: Boolean,
    val sslPinning: SslPinningConfiguration?,
    val retailerDetail: RetailerDetail?
) {

    /**
     * Each device check defaults to on, and pinning and retailer default to null. A bare build()
     * therefore asks for all three checks, with no pinning and no retailer. Each setter returns
     * the builder so calls can be chained.
     */
    class Builder {
        private var doRootCheck = true
        private var doTestDeviceCheck = true
        private var doVersionCheck = true
        private var sslPinning: SslPinningConfiguration? = null
        private var retailerDetail: RetailerDetail? = null

        fun doRootCheck(check: Boolean) = apply { doRootCheck = check }
        fun doTestDeviceCheck(check: Boolean) = apply { doTestDeviceCheck = check }
        fun doVersionCheck(check: Boolean) = apply { doVersionCheck = check }
        fun sslPinning(pinning: SslPinningConfiguration) = apply { sslPinning = pinning }
        fun retailerDetail(retailer: RetailerDetail) = apply { retailerDetail = retailer }

        fun build() = AepsConfiguration(doRootCheck, doTestDeviceCheck, doVersionCheck, sslPinning, retailerDetail)
    }
}
