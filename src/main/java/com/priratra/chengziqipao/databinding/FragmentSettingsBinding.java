/*
 * Binds the settings screen layout by checking that eight child views exist before wrapping the
 * root LinearLayout. inflate builds the layout detached and passes it to bind. bind looks up each
 * id in a fixed order, and i records the id under test. When a view is missing, its resource name
 * goes to ErrorReporter.fail and null is returned if that call returns. Only the root is kept as a
 * field; the children are looked up just to prove they are present.
 */
package com.priratra.chengziqipao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.chengziqipao.R;

import support.ErrorReporter;

public final class FragmentSettingsBinding implements ViewBinding {
    public final LinearLayout rootView;

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // i always holds the id of the lookup in progress, so when the chain falls through it
        // names the first missing view; if item_version is absent, for example, i is
        // R.id.item_version and the later ids are never checked.
        int i = R.id.banner_ad_container;
        FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.banner_ad_container);
        if (bannerAdContainer != null) {
            i = R.id.item_about_us;
            LinearLayout itemAboutUs = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.item_about_us);
            if (itemAboutUs != null) {
                i = R.id.item_privacy_policy;
                LinearLayout itemPrivacyPolicy = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.item_privacy_policy);
                if (itemPrivacyPolicy != null) {
                    i = R.id.item_user_agreement;
                    LinearLayout itemUserAgreement = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.item_user_agreement);
                    if (itemUserAgreement != null) {
                        i = R.id.item_version;
                        LinearLayout itemVersion = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.item_version);
                        if (itemVersion != null) {
                            i = R.id.layout_user_info;
                            LinearLayout layoutUserInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_user_info);
                            if (layoutUserInfo != null) {
                                i = R.id.tv_user_uid;
                                TextView tvUserUid = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_user_uid);
                                if (tvUserUid != null) {
                                    i = R.id.tv_version_name;
                                    TextView tvVersionName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_version_name);
                                    if (tvVersionName != null) {
                                        // The cast requires the layout's root to be a
                                        // LinearLayout, and none of the eight views just found are
                                        // stored, so code that needs them must find them again
                                        // through rootView.
                                        return new FragmentSettingsBinding((LinearLayout) rootView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached when any lookup in the chain returns null, and getResourceName turns the
        // recorded id into its full resource name for the message.
        ErrorReporter.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        // Callers receive null here only if ErrorReporter.fail returns normally.
        return null;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent and false leaves the view detached with no parent layout params, so
        // the caller must add getRoot() to a container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, null, false);
        return bind(rootView);
    }

    public FragmentSettingsBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }
}
