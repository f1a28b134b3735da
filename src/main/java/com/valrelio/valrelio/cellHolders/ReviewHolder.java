/*
 * Shows one product review: a star rating, date, author line, message text and a read-more link,
 * colored from a design JSON object. The constructor records the message's line limit and the link
 * height from the layout. readMoreContent expands the message and hides the link. Each bind
 * restores the recorded values, so a recycled row starts collapsed again.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ratingStars)
    SimpleRatingBar ratingBar;

    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.reviewCell)
    RelativeLayout reviewCell;

    @BindView(R.id.reviewMessage)
    TextView reviewMessage;

    @BindView(R.id.readMore)
    TextView readMore;

    @BindView(R.id.postedBy)
    TextView postedBy;

    @BindView(R.id.lineSep)
    View lineSep;

    /**
     * Expands the message to an effectively unlimited 10000 lines and makes the link invisible and
     * untappable. INVISIBLE keeps the link's space, and halving its height shrinks that gap; for
     * example, a 40 px height becomes 20.
     */
    @OnClick(R.id.readMore)
    public void readMoreContent(){

        reviewMessage.setMaxLines(10000);

        readMore.setVisibility(View.INVISIBLE);
        readMore.setClickable(false);

        readMore.getLayoutParams().height = readMore.getLayoutParams().height / 2;
    }

    Context mContext;
    // The layout's line limit and link height, which a bind gives back after readMoreContent.
    int mCollapsedLines;
    int mReadMoreHeight;

    public ReviewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        ButterKnife.bind(this, itemView);
        // Read right after binding, before any readMoreContent call, so they hold the layout's own
        // values.
        mCollapsedLines = reviewMessage.getMaxLines();
        mReadMoreHeight = readMore.getLayoutParams().height;

        new Calligrapher(mContext).setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * jsonObject needs review_text, user, timestamp and rating, with rating a number string such
     * as "4.5". designJsonObject needs seven color keys in a form Color.parseColor accepts. A
     * missing key throws JSONException midway and leaves the row partly updated.
     */
    public void bind(JSONObject jsonObject, JSONObject designJsonObject) throws JSONException {

        reviewMessage.setText(jsonObject.getString("review_text"));
        // Each review starts collapsed with its link, undoing readMoreContent on a recycled row.
        reviewMessage.setMaxLines(mCollapsedLines);
        readMore.setVisibility(View.VISIBLE);
        readMore.setClickable(true);
        readMore.getLayoutParams().height = mReadMoreHeight;
        postedBy.setText(Utils.localizeString("Posted by") + " " + jsonObject.getString("user"));
        date.setText(jsonObject.getString("timestamp"));

        float rating = Float.parseFloat(jsonObject.getString("rating"));

        ratingBar.setRating(rating);

        String review_cellBackgroundColor = designJsonObject.getString("review_cellBackgroundColor");
        reviewCell.setBackgroundColor(Color.parseColor(review_cellBackgroundColor));

        String review_cellSeparatorColor = designJsonObject.getString("review_cellSeparatorColor");
        lineSep.setBackgroundColor(Color.parseColor(review_cellSeparatorColor));

        String review_postedByColor = designJsonObject.getString("review_postedByColor");
        postedBy.setTextColor(Color.parseColor(review_postedByColor));

        String review_dateAndVerifiedColor = designJsonObject.getString("review_dateAndVerifiedColor");
        date.setTextColor(Color.parseColor(review_dateAndVerifiedColor));

        String review_textColor = designJsonObject.getString("review_textColor");
        reviewMessage.setTextColor(Color.parseColor(review_textColor));

        String review_readMoreLinkColor = designJsonObject.getString("review_readMoreLinkColor");
        readMore.setTextColor(Color.parseColor(review_readMoreLinkColor));

        String review_ratingColor = designJsonObject.getString("review_ratingColor");

        ratingBar.setFillColor(Color.parseColor(review_ratingColor));
        ratingBar.setBorderColor(Color.parseColor(review_ratingColor));

        ratingBar.setStarBorderWidth(2f);

        ratingBar.setClickable(false);

        // Localizes the link's current text on each bind; the text is read from the view, not from
        // the JSON.
        readMore.setText( Utils.localizeString( readMore.getText().toString() ) );
    }
}
