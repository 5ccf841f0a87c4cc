/*
 * Holds the product IDs returned as the app-unlock SKUs.
 */
package com.tordato.countryradios

object CountryRadiosBillingSkus {

    @JvmStatic
    val APP_UNLOCK_SKUS: List<String> = mutableListOf(
        "pro_upgrade",
        "pro_upgrade_sale"
    )

}
