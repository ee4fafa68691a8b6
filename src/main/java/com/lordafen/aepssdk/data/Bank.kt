package com.lordafen.aepssdk.data

/** A bank AEPS reaches, by its name and issuer identification number (IIN). */
data class Bank(val bank_name: String?, val bank_iin: String?)
