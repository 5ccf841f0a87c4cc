package com.garlano.ituner.media.service2

import android.content.Context
import android.os.Process
import androidx.annotation.XmlRes
import org.xmlpull.v1.XmlPullParser

/**
 * Tells which apps may browse the service: the app itself, the system, and the packages listed
 * (`<caller package="..."/>`) in the given XML resource, when they really run under the calling uid.
 */
class PackageValidator(context: Context, @XmlRes xmlResId: Int) {

    private val packageManager = context.packageManager
    private val allowedPackages = mutableSetOf<String>()

    init {
        val parser = context.resources.getXml(xmlResId)
        // Only caller tags with a package attribute count; other tags are skipped.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "caller") {
                parser.getAttributeValue(null, "package")?.let { allowedPackages += it }
            }
        }
        parser.close()
    }

    fun isKnownCaller(callingPackage: String, callingUid: Int): Boolean {
        // The app itself and the system get in without a list entry.
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID) return true
        // The package must belong to the calling uid, so naming a listed package isn't enough on
        // its own.
        return callingPackage in allowedPackages &&
            packageManager.getPackagesForUid(callingUid)?.contains(callingPackage) == true
    }
}
