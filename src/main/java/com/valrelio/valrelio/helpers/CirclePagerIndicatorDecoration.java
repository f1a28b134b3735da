package com.valrelio.valrelio.helpers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valrelio.valrelio.managers.UserManager;

/**
 * Page dots drawn over the bottom of a horizontal list, one per item; the first visible item's
 * dot is the active one. dotRadius is in dp. pictureColors picks the home picture collection's
 * colours (picActive/picInActive), otherwise the app's accent and inactive dot colours.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final float radius;
    private final boolean pictureColors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicatorDecoration(int dotRadius, boolean pictureColors) {
        this.radius = dotRadius * Resources.getSystem().getDisplayMetrics().density;
        this.pictureColors = pictureColors;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = parent.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        UserManager manager = UserManager.sharedManager();
        int activeColor = Color.parseColor(pictureColors ? manager.picActive : manager.appColorAccent);
        int inactiveColor = Color.parseColor(pictureColors ? manager.picInActive : manager.inActiveDot);

        float step = radius * 4;
        float startX = (parent.getWidth() - step * (count - 1)) / 2f;
        float y = parent.getHeight() - radius * 4;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? activeColor : inactiveColor);
            c.drawCircle(startX + step * i, y, radius, paint);
        }
    }
}
