package com.valrelio.valrelio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Page 1 of the checkout pager. The card form is part of the checkout screen itself, which hides
 * the pager on this page, so the page is empty.
 */
public class PaymentFragment extends Fragment {

    public PaymentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
