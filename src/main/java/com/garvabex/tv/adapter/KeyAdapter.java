/*
 * Presents key labels packed into strings. Each item is split into a name and an integer position,
 * which go with the context to a PasswordKeyHolder. The same key layout is used on every device
 * type, with no television check.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvabex.tv.holder.PasswordKeyHolder;
import com.primeone.tv.R;

public class KeyAdapter extends Presenter {

    Context context;
    LayoutInflater inflater;
    String label = "KeyAdapter";

    public KeyAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
            // One layout for all devices, unlike the other presenters here.
            view = inflater.inflate(R.layout.key_label_layout, parent, false);

        return new PasswordKeyHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        PasswordKeyHolder holder = (PasswordKeyHolder) vh;
        String model = (String) item;

        // Items must be "name#div#number", e.g. "7#div#3" gives name "7" and position 3; without
        // the separator arrModel[1] throws ArrayIndexOutOfBoundsException, and a non-integer
        // position throws NumberFormatException.
        String arrModel[] = model.split("#div#");
        String name = arrModel[0];
        String position = arrModel[1];

        holder.bind(context,name,Integer.valueOf(position));

    }

    /**
     * Nothing is released on unbind.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
