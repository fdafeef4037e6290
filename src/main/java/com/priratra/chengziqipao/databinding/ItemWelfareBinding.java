/*
 * Binds one welfare list entry: a CardView root holding an action button, an icon image, a content
 * text and a title text. bind checks these four children in a fixed order, with i tracking the id
 * under test, and stores all of them along with the root. The first missing child is reported
 * through ErrorReporter.fail by its resource name, and null is returned if that call returns.
 * inflate builds a detached copy of item_welfare for callers that attach it themselves.
 */
package com.priratra.chengziqipao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.chengziqipao.R;

import support.ErrorReporter;

public final class ItemWelfareBinding implements ViewBinding {
    public final Button btnWelfareItemAction;
    public final ImageView ivWelfareItemIcon;
    public final CardView rootView;
    public final TextView tvWelfareItemContent;
    public final TextView tvWelfareItemTitle;

    @NonNull
    public static ItemWelfareBinding bind(@NonNull View rootView) {
        // The order of checks is button, icon, content, title. If both the icon and the title are
        // missing, only the icon is reported, because the chain stops at the first null.
        int i = R.id.btn_welfare_item_action;
        Button button = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_welfare_item_action);
        if (button != null) {
            i = R.id.iv_welfare_item_icon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_welfare_item_icon);
            if (imageView != null) {
                i = R.id.tv_welfare_item_content;
                TextView tvWelfareItemContent = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_welfare_item_content);
                if (tvWelfareItemContent != null) {
                    i = R.id.tv_welfare_item_title;
                    TextView tvWelfareItemTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_welfare_item_title);
                    if (tvWelfareItemTitle != null) {
                        // The argument order must match the constructor's, which takes the content
                        // view before the title view.
                        return new ItemWelfareBinding((CardView) rootView, button, imageView, tvWelfareItemContent, tvWelfareItemTitle);
                    }
                }
            }
        }
        ErrorReporter.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        return null;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemWelfareBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.item_welfare, null, false);
        return bind(rootView);
    }

    /**
     * Both TextView parameters share a type, so swapping content and title at a call site still
     * compiles but sends each text to the wrong view.
     */
    public ItemWelfareBinding(CardView cardView, Button button, ImageView imageView, TextView tvWelfareItemContent, TextView tvWelfareItemTitle) {
        this.rootView = cardView;
        this.btnWelfareItemAction = button;
        this.ivWelfareItemIcon = imageView;
        this.tvWelfareItemContent = tvWelfareItemContent;
        this.tvWelfareItemTitle = tvWelfareItemTitle;
    }
}
