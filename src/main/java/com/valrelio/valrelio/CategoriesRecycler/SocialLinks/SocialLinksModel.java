package com.valrelio.valrelio.CategoriesRecycler.SocialLinks;

import android.graphics.drawable.Drawable;

/**
 * One social link: the icon SocialLinksAdapter shows for it.
 */
public class SocialLinksModel {
    private Drawable icon;

    public SocialLinksModel(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
