/*
 * Builds the related-products row of a product page in two network steps. bind first asks
 * NetworkManager for the product's type, then queries products with "product_type:<type>" and
 * lists them through RelatedProductsAdapter in a horizontal RecyclerView. Each callback goes back
 * to the UI thread, through the Activity or a view's post, before it touches views. Storefront
 * product edges are turned into JSONObjects that hold a title, the first image URL, a formatted
 * price and a numeric id. Only products available for sale are kept. Tapping a cell opens
 * ProductDetailsActivity with that cell's title and id.
 */
package com.valrelio.valrelio.relatedProducts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ItemClickSupport;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;
import com.shopify.buy3.Storefront;

import java.nio.charset.StandardCharsets;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This row lists products that share a product type. It collapses to zero height when there is no
 * type or a lookup fails.
 */
public class RelatedProductsHolder extends RecyclerView.ViewHolder  {

    /**
     * These views are found once in the constructor. The spinner and loading area start visible,
     * and bind's callbacks hide them when the lookup ends, whether it succeeds or fails.
     */
    RecyclerView recyclerView;
    TextView label;
    RelativeLayout loadingView;
    ProgressBar progressBar;
    RelatedProductsAdapter relatedProductsAdapter;
    public RelatedProductsHolder(View itemView) {
        super(itemView);
        new Calligrapher(itemView.getContext()).setFont(itemView, UserManager.sharedManager().fontPath);

        recyclerView = itemView.findViewById(R.id.related_product_recycler);
        label = itemView.findViewById(R.id.related_products_label);
        // The label's text from the layout is passed through Utils.localizeString, and the result
        // replaces it.
        label.setText(Utils.localizeString(label.getText().toString()));

        loadingView = itemView.findViewById(R.id.relatedLoadingView);
        progressBar = itemView.findViewById(R.id.related_products_progress);
        // The row shows its loading state from creation until bind's callbacks finish.
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        label.setText(Utils.localizeString(label.getText().toString()));
    }

