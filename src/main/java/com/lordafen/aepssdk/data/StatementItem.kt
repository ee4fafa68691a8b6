package com.lordafen.aepssdk.data

/** A row of a mini statement: date, credit or debit (CR/DR), amount and narration. */
data class StatementItem(val date: String?, val txnType: String?, val amount: String?, val narration: String?)
