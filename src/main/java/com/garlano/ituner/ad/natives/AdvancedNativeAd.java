/*
 * Shows a native ad inside this FrameLayout. Each load first fills the view with a randomly chosen
 * in-house promotion, then asks the shared NativeWrapper for a real ad on an IO thread and, on the
 * main thread, swaps in the returned root view with the inflated layout bound to the ad data.
 * inflateAdLayout builds the NativeAdViewFinder that both the in-house path and AdViewBinder read,
 * so the layout resource must contain the ids it looks up. mIsLoading and mDidLoadSuccessfully
 * track the request for canReload, and the CompositeDisposable holds the pending request until
 * onDestroy or the next load clears it.
 */
package com.garlano.ituner.ad.natives;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.coreprovider.ads.natives.NativeWrapper;
import com.garlano.coreprovider.ads.natives.data.NativeAdData;
import com.garlano.coreprovider.ads.natives.data.NativeAdViewFinder;
import com.garlano.ituner.ad.AdManager;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;
import java.util.UUID;

public class AdvancedNativeAd extends FrameLayout {

    private static final String TAG = "AdvancedNativeAd";

    /**
     * Random per-instance id with the sign bit masked off so it is never negative; hashCode is
     * derived from it.
     */
    private final long mAdId = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    private boolean mIsLoading = false;
    private boolean mDidLoadSuccessfully = false;
    /**
     * Read on every inflation, so a new value from setLayoutResource takes effect at the next
     * startLoading or populateWithRandomInHouse.
     */
    private int mLayoutResource = R.layout.native_ad;
    /**
     * Taken from AdManager once, when the view is constructed, and reused for every load.
     */
    private NativeWrapper mNativeWrapper = AdManager.getInstance().getNativeWrapper();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public AdvancedNativeAd(Context context) {
        super(context);
    }

    public AdvancedNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedNativeAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdvancedNativeAd(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True only when no request is in flight and the last one did not succeed, for example after
     * adNotLoaded ran; a pending or successful load returns false.
     */
    public boolean canReload() {
        return !mIsLoading && !mDidLoadSuccessfully;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mAdId).hashCode();
    }

    /**
     * Disposes the pending request so its callbacks no longer touch this view; clear, unlike
     * dispose, leaves the container usable for a later startLoading.
     */
    public void onDestroy() {
        compositeDisposable.clear();
    }

    public void setLayoutResource(int layoutResource) {
        mLayoutResource = layoutResource;
    }

