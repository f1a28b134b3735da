/*
 * Adapter that shows one icon row for each SocialLinksModel in a list, inflating
 * social_links_layout for every row. Each holder's bind sets the icon drawable taken from its
 * model.
 */
package com.valrelio.valrelio.CategoriesRecycler.SocialLinks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrelio.valrelio.R;

import java.util.List;

public class SocialLinksAdapter extends RecyclerView.Adapter<SocialLinksAdapter.SocialLinkHolder> {
    public Context context;
    public List<SocialLinksModel> data;
    /**
     * The list is kept by reference, and getItemCount reads its size on each call.
     */
    public SocialLinksAdapter(Context context, List<SocialLinksModel> data) {
        this.context = context;
        this.data = data;

    }
    @NonNull
    @Override
    public SocialLinkHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.social_links_layout, viewGroup, false);
        return new SocialLinkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SocialLinkHolder socialLinkHolder, int position) {
         socialLinkHolder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    public class SocialLinkHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        RelativeLayout relativeLayout;
        public SocialLinkHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.social_image);
            relativeLayout = itemView.findViewById(R.id.social_main);
        }
        public void bind(SocialLinksModel data) {
            icon.setImageDrawable(data.getIcon());
        }
    }
}
