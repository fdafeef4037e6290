/*
 * Binds the welfare screen layout: a ConstraintLayout root holding a RecyclerView list and a title
 * TextView. inflate creates a detached copy and hands it to bind. bind checks both children by id
 * in turn and keeps only the root and the list. The first missing child is reported through
 * ErrorReporter.fail by its resource name.
 */
package com.priratra.chengziqipao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.chengziqipao.R;

import support.ErrorReporter;

public final class FragmentWelfareBinding implements ViewBinding {
    public final RecyclerView rvWelfareList;
    public final ConstraintLayout rootView;

    @NonNull
    public static FragmentWelfareBinding bind(@NonNull View rootView) {
        int i = R.id.rv_welfare_list;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_welfare_list);
        if (recyclerView != null) {
            // The title must be present for binding to succeed, yet it is not passed to the
            // constructor, so code that sets the title has to look it up from rootView.
            i = R.id.tv_title;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (textView != null) {
                return new FragmentWelfareBinding((ConstraintLayout) rootView, recyclerView);
            }
        }
        // If the list is missing, i is still R.id.rv_welfare_list and the title is never checked.
        ErrorReporter.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        return null;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentWelfareBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent, so the caller attaches getRoot() to its
        // container.
        View rootView = inflater.inflate(R.layout.fragment_welfare, null, false);
        return bind(rootView);
    }

    public FragmentWelfareBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.rvWelfareList = recyclerView;
    }
}
