/*
 * Presents MovieDetails search results as poster cards. A holder uses the TV poster layout on a
 * television and the phone one elsewhere, and is wrapped in a SearchHolder. Binding casts the item
 * and gives it, with the stored context, to that holder.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.response.MovieDetails;
import com.garvabex.tv.holder.SearchHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class SearchAdapter extends Presenter {

    Context context;
    LayoutInflater inflater;
    String label = "SearchAdapter";

    public SearchAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // The same poster layouts as the category and card presenters; only SearchHolder differs.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.poster_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.poster_layout_phone, parent, false);
        }

        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        // Passing ContentItem or any other type throws ClassCastException here.
        SearchHolder holder = (SearchHolder) vh;
        MovieDetails model = (MovieDetails) item;
        holder.bind(context,model);

    }

    /**
     * No state is reset on unbind.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
