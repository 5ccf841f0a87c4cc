package com.garlano.coreprovider.billing

/**
 * Log tag used by the Google billing implementation.
 */
private const val TAG = "BillingGoogle"
