/*
 * Builds a three-pane browser in code. A full-width header list sits at the top with an
 * accent-coloured line under it; a column list takes a third of the screen width at the start
 * edge; a content area fills the rest, with an empty-state icon behind a content list. Once the
 * views exist, the constructor passes this layout and the three lists to the GetRecyclers callback
 * so the caller can attach adapters. A draggable floating button toggles full mode, which
 * collapses the header and the column list with animations, and showHideEmpty scales between the
 * icon and the content list.
 */
package com.valrelio.valrelio.CategoriesRecycler;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;

import java.util.concurrent.TimeUnit;

public class CategoriesRecycler extends RelativeLayout {

    /**
     * Small fixed ids let RelativeLayout rules such as BELOW and END_OF refer to views created in
     * code.
     */
    private static final int HEADER_RECYCLER_ID = 0x00000001;
    private static final int ITEMS_RECYCLER_ID = 0x00000002;
    private static final int CONTENT_RECYCLER_ID = 0x00000003;
    private static final int BOTTOM_LINE = 0x00000004;
    private static final int ID_TAB_LAYOUT = 0x00000005;
    public Context mContext;
    public RecyclerView headerRecycler;
    public RecyclerView itemsRecycler;
    public RecyclerView contentRecycler;
    public View line;
    public RelativeLayout contentHolderLayout;

    public RelativeLayout fullModeButton;
    /**
     * True while the header and the column list are collapsed; only onClickButton flips it.
     */
    public boolean fullMode = false;

    public int width;
    /**
     * Both sizes are overwritten in the constructor with 50dp and 5dp converted to pixels.
     */
    public int topRecyclerViewSize =100;
    public int bottomLineHeight =10;
    public ImageView imageView;

    public CategoriesRecycler(Context context, GetRecyclers getRecyclers) {
        super(context);
        this.mContext = context;

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.WHITE);

        topRecyclerViewSize = Utils.getPixelsFromDP(50,mContext);
        bottomLineHeight = Utils.getPixelsFromDP(5,mContext);

         // The context is cast to Activity to read the screen width, so a non-Activity context
         // throws ClassCastException. A third of this width sizes the line and the column list;
         // for example, 1080px gives 360px.
         width = Utils.getScreenWidth((Activity) mContext);

        headerRecycler = new RecyclerView(mContext);
        headerRecycler.setId(HEADER_RECYCLER_ID);
        headerRecycler.setBackgroundColor(Color.WHITE);
        LayoutParams headerParms = new LayoutParams(LayoutParams.MATCH_PARENT,topRecyclerViewSize);
        headerParms.addRule(ALIGN_PARENT_TOP);
        headerRecycler.setLayoutParams(headerParms);
        this.addView(headerRecycler);

        line = new View(mContext);
        line.setBackgroundColor(Color.parseColor(UserManager.sharedManager().appColorAccent));
        line.setId(BOTTOM_LINE);
        LayoutParams lineParams = new LayoutParams(width/3,bottomLineHeight);
        lineParams.topMargin = topRecyclerViewSize-(bottomLineHeight/2);
        line.setLayoutParams(lineParams);
        this.addView(line);

        itemsRecycler = new RecyclerView(mContext);
        itemsRecycler.setId(ITEMS_RECYCLER_ID);
        LayoutParams itemsRecyclerParms = new LayoutParams(width/3,LayoutParams.MATCH_PARENT);
        // ALIGN_PARENT_START follows the layout direction, so in a right-to-left layout the column
        // sits on the right. onClickButton relies on this when it picks the slide direction.
        itemsRecyclerParms.addRule(ALIGN_PARENT_START);
        itemsRecyclerParms.addRule(BELOW,BOTTOM_LINE);
        itemsRecycler.setBackgroundColor(Color.WHITE);
        itemsRecycler.setLayoutParams(itemsRecyclerParms);
        this.addView(itemsRecycler);

        contentHolderLayout = new RelativeLayout(mContext);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The content area spans from the column's end edge to the parent's end, so it widens as
        // the column's width shrinks toward 0.
        contentLayoutParams.addRule(END_OF,ITEMS_RECYCLER_ID);
        contentLayoutParams.addRule(BELOW,BOTTOM_LINE);
        contentHolderLayout.setLayoutParams(contentLayoutParams);
        this.addView(contentHolderLayout);

