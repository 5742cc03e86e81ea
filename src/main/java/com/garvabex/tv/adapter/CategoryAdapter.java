/*
 * Presents MovieDetails entries as poster cards, using the same TV and phone poster layouts as the
 * ContentItem presenters. Each view is wrapped in a CategoryHolder, and binding passes the movie
 * and the stored context to it.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.response.MovieDetails;
import com.garvabex.tv.holder.CategoryHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class CategoryAdapter extends Presenter {

    Context context;
    LayoutInflater inflater;
    String label = "CategoryAdapter";

    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // On a television the TV poster layout is inflated, otherwise the phone one; the result is
        // not attached to parent.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.poster_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.poster_layout_phone, parent, false);
        }

        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        // The row must hold MovieDetails items; a ContentItem here would throw ClassCastException.
        CategoryHolder holder = (CategoryHolder) vh;
        MovieDetails model = (MovieDetails) item;
        holder.bind(context,model);

    }

    /**
     * No cleanup runs when a holder is unbound, so its views keep the last bound values until
     * rebound.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
