/*
 * Each holder is created from live_layout or live_layout_phone and wrapped in a LiveChannelHolder.
 * Binding casts the item to LiveItem and passes it, together with the context stored by the
 * constructor, to that holder.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.response.LiveItem;
import com.garvabex.tv.holder.LiveChannelHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

/**
 * Shows LiveItem entries as live channels, choosing the TV or phone layout by device type.
 */
public class LiveAdapter extends Presenter {

    /**
     * The context given at construction; it drives both the device check and every bind.
     */
    Context context;
    LayoutInflater inflater;
    String label = "LiveAdapter";

    public LiveAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // Checked each time a holder is created, not once per presenter.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.live_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.live_layout_phone, parent, false);
        }

        return new LiveChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        // Items of another type, or a foreign holder, make these casts throw ClassCastException.
        LiveChannelHolder holder = (LiveChannelHolder) vh;
        LiveItem model = (LiveItem) item;
        holder.bind(context,model);

    }

    /**
     * Unbind does no cleanup, so a recycled channel view shows old data until it is bound again.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
