/*
 * Verifies store purchase signatures. verifyPurchase rejects empty inputs, builds an RSA public
 * key from the Base64 X.509 key, then checks a SHA1withRSA signature over the signed data's bytes.
 * A bad key throws IOException, while a bad signature or any verification error returns false.
 */
package com.garlano.coreprovider.billing.security

import android.util.Base64
import java.io.IOException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that purchase data was signed by the store with the app's key.
 */
object Security {
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /**
     * @param base64PublicKey the app's public key from the store, Base64 X.509
     * @throws IOException when the key can't be read
     */
    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Any empty argument counts as unverified, and the key is never parsed.
        if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            return false
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature)
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: Exception) {
            // Every failure to decode or parse the key comes out as IOException, the only
            // exception verifyPurchase declares.
            throw IOException("Invalid key specification", e)
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            // Signature text that isn't valid Base64 means not verified, not an error.
            return false
        }
        return try {
            Signature.getInstance(SIGNATURE_ALGORITHM).run {
                initVerify(publicKey)
                // Kotlin's toByteArray uses UTF-8, so the check runs over the UTF-8 bytes of
                // signedData.
                update(signedData.toByteArray())
                verify(signatureBytes)
            }
        } catch (e: Exception) {
            false
        }
    }
}