        int emptyIconSize = Utils.getPixelsFromDP(150,mContext);
        imageView = new ImageView(mContext);
        LayoutParams emptyIconSizeParms = new LayoutParams(emptyIconSize,emptyIconSize);
        emptyIconSizeParms.addRule(CENTER_IN_PARENT);
        imageView.setLayoutParams(emptyIconSizeParms);
        // The icon is added before the content list, so the list draws above it; showHideEmpty
        // controls which one is visible by scaling.
        imageView.setBackground(mContext.getResources().getDrawable(R.drawable.empty_collection));
        contentHolderLayout.addView(imageView);
        imageView.setVisibility(View.VISIBLE);

        contentRecycler = new RecyclerView(mContext);
        contentRecycler.setId(CONTENT_RECYCLER_ID);
        LayoutParams contentRecyclerParms = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        contentRecycler.setLayoutParams(contentRecyclerParms);
        contentRecycler.setBackgroundColor(Color.TRANSPARENT);
        contentHolderLayout.addView(contentRecycler);



        //add full mode button

        fullModeButton = new RelativeLayout(mContext);
        fullModeButton.setBackgroundColor(Color.TRANSPARENT);
        final int margin = Utils.getPixelsFromDP(15,mContext);
        final int size = Utils.getPixelsFromDP(50,mContext);
        final int inner = Utils.getPixelsFromDP(35,mContext);
        LayoutParams fullModeButtonParams = new LayoutParams(size,size);
        final Drawable full = mContext.getResources().getDrawable(R.drawable.find);
        // A multiply of 0 with the accent colour as the add turns every pixel's RGB into the
        // accent colour. The alpha is kept, so the icon keeps its shape in a solid tint.
        full.setColorFilter(new LightingColorFilter(Color.TRANSPARENT,Color.parseColor(UserManager.sharedManager().appColorAccent)));
        fullModeButtonParams.addRule(ALIGN_PARENT_END);
        fullModeButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        fullModeButtonParams.bottomMargin = margin;
        fullModeButtonParams.setMarginEnd(margin);
        fullModeButton.setLayoutParams(fullModeButtonParams);

        // The button's icon; the imageView field holds the empty-collection icon.
        final ImageView buttonIcon = new ImageView(mContext);
        buttonIcon.setImageDrawable(full);

        LayoutParams buttonIconParams = new LayoutParams(inner,inner);
        buttonIconParams.addRule(CENTER_IN_PARENT);

