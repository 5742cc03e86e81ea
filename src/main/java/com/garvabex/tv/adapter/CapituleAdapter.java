/*
 * Presents ContentItem entries as episode cards. Each holder is inflated from a TV or phone layout
 * depending on the device and wrapped in an EpisodeHolder; binding passes the item and the stored
 * context to that holder.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.response.ContentItem;
import com.garvabex.tv.holder.EpisodeHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class CapituleAdapter extends Presenter {

    /**
     * Kept from the constructor and used both to pick the layout and to bind each holder.
     */
    Context context;
    LayoutInflater inflater;
    String label = "CapituleAdapter";

    public CapituleAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // The layout is chosen every time a holder is created, so TV and phone holders never share
        // a view.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.capitule_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.capitule_layout_phone, parent, false);
        }

        return new EpisodeHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        // Both casts throw ClassCastException if the row supplies any other holder or item type.
        EpisodeHolder holder = (EpisodeHolder) vh;
        ContentItem model = (ContentItem) item;
        holder.bind(context, model);

    }


    /**
     * Nothing is cleared on unbind; a recycled holder keeps its old content until the next bind.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