    public void startLoading(final boolean disablePersonalizedAds) {
        final Context context = getContext();
        if(context == null) {
            Log.e(TAG, "context and parent view must not be null!");
            return;
        }

        // An older request is disposed before a new one starts, otherwise a stale success callback
        // could replace the new content.
        compositeDisposable.clear();
        removeAllViews();
        // The in-house promotion is shown straight away as the placeholder until the network ad
        // arrives or fails.
        populateWithRandomInHouse();

        mIsLoading = true;

        // The load runs on the IO scheduler and results come back on the main thread because the
        // callbacks add and remove views. Success, error and completion each clear mIsLoading, but
        // only success marks the ad loaded.
        Disposable adRequestDisposable = mNativeWrapper.loadAd(context, disablePersonalizedAds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadSuccess -> {
                    mIsLoading = false;
                    mDidLoadSuccessfully = true;

                    // A fresh layout is inflated for the real ad; the in-house one shown meanwhile
                    // is not reused.
                    NativeAdViewFinder nativeAdViewFinder = inflateAdLayout(context);

                    // Add native view to its container
                    loadSuccess.getNativeRootView().addView(nativeAdViewFinder.getInflatedView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Add the correct view bindings
                    loadSuccess.getBindViewsToPublisher().invoke(nativeAdViewFinder);

                    // Fills the inflated views with the ad's icon, headline, call to action and
                    // price once the publisher bindings are in place.
                    AdViewBinder.bind(nativeAdViewFinder, loadSuccess.getData());

                    // Replaces the in-house placeholder with the publisher root view, which now
                    // wraps the inflated layout.
                    removeAllViews();
                    addView(loadSuccess.getNativeRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // The overlay is looked up across the whole container and used without a null
                    // check, so the added hierarchy must contain it.
                    View loadingContainer = findViewById(R.id.loading_overlay);
                    loadingContainer.setVisibility(View.GONE);
                }, e -> {
                    Log.e(TAG, "Native ad exception", e);

                    adNotLoaded();
                }, this::adNotLoaded);

        compositeDisposable.add(adRequestDisposable);
    }

    /**
     * Shared by the error and completion callbacks: it hides the overlay and resets both flags so
     * canReload returns true, while the in-house placeholder stays on screen.
     */
    private void adNotLoaded() {
        View loadingContainer = findViewById(R.id.loading_overlay);
        loadingContainer.setVisibility(View.GONE);
        mIsLoading = false;
        mDidLoadSuccessfully = false;
    }

    /**
     * Inflates with this view as parent only to get layout params, then collects views by id; an
     * id absent from the layout yields null, which both binders skip.
     */
    private NativeAdViewFinder inflateAdLayout(Context context) {
        // Inflate the layout without attaching it to this view
        View adView = LayoutInflater.from(context).inflate(mLayoutResource, this, false);

        FrameLayout iconContainer = adView.findViewById(R.id.ad_icon_container);
        ImageView adIcon = adView.findViewById(R.id.appinstall_app_icon);
        FrameLayout mediaViewContainer = adView.findViewById(R.id.ad_media_view_container);
        TextView adHeadline = adView.findViewById(R.id.appinstall_headline);
        View adCallToAction = adView.findViewById(R.id.appinstall_call_to_action);
        TextView adPrice = adView.findViewById(R.id.appinstall_price);

        return new NativeAdViewFinder((ViewGroup) adView, iconContainer, adIcon, mediaViewContainer, adHeadline, adCallToAction, adPrice);
    }

    public static class AdViewBinder {

        private AdViewBinder() {
        }

        /**
         * Every view from the finder is optional; a null one is skipped, so a layout may omit any
         * of them.
         */
        public static void bind(NativeAdViewFinder nativeAdViewFinder, NativeAdData nativeAdData) {
            FrameLayout frameLayout = nativeAdViewFinder.getIconFrame();
            ImageView imageView = nativeAdViewFinder.getIconView();
            View mediaViewContainer = nativeAdViewFinder.getMediaViewContainer();
            TextView headlineView = nativeAdViewFinder.getHeadlineView();
            View callToActionView = nativeAdViewFinder.getCallToActionView();
            TextView priceView = nativeAdViewFinder.getPriceView();

            // The icon frame is hidden only when the ad carries no icon at all.
            boolean adHasAnIcon = !(nativeAdData.getAdIcon() instanceof NativeAdData.AdIconContainer.None);
            if (frameLayout != null) {
                frameLayout.setVisibility(adHasAnIcon ? View.VISIBLE : View.GONE);
            }
            if (imageView != null) {
                // Clears the previous image first so a reused view does not show an old icon while
                // Picasso loads the URI.
                imageView.setImageResource(0);
                NativeAdData.AdIconContainer adIconContainer = nativeAdData.getAdIcon();
                if (adIconContainer instanceof NativeAdData.AdIconContainer.AdIconDrawable) {
                    imageView.setImageDrawable(((NativeAdData.AdIconContainer.AdIconDrawable) adIconContainer).getDrawable());
                    imageView.setVisibility(View.VISIBLE);
                } else if (adIconContainer instanceof NativeAdData.AdIconContainer.AdIconUri) {
                    Uri uri = ((NativeAdData.AdIconContainer.AdIconUri) adIconContainer).getUri();
                    Picasso.get().load(uri).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            if (mediaViewContainer != null) {
                mediaViewContainer.setVisibility(nativeAdData.getEnableMediaView() ? View.VISIBLE : View.GONE);
            }
            if (headlineView != null) {
                headlineView.setText(nativeAdData.getHeadline());
            }
            if (callToActionView != null) {
                // Only a Button gets the call-to-action text; other view types keep what the
                // layout gave them.
                if (callToActionView instanceof Button) {
                    ((Button) callToActionView).setText(nativeAdData.getCallToAction());
                }
            }
            if (priceView != null) {
                String price = nativeAdData.getAdPrice();
                priceView.setText(price);
                // The text is set either way, and the view is hidden for a null or empty price.
                if (price == null || price.length() == 0) {
                    priceView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fixed promotions shown while a real ad loads; each entry pairs a title, a description, a
     * store link and a drawable resource.
     */
    public static class InHouseNative {
        private static final InHouseNative[] IN_HOUSE_ADS = new InHouseNative[]{
                new InHouseNative("Solitaire", "Challenging and addictive card game.", "https://play.google.com/store/apps/details?id=solitaire.card.game.free", R.drawable.in_house_solitaire),
                new InHouseNative("Word Search", "Can you find the missing words?", "https://play.google.com/store/apps/details?id=word.find", R.drawable.in_house_word),
                new InHouseNative("myTuner Radio Free", "More than 180 countries and 30 000 radio stations available in this app", "https://play.google.com/store/apps/details?id=com.garlano.itunerfree", R.drawable.mytuner)
        };

        public final String mName;
        public final String mDescription;
        public final String mUrl;
        public final int mIconRes;

        public InHouseNative(String name, String description, String url, int iconRes) {
            this.mName = name;
            this.mDescription = description;
            this.mUrl = url;
            this.mIconRes = iconRes;
        }

        /**
         * Picks uniformly among the entries; with three entries nextInt returns 0, 1 or 2.
         */
        public static InHouseNative getRandomInHouseNative() {
            return IN_HOUSE_ADS[new Random().nextInt(IN_HOUSE_ADS.length)];
        }
    }

    /**
     * Builds the placeholder in a freshly inflated layout: the headline gets the name, the call to
     * action reads INSTALL but is made non-clickable so it does not take taps meant for the root,
     * whose listener opens the entry's link with an ACTION_VIEW intent.
     */
    public void populateWithRandomInHouse() {
        Context context = getContext();
        final NativeAdViewFinder nativeAdViewFinder = inflateAdLayout(context);
        View adRoot = nativeAdViewFinder.getInflatedView();

        // Get views
        TextView headlineView = nativeAdViewFinder.getHeadlineView();
        ImageView iconView = nativeAdViewFinder.getIconView();
        View ctaView = nativeAdViewFinder.getCallToActionView();

        // Get a random app for in house
        final InHouseNative inHouseNative = InHouseNative.getRandomInHouseNative();

        // Populate views
        if (headlineView != null) {
            headlineView.setText(inHouseNative.mName);
        }
        if (ctaView != null) {
            if (ctaView instanceof Button) {
                ((Button) ctaView).setText("INSTALL");
            }
            ctaView.setClickable(false);
        }
        if (iconView != null) {
            iconView.setImageResource(0);
            Picasso.get().load(inHouseNative.mIconRes).into(iconView);
        }

        // Clears whatever was shown before, so only this placeholder is displayed.
        removeAllViews();
        addView(adRoot);

        adRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure to start the activity, such as no app handling the link, is caught
                // and the tap does nothing.
                try {
                    Intent playStoreUrl = new Intent(Intent.ACTION_VIEW);
                    playStoreUrl.setData(Uri.parse(inHouseNative.mUrl));
                    getContext().startActivity(playStoreUrl);
                } catch (Exception e) {
                }
            }
        });
    }

}
