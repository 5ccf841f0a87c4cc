/*
 * Holds one stream URL that can be handed out only once, plus a flag recording whether it played.
 */
package com.garlano.mytuner.dataprovider.db.objects;

public class URLWrapper {
    private static final String TAG = URLWrapper.class.getSimpleName();

    private String singleURL;
    private boolean mDidPlay = false;
    private boolean getterWasCalled = false;

    public URLWrapper(String url) { singleURL = url; }

    public boolean didPlay() { return mDidPlay; }
    /**
     * The first call returns the URL and marks the wrapper used; every later call returns null,
     * and wasUsed then reports true.
     */
    public String getSingleURL() {
        if (getterWasCalled) {
            return null;
        }

        getterWasCalled = true;

        return singleURL;
    }

    public void setDidPlay(boolean didPlay) { mDidPlay = didPlay; }

    public boolean wasUsed() {
        return getterWasCalled;
    }
}
