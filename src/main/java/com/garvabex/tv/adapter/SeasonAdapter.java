/*
 * Presents season labels packed into strings. Each item is split into a display label and a season
 * number, which are passed with the context to a SeasonHolder. The layout is label_layout on a
 * television and label_layout_phone otherwise.
 */
package com.garvabex.tv.adapter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvabex.tv.holder.SeasonHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class SeasonAdapter extends Presenter {

    Context context;
    LayoutInflater inflater;
    String label = "SeasonAdapter";

    public SeasonAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // Chosen for each new holder from the constructor's context.
        if (Utils.isTelevision(context)) {
            view = inflater.inflate(R.layout.label_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.label_layout_phone, parent, false);
        }

        return new SeasonHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Object item) {

        SeasonHolder holder = (SeasonHolder) vh;
        String model = (String) item;

        // Items must be "label#div#number", e.g. "Season 1#div#1" gives label "Season 1" and
        // season 1; a missing separator or trailing empty part ("A#div#") throws
        // ArrayIndexOutOfBoundsException, and a non-integer number throws NumberFormatException.
        String arrModel[] = model.split("#div#");
        // This local label hides the field of the same name inside this method.
        String label = arrModel[0];
        String season = arrModel[1];

        holder.bind(context,label,Integer.valueOf(season));

    }

    /**
     * Nothing is cleared when a holder is unbound.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
