/*
 * Lets Glide key cached images by a string: the string's UTF-8 bytes feed the disk cache digest,
 * and equals and hashCode compare the string itself, so signatures built from equal strings match.
 */
package com.prinetra.app.common_util.helper

import com.bumptech.glide.load.Key

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * A cache key signature based on an arbitrary, non-null string value.
 */
class StringSignature(private val signature: String?) : Key {
    /**
     * Null is rejected at construction, which lets the later !! uses always succeed.
     */
    init {
        if (null == signature) {
            throw NullPointerException("Signature cannot be null!")
        }
    }

    override fun updateDiskCacheKey(digest: MessageDigest) {
        try {
            digest.update(signature!!.toByteArray(Charset.forName("UTF-8")))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a StringSignature.
        if (null == other || StringSignature::class.java != other.javaClass) return false
        val that = other as StringSignature
        return signature == that.signature
    }

    override fun hashCode(): Int {
        return signature!!.hashCode()
    }

    override fun toString(): String {
        return "StringSignature{signature='$signature'}"
    }
}
