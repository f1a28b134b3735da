/*
 * Shows one content cell of the categories screen: bind fills a title, a collection id and an
 * image loaded by Glide from a JSON object, with a progress bar shown until the load ends. Whether
 * the title shows depends on the selected child of UserManager's categoriesData, found through the
 * shared currentHeader and currentItemInList indexes that HeaderHolder and ItemsHolder set when
 * clicked. A click stores the cell's position in the shared currentContent and passes the
 * position, id and title to the ContentOnClick callback.
 */
package com.valrelio.valrelio.CategoriesRecycler.Holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valrelio.valrelio.CategoriesRecycler.Text_ID;
import com.valrelio.valrelio.R;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Receives the clicked position, the collection id (or "000000" when none was bound) and the
     * displayed title text.
     */
    public interface ContentOnClick {
        public void onContentClick(int adapterPosition,String id, String title);
    }
    ProgressBar progressBar;
    public ImageView imageView;
    public Text_ID textView;
    public ContentOnClick contentOnClick;

    /**
     * Applies the font at UserManager's fontPath to the whole item view tree and registers this
     * holder as the item's click listener.
     */
    public ContentHolder(View itemView, ContentOnClick contentOnClick) {
        super(itemView);
        Context context = itemView.getContext();
        Calligrapher calligrapher=new Calligrapher(context);
        calligrapher.setFont(itemView,UserManager.sharedManager().fontPath);
        itemView.setOnClickListener(this);
        this.contentOnClick = contentOnClick;
        this.imageView = itemView.findViewById(R.id.contentImage);
        this.progressBar=itemView.findViewById(R.id.contentImageprogres);
        this.textView = itemView.findViewById(R.id.contentTitle);
    }

    public void bind(JSONObject data) {
        // Holders are recycled, so the spinner is shown again on every bind; the image failure
        // path, the success path and the no-image branch each hide it.
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Get the ID
            if (data.has("id")) {
                String id = data.getString("id");
                // The id is kept on the Text_ID view so onClick can read it back later.
                textView.setCollectionID(id);
            }
            if (data.has("collectionTitle")) {
                String title = data.getString("collectionTitle");
                textView.setText(Utils.localizeString(title));

                // Titles are hidden while the selected list item is "designers"
                if(UserManager.sharedManager().categoriesData.getJSONObject(UserManager.sharedManager().currentHeader).getJSONArray("children").getJSONObject(UserManager.sharedManager().currentItemInList).has("parentText"))
                {
                    // The selected child is
                    // categoriesData[currentHeader].children[currentItemInList]; a missing index
                    // or key throws JSONException, which jumps to the catch and skips the image
                    // loading below.
                    if(UserManager.sharedManager().categoriesData.getJSONObject(UserManager.sharedManager().currentHeader).getJSONArray("children").getJSONObject(UserManager.sharedManager().currentItemInList).getString("parentText").equalsIgnoreCase("designers")){
                        textView.setVisibility(View.GONE);
                    }
                    else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                // This check runs after the parentText one, so a child that has both keys gets its
                // visibility from collectionTitle. A child with neither key leaves the visibility
                // the recycled view already had.
                if(UserManager.sharedManager().categoriesData.getJSONObject(UserManager.sharedManager().currentHeader).getJSONArray("children").getJSONObject(UserManager.sharedManager().currentItemInList).has("collectionTitle"))
                {
                    if(UserManager.sharedManager().categoriesData.getJSONObject(UserManager.sharedManager().currentHeader).getJSONArray("children").getJSONObject(UserManager.sharedManager().currentItemInList).getString("collectionTitle").equalsIgnoreCase("designers")){
                        textView.setVisibility(View.GONE);
                    }
                    else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (data.has("collectionImage")) {
                String imageUrl = data.getString("collectionImage");

                // Decodes as an ARGB_8888 bitmap, caches the source data on disk and shows the
                // note_logo placeholder until a result arrives.
                Glide.with(itemView.getContext()).load(imageUrl)
                        .asBitmap().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter().placeholder(R.drawable.note_logo).listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false marks the failure as unhandled, so Glide still runs its
                        // default failure handling on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // The bitmap is set through a post on the image view's message queue.
                        // Returning false afterwards also lets Glide put the resource into the
                        // target itself.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(resource);
                            }
                        });

                        return false;
                    }
                }).into(imageView);
            }else{
                // With no image key there is nothing to load, so the spinner is hidden at once.
                progressBar.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the position that is already current does nothing, so the callback fires only
        // when the selection changes.
        if (UserManager.sharedManager().currentContent == getAdapterPosition())
            return;
        UserManager.sharedManager().currentContent = getAdapterPosition();
        if (textView.getCollectionID() == null)
            contentOnClick.onContentClick(getAdapterPosition(),"000000", textView.getText().toString());
        else
            contentOnClick.onContentClick(getAdapterPosition(), textView.getCollectionID(), textView.getText().toString());

    }
}
