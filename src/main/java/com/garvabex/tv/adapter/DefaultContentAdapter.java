/*
 * Presents ContentItem entries as poster cards through a DefaultContentHolder. The poster layout
 * depends on whether Utils.isTelevision reports a television. Binding casts the item and passes
 * it, with the constructor's context, to the holder.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.response.ContentItem;
import com.garvabex.tv.holder.DefaultContentHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class DefaultContentAdapter extends Presenter {

    /**
     * Stored once at construction and reused for the device check in onCreateViewHolder and for
     * each bind.
     */
    Context context;
    LayoutInflater inflater;
    String label = "DefaultContentAdapter";

    public DefaultContentAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // Same layouts as the other poster presenters; only the holder class differs.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.poster_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.poster_layout_phone, parent, false);
        }

        return new DefaultContentHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        // A holder or item of another type makes these casts throw ClassCastException.
        DefaultContentHolder holder = (DefaultContentHolder) vh;
        ContentItem model = (ContentItem) item;
        holder.bind(context,model);

    }

    /**
     * Unbind leaves the holder untouched.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
