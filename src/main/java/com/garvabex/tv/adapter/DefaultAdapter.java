/*
 * Presents label items through a DefaultHolder, using default_label_layout on a television and
 * default_label_phone_layout otherwise. The item is passed on without a cast, so
 * DefaultHolder.bind alone decides which item types it accepts.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvabex.tv.holder.DefaultHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class DefaultAdapter extends Presenter {

    Context context;
    LayoutInflater inflater;
    String label = "DefaultAdapter";

    public DefaultAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // The else branch has no braces; only the phone inflate belongs to it, and the return
        // always runs.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.default_label_layout, parent, false);
        } else
            view = inflater.inflate(R.layout.default_label_phone_layout, parent, false);
        return new DefaultHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        // Only the holder is cast here; the item reaches bind as a plain Object.
        DefaultHolder holder = (DefaultHolder) vh;
        holder.bind(context,item);

    }

    /**
     * Unbind does nothing, so holders are reused as they are.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
