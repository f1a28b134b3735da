/*
 * A text view that also carries a collection id string, read and written through its getter and
 * setter. All three constructors simply defer to the superclass.
 */
package com.valrelio.valrelio.CategoriesRecycler;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class Text_ID extends AppCompatTextView {
    /**
     * Null until setCollectionID is called.
     */
    String collectionID;
    public Text_ID(Context context) {
        super(context);
    }

    public Text_ID(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Text_ID(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }
}