    /**
     * The item view's context must be an Activity, because the first callback casts it to one. A
     * new horizontal LinearLayoutManager is installed on every bind.
     */
    public void bind(String productID){
        final LinearLayoutManager layoutManager=new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The type lookup reports through a plain string. The status flag is not read here, and
        // only the "Success_" marker in the response decides the branch.
        NetworkManager.sharedManager().getProductType(productID, new NetworkManager.DeltaCallBack() {
            @Override
            public void onResponse(final String response, Boolean status) {
                final Activity activity = (Activity) itemView.getContext();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // contains is checked rather than a prefix. replace then removes
                                // every occurrence of the marker, so "Success_Shoes" gives the
                                // type "Shoes".
                                if (response.contains("Success_")){
                                    final String type = response.replace("Success_", "");
                                    // A response of exactly "Success_" leaves an empty type, and
                                    // the row collapses without a second request.
                                    if (type.equalsIgnoreCase("")){
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.GONE);
                                                label.setVisibility(View.GONE);
                                                // Setting the existing layout params' height to zero
                                                // makes the loading area and the list take no
                                                // vertical space, while the views stay in the
                                                // hierarchy.
                                                loadingView.getLayoutParams().height = 0;
                                                recyclerView.getLayoutParams().height = 0;
                                            }
                                        });
                                    } else {
                                        if (activity != null){
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The query is built from the type, so the type
                                                    // "Shoes" searches "product_type:Shoes". The context
                                                    // passed is the same item view context.
                                                    NetworkManager.sharedManager().loadRelatedProducts(itemView.getContext(), "product_type:" + type, new NetworkManager.APIRelated() {
                                                                @Override
                                                                public void onResponse(String result, final List<Storefront.ProductEdge> productEdges, Boolean status) {
                                                                    // The result is compared to "success" ignoring case.
                                                                    // Any other result collapses the row.
                                                                    if (result.equalsIgnoreCase("success")) {
                                                                        // The array is filled on the callback's thread and
                                                                        // handed to the adapter only inside a posted
                                                                        // runnable.
                                                                        final JSONArray relatedProducts = new JSONArray();
                                                                    for (int i = 0; i < productEdges.size(); i++) {
                                                                        Storefront.ProductEdge edge = productEdges.get(i);
                                                                        JSONObject jsonObject = new JSONObject();
                                                                        try {
                                                                            jsonObject.put("title", edge.getNode().getTitle());
                                                                                // Only the first image edge is used. A product
                                                                                // without images gets an empty URL, and that cell's
                                                                                // image load then goes down Glide's failure path.
                                                                                if (edge.getNode().getImages().getEdges().size() > 0) {
                                                                                    Storefront.ImageEdge image = edge.getNode().getImages().getEdges().get(0);
                                                                                    jsonObject.put("main_image_extracted", image.getNode().getOriginalSrc());
                                                                                } else {
                                                                                    jsonObject.put("main_image_extracted", "");
                                                                                }
                                                                            // Storefront ids are base64-encoded gids; keep only the numeric product id
                                                                            byte[] data = Base64.decode(edge.getNode().getId().toString(), Base64.DEFAULT);
                                                                            String prodID = new String(data, StandardCharsets.UTF_8);
                                                                            prodID = prodID.replace("gid://shopify/Product/", "");
                                                                            prodID = prodID.replace(" ", "").trim();
                                                                            // The price is the shared moneyFormat string
                                                                            // followed by the converted minimum variant price.
                                                                            // For example, "$" and "19.99" give "$19.99".
                                                                            jsonObject.put("price", String.format("%s%s", NetworkManager.sharedManager().moneyFormat, Utils.currencyConvert(edge.getNode().getPriceRange().getMinVariantPrice().getAmount())));
                                                                            jsonObject.put("product_id", prodID);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        // Every edge is turned into JSON, but only products
                                                                        // available for sale are appended. The list can
                                                                        // therefore be shorter than productEdges, or empty,
                                                                        // in which case the label stays visible above an
                                                                        // empty list.
                                                                        if (edge.getNode().getAvailableForSale()){
                                                                            relatedProducts.put(jsonObject);
                                                                        }

                                                                    }
                                                                    // This callback may not run on the UI thread, so
                                                                    // every view change in this branch is posted.
                                                                    progressBar.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            progressBar.setVisibility(View.GONE);
                                                                        }
                                                                    });

                                                                            recyclerView.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // A new adapter is created on each successful
                                                                                    // response and replaces whatever adapter the list
                                                                                    // held before.
                                                                                    relatedProductsAdapter = new RelatedProductsAdapter(itemView.getContext(), relatedProducts);
                                                                                    recyclerView.setAdapter(relatedProductsAdapter);
                                                                                    ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                                                                                        @Override
                                                                                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                                                                            RelatedProductsAdapter.RelatedHolder viewHolder =
                                                                                                    (RelatedProductsAdapter.RelatedHolder) recyclerView.findViewHolderForAdapterPosition(position);

                                                                                            // findViewHolderForAdapterPosition gives null when
                                                                                            // no holder is laid out for that position, and the
                                                                                            // tap is then ignored.
                                                                                            if(null != viewHolder) {
                                                                                                // The id and title come from the bound cell's views,
                                                                                                // not from relatedProducts.
                                                                                                String productID = viewHolder.title.getCollectionID();
                                                                                                String productTitle  = viewHolder.title.getText().toString();
                                                                                                Intent intent = new Intent(itemView.getContext(),ProductDetailsActivity.class);
                                                                                                // FLAG_ACTIVITY_CLEAR_TOP clears activities stacked
                                                                                                // above an existing ProductDetailsActivity in the
                                                                                                // task instead of adding another one on top.
                                                                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                                // The title and id are passed under the keys "title"
                                                                                                // and "id".
                                                                                                intent.putExtra("title",productTitle);
                                                                                                intent.putExtra("id",productID);
                                                                                                itemView.getContext().startActivity(intent);
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                }

                                                                            });
                                                                            // On success only the loading area's visibility
                                                                            // changes. Its height is left as it is, unlike the
                                                                            // collapse branches.
                                                                            loadingView.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    loadingView.setVisibility(View.GONE);
                                                                                }
                                                                            });

                                                                    } else {
                                                                            // Any result other than "success" collapses the row
                                                                            // in the same way as an empty type.
                                                                            label.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                    label.setVisibility(View.GONE);
                                                                                    loadingView.getLayoutParams().height = 0;
                                                                                    recyclerView.getLayoutParams().height = 0;
                                                                                }
                                                                            });
                                                                    }
                                                                }
                                                            }
                                                    );
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // A type response without the "Success_" marker collapses the
                                    // row without querying related products.
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                            label.setVisibility(View.GONE);
                                            loadingView.getLayoutParams().height = 0;
                                            recyclerView.getLayoutParams().height = 0;
                                        }
                                    });
                                }
                            }
                        });
            }
        });

    }

    /**
     * Builds a tag query from the comma-separated currentRelatedTags. For example, "a, b" first
     * becomes "tag:a OR tag: b", and the second replace removes the space after the colon, giving
     * "tag:a OR tag:b". An empty tag string gives just "tag:".
     */
    private String tagMaker(){
        String query="tag:"+UserManager.sharedManager().currentRelatedTags.replace(",", " OR tag:");
        query = query.replace("tag: ","tag:");
        // Logs the finished query under the class name as its tag.
        Log.d("RelatedProductsHolder",query);
        return query;
    }
}
