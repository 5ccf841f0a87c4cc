/*
 * Reads the podcast detail screen's podcast argument from a Bundle. fromBundle requires the
 * "argPodcast" key, a Podcast type that is Parcelable or Serializable, and a non-null value;
 * otherwise it throws.
 */
package com.tordato.countryradios.screens.podcasts

import android.os.Bundle
import android.os.Parcelable

import com.garlano.mytuner.dataprovider.db.objects.Podcast

import java.io.Serializable

/**
 * @property argPodcast Variable `argPodcast` type should be `Podcast`.
 */
data class PodcastDetailFragmentArgs(
    val argPodcast: Podcast
) {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PodcastDetailFragmentArgs {
            // The bundle's class loader is set before anything is read, so that stored Parcelable
            // values can be rebuilt with this app's classes.
            bundle.classLoader = PodcastDetailFragmentArgs::class.java.classLoader
            return if (bundle.containsKey("argPodcast")) {
                // This check is done at runtime on Podcast's class. If Podcast implements neither
                // interface, UnsupportedOperationException is thrown even when the key is present.
                if (Parcelable::class.java.isAssignableFrom(Podcast::class.java) ||
                    Serializable::class.java.isAssignableFrom(Podcast::class.java)) {
                    val argPodcast = bundle.get("argPodcast") as Podcast?
                    if (argPodcast != null) {
                        PodcastDetailFragmentArgs(
                            argPodcast
                        )
                    } else {
                        throw IllegalArgumentException("Argument \"argPodcast\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Podcast::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"argPodcast\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
