/*
 * Presents ContentItem entries as poster cards. onCreateViewHolder picks poster_layout on a
 * television and poster_layout_phone otherwise, and wraps the view in a CardHolder.
 * onBindViewHolder hands that holder the item together with the context stored at construction.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.response.ContentItem;
import com.garvabex.tv.holder.CardHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class CardAdapter extends Presenter {

    Context context;
    LayoutInflater inflater;
    String label = "CardAdapter";

    public CardAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // Utils.isTelevision is checked for every new holder, using the constructor's context.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.poster_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.poster_layout_phone, parent, false);
        }

        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        // Any other holder or item type makes these casts throw ClassCastException.
        CardHolder holder = (CardHolder) vh;
        ContentItem model = (ContentItem) item;
        holder.bind(context,model);


    }

    /**
     * Unbind releases nothing; the next bind overwrites the holder.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
