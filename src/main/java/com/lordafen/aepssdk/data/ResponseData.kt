package com.lordafen.aepssdk.data

/** The details of a processed transaction: the account balance and, for a mini statement, its rows. */
data class ResponseData(val balance: String?, val mini_statement: List<StatementItem>?)
