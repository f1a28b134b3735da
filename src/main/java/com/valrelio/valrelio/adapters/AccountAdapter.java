/*
 * Supplies a two-page pager in which page 0 is the order history layout and page 1 is the
 * favorites layout. The page count comes from the layouts array. instantiateItem inflates the
 * pages itself, and destroyItem removes whatever view it is handed.
 */
package com.valrelio.valrelio.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valrelio.valrelio.R;

public class AccountAdapter extends PagerAdapter {

    private Context context;
    public LayoutInflater layoutInflater;
    int[] layouts = new int[]{R.layout.order_history, R.layout.favorites};

    public AccountAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == ((RelativeLayout)o);
    }


    /**
     * Both pages are inflated on every call, but only the one at position is attached and
     * returned. That returned view is the key that isViewFromObject later compares against, so
     * position must be 0 or 1.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View historyView = layoutInflater.inflate(R.layout.order_history, container, false);
        View favoritesView = layoutInflater.inflate(R.layout.favorites, container, false);
        RelativeLayout historyLayout = historyView.findViewById(R.id.historyLayout);

        View[] pages = {historyView, favoritesView};

        container.addView(pages[position]);

        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout)object);
    }
}
