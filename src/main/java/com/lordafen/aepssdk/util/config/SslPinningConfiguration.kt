package com.lordafen.aepssdk.util.config

/** Whether the module pins its server's certificate, the server's domain and the pins (sha256/...). */
data class SslPinningConfiguration(val enabled: Boolean, val domain: String, val pins: List<String>)
