// Plain stand-in for the billing service (the payment provider behind the checkout's callables): it hands out
// a payment page and always answers that no payment was received. Nothing here reports a payment as paid.
package com.google.firebase.functions

internal object Billing {
    private var reference: String? = null

    val callables = mapOf<String, (Any?) -> Any?>(
        "createPaymentLink" to { _ ->
            val id = "plink_${System.nanoTime()}".also { reference = it }
            mapOf("url" to "https://pay.invalid/$id", "reference" to id)
        },
        "checkPayment" to { _ -> mapOf("status" to "unpaid", "reference" to reference) },
    )
}
