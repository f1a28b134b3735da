/*
 * Hosts the checkout steps, shipping, payment and review, as fragments inside a
 * ScrollableViewPager, with the header and status bar colored from UserManager. onCreate marks the
 * user as in checkout and fills mFragments in that order. It then hands the list to the inner
 * PagerAdapter, which serves the same fragment instances by position.
 */
package com.valrelio.valrelio.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.fragments.PaymentFragment;
import com.valrelio.valrelio.fragments.ReviewFragment;
import com.valrelio.valrelio.fragments.ShippingFragment;
import com.valrelio.valrelio.helpers.ScrollableViewPager;
import com.valrelio.valrelio.managers.UserManager;

import java.util.ArrayList;
import java.util.List;

public class CheckoutActivity extends AppCompatActivity {

    // Views are bound by CheckoutActivity$$ViewBinder
    RelativeLayout mValrelioHeader;
    TextView mHeaderTitle;
    ScrollableViewPager checkoutViewPager;

    LinearLayoutManager mLayoutManager;

    /**
     * These instances are created with the activity, and getItem returns them rather than building
     * new fragments.
     */
    public ShippingFragment shippingFragment = new ShippingFragment();
    public PaymentFragment paymentFragment = new PaymentFragment();
    public ReviewFragment reviewFragment = new ReviewFragment();

    List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_activity);
        ButterKnife.bind(this);

        mLayoutManager = new LinearLayoutManager(this);

        mValrelioHeader.setBackgroundColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        mHeaderTitle.setTextColor(Color.parseColor(UserManager.sharedManager().headerTitleColor));
        mHeaderTitle.setText("SHIPPING");
        Window window = this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(UserManager.sharedManager().headerBackgroundColor));
        }


        // This flag is set on the shared UserManager; nothing in this activity clears it.
        UserManager.sharedManager().isInCheckout = true;

        // The order of adds fixes the page order: 0 is shipping, 1 is payment and 2 is review.
        mFragments.add(shippingFragment);
        mFragments.add(paymentFragment);
        mFragments.add(reviewFragment);





        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), mFragments.size());

        // A limit of 3 covers every other page of the three, so the pager keeps all step fragments
        // alive instead of destroying the ones off screen.
        checkoutViewPager.setOffscreenPageLimit(3);
        checkoutViewPager.setAdapter(adapter);
        checkoutViewPager.setCanScroll(false);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The page count is fixed at construction, so pages added to mFragments afterwards are not
     * shown unless a new adapter is set. getItem is only asked for positions below that count.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets an empty title.
            return "";
        }

    }
}