        buttonIcon.setLayoutParams(buttonIconParams);
        fullModeButton.addView(buttonIcon);
        // Drag the button around; a short tap toggles full mode
        fullModeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // toMillis from MILLISECONDS returns its input unchanged, so this is the
                        // current time in milliseconds.
                        timeStart = TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis());
                        // The offset between the view's position and the finger's screen position;
                        // moves add it back so the button keeps the same grip point.
                        dx = view.getX() - event.getRawX();
                        dy = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A zero duration makes the button jump to the finger on each move event.
                        fullModeButton.animate()
                                .x(event.getRawX() + dx)
                                .y(event.getRawY() + dy)
                                .setDuration(0)
                                .start();
                        break;

                    case MotionEvent.ACTION_UP:
                        timeEnd = TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis());

                        long time = timeEnd-timeStart;
                        // Only elapsed time decides a tap, not distance moved. A drag released
                        // within 200ms both moves the button and toggles full mode.
                        if(time < 200){
                            onClickButton();
                        }

                        break;
                    default:
                        break;
                }



                // Consuming every event keeps the rest of the gesture coming to this listener,
                // which is why taps are detected here rather than through a click listener.
                return true;
            }
        });
        this.addView(fullModeButton);

        this.getRecyclers = getRecyclers;
        // Called last, once all views exist and are in the hierarchy.
        this.getRecyclers.getRecyclers(this,headerRecycler,itemsRecycler,contentRecycler);


    }



    public interface GetRecyclers{

        public void getRecyclers(CategoriesRecycler categoriesRecycler, RecyclerView headerRecycler, RecyclerView itemsRecycler, RecyclerView contentRecycler);
    }

    public GetRecyclers getRecyclers;



    /**
     * The drag offset and the tap timestamps persist between touch events of the same gesture.
     */
    float dx;
    float dy;

    long timeStart = 0;
    long timeEnd = 0;

    /**
     * Both branches run 350ms animations in parallel. Collapsing slides the header up by its own
     * height while its height shrinks to 0, slides the column list off its side while its width
     * shrinks to 0, and lifts the line. Expanding returns the translations to 0 and the sizes to
     * 50dp and a third of the width.
     */
    public void onClickButton(){
        if(!fullMode) {
            ObjectAnimator headerRecyclerAnimator = ObjectAnimator.ofFloat(headerRecycler, "translationY", -topRecyclerViewSize);
            Integer time = 350;
            headerRecyclerAnimator.setDuration(time);
            headerRecyclerAnimator.start();
            height(headerRecycler, 0, time);

            // The integer division happens before negation: a 1080px width gives -360. When the
            // language is Arabic the column sits on the right, so it moves +360 instead.
            float newX = -width/3;
            if(NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("Arabic")){
                newX = width/3;
            }
            ObjectAnimator itemsRecyclerAnimator = ObjectAnimator.ofFloat(itemsRecycler, "translationX", newX);
            itemsRecyclerAnimator.setDuration(time);
            itemsRecyclerAnimator.start();
            width(itemsRecycler, 0, time);

            // The line moves up by the header plus its own height. With 150px and 15px that is
            // 165px, which against its 143px top margin takes it above the top edge.
            ObjectAnimator lineAnimator = ObjectAnimator.ofFloat(line, "translationY", -topRecyclerViewSize-bottomLineHeight);
            lineAnimator.setDuration(time);
            lineAnimator.start();

            fullMode = true;
        }else {

            ObjectAnimator headerRecyclerAnimator = ObjectAnimator.ofFloat(headerRecycler, "translationY", 0);
            Integer time = 350;
            headerRecyclerAnimator.setDuration(time);
            headerRecyclerAnimator.start();
            height(headerRecycler, topRecyclerViewSize, time);

            ObjectAnimator itemsRecyclerAnimator = ObjectAnimator.ofFloat(itemsRecycler, "translationX", 0);
            itemsRecyclerAnimator.setDuration(time);
            itemsRecyclerAnimator.start();
            width(itemsRecycler, width / 3, time);

            ObjectAnimator lineAnimator = ObjectAnimator.ofFloat(line, "translationY", 0);
            lineAnimator.setDuration(time);
            lineAnimator.start();


            fullMode = false;
        }
    }
    /**
     * Rewriting the layout params on each frame triggers a relayout, so views positioned relative
     * to this one follow it. Because the animation starts from the measured width, toggling
     * mid-animation continues from the current size.
     */
    public void width(final View view, Integer toSize, Integer time){

        int sizeFrom = view.getMeasuredWidth();
        ValueAnimator va = ValueAnimator.ofInt(sizeFrom, toSize);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // get the new the dimension values and apply them
                int newWidth = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = newWidth;
                view.setLayoutParams(params);
            }
        });
        // set the duration for the animation
        va.setDuration(time);
        va.start();
    }
    public void height(final View view, Integer toSize, Integer time){

        // Works like width, applied to the height.
        int sizeFrom = view.getMeasuredHeight();
        ValueAnimator va = ValueAnimator.ofInt(sizeFrom, toSize);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // get the new the dimension values and apply them
                int newHeight = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = newHeight;
                view.setLayoutParams(params);

            }
        });
        // set the duration for the animation
        va.setDuration(time);
        va.start();
    }

    /**
     * Both views stay VISIBLE and are scaled about their centres, so the one at scale 0 is hidden
     * without changing its layout.
     */
    public void showHideEmpty (boolean empty){
        Integer time = 350;
        if (empty){
            imageView.animate().scaleY(1.0f).scaleX(1.0f).setDuration(time).start();
            contentRecycler.animate().scaleY(0.0f).scaleX(0.0f).setDuration(time).start();
         }else {
            imageView.animate().scaleY(0.0f).scaleX(0.0f).setDuration(time).start();
            contentRecycler.animate().scaleY(1.0f).scaleX(1.0f).setDuration(time).start();
        }
    }
}
