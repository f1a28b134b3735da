/*
 * Shows the header cell of a reviews list: a title with the review count, a star rating bar, a
 * text field and a publish button. It colors them from a JSON config. The holder only works inside
 * a ReviewsActivity, whose review list, product id, posting indicator and updateReviews method it
 * uses. bind styles and localizes the cell. publishReview, reached through the button's click
 * listener, first checks login, rating and text. It then posts the review through NetworkManager,
 * and on success hands a locally built review back to the activity and clears the form.
 */
package com.valrelio.valrelio.cellHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ReviewsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.Date;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewTopHolder  extends RecyclerView.ViewHolder {
    TextView topHeader;
    SimpleRatingBar reviewRating;
    Button reviewBtn;
    EditText reviewText;

    Context mContext;
    ReviewsActivity reviewsActivity;

    public ReviewTopHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // Binding must happen first, since everything below reads the view fields it fills.
        ButterKnife.bind(this,itemView);
        // The cast requires the view to be inflated with a ReviewsActivity context; any other
        // context throws ClassCastException here.
        reviewsActivity = (ReviewsActivity) mContext;
        Calligrapher calligrapher = new Calligrapher(mContext);
        // Applies the app-wide font path to the text views under this cell.
        calligrapher.setFont(itemView, UserManager.sharedManager().fontPath);
    }

    /**
     * Every key is read with getString, so a missing key throws JSONException. Color.parseColor
     * throws IllegalArgumentException on a value that is neither a hex color nor a known color
     * name.
     */
    public void bind(JSONObject reviewConfig) throws JSONException{
        String header_backgroundColor = reviewConfig.getString("review_headerBackgroundColor");
        String header_titleColor = reviewConfig.getString("review_headerTitleColor");

        Drawable background = mContext.getResources().getDrawable(R.drawable.corner_rounded_btn);
        // SRC_ATOP paints the color only where the rounded drawable already has pixels, so the
        // corners stay transparent.
        background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(reviewConfig.getString("review_InputBackgroundcolor")), PorterDuff.Mode.SRC_ATOP));
        reviewText.setBackground(background);

        reviewText.setTextColor(Color.parseColor(reviewConfig.getString("review_InputTitlecolor")));

        Drawable postBtnDrawable = mContext.getResources().getDrawable(R.drawable.corner_rounded_btn);
        postBtnDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(reviewConfig.getString("review_Buttoncolor")), PorterDuff.Mode.SRC_ATOP));
        reviewBtn.setBackground(postBtnDrawable);
        reviewBtn.setTextColor(Color.parseColor(reviewConfig.getString("review_ButtonTitleColor")));

        topHeader.setTextColor(Color.parseColor(header_titleColor));
        topHeader.setBackgroundColor(Color.parseColor(header_backgroundColor));

        String rating_color = reviewConfig.getString("review_ratingColor");
        reviewRating.setFillColor(Color.parseColor(rating_color));
        reviewRating.setBorderColor(Color.parseColor(rating_color));
        // Step size 1 limits the bar to whole stars, so a rating is 0, 1, 2 and so on, never a
        // fraction.
        reviewRating.setStarBorderWidth(2);
        reviewRating.setPressedFillColor(Color.parseColor(rating_color));
        reviewRating.setPressedBorderColor(Color.parseColor(rating_color));
        reviewRating.setStepSize(1);

        // With 4 reviews in the activity's array, the title is the localized "Product reviews"
        // followed by "(4)".
        String title = Utils.localizeString("Product reviews") + "(" + reviewsActivity.reviews.length() + ")";
        topHeader.setText(title);
        // The button text and the hint currently set on the views serve as the localization keys.
        reviewBtn.setText(Utils.localizeString(reviewBtn.getText().toString()));
        reviewText.setHint(Utils.localizeString(reviewText.getHint().toString()));
    }

    public void publishReview(){
        // Login state is a string flag; only the value "1" counts as logged in.
        if(!UserManager.sharedManager().isLoggedin.equalsIgnoreCase("1") ){
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("You must be logged in to review products!"),mContext);
            return;
        }

        // With whole-star steps, a rating of 0 means no star has been picked.
        if(reviewRating.getRating() == 0){
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("You must give a rating before publishing"),mContext);
            return;
        }

        if(reviewText.getText().toString().length() == 0){
            Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("You must leave a review before publishing"),mContext);
            return;
        }

        // The indicator is shown before the request and hidden first thing in the callback,
        // whatever the status.
        reviewsActivity.showPostingReviewIndicator(true);
        final String postedText = reviewText.getText().toString();
        // String.valueOf on the float rating gives text like "4.0"; that same string is sent and
        // stored in the local review.
        final String postedRating = String.valueOf(reviewRating.getRating());
        NetworkManager.sharedManager().
                postReview(mContext,
                        reviewsActivity.mProductID,
                        postedText,
                        postedRating,
                new NetworkManager.APICallback() {
                    @Override
                    public void onResponse(String status, JSONArray response) {
                        reviewsActivity.showPostingReviewIndicator(false);
                        // The status picks one of three paths. "Success" adds the review locally
                        // and "Failed" shows a generic error. Any other status text is shown to
                        // the user as the error message itself.
                        if(status.equalsIgnoreCase("Success") ){
                            JSONObject review = new JSONObject();
                            try {
                                // The timestamp is the device's current date in the "dd MMM, yyyy"
                                // pattern, not a value returned by the server.
                                String timeStamp = (String) DateFormat.format("dd MMM, yyyy", new Date());
                                // The text and rating are the ones posted, even if edited
                                // during the request.
                                review.put("review_text",postedText);
                                review.put("timestamp",timeStamp);
                                // The user name is the part of the email before the first "@". An
                                // email that starts with "@", or an empty one, gives an empty
                                // string and falls back to "Unknown".
                                String userName = UserManager.sharedManager().email.split("@")[0];
                                if (userName.equalsIgnoreCase("")) userName = "Unknown";
                                review.put("user",userName);
                                review.put("rating",postedRating);
                                // The activity gets the review first; the form is cleared and the
                                // keyboard hidden only after that succeeds.
                                reviewsActivity.updateReviews(review);
                                reviewText.setText("");
                                reviewRating.setRating(0);
                                Utils.hideKeyboard(reviewsActivity);
                            } catch (JSONException e) {
                                // A JSON failure skips the form reset, so the text and rating stay
                                // in place.
                                e.printStackTrace();
                            }


                        }else if(status.equalsIgnoreCase("Failed") ){
                            Utils.showSweetAlertError(Utils.localizeString("Oops!"),Utils.localizeString("There was an error posting this review."),mContext);
                        }else{
                            Utils.showSweetAlertError(Utils.localizeString("Oops!"),status,mContext);
                        }
                    }
                });
    }
}
