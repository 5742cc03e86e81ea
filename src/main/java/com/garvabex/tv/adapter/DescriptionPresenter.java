/*
 * Fills the title, subtitle and body of a details description from either a ContentItem or a
 * MovieDetails, reading the same fields from both. The subtitle joins the formatted release date,
 * rating and formatted duration.
 */
package com.garvabex.tv.adapter;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.app.response.ContentItem;
import com.app.response.MovieDetails;
import com.app.util.DateUtils;

public class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {

        // Anything that is not a ContentItem, null included, goes to the else branch: a null item
        // casts and is then skipped, while any other type throws ClassCastException.
        if(item instanceof ContentItem){

            ContentItem model = (ContentItem) item;

            // A ContentItem with a null title leaves all three views unchanged.
            if(model!=null && model.getTitle()!=null) {

                String releaseDate = DateUtils.formatReleaseDate(model.getReleaseDate());
                String rating = model.getRated();
                String duration = DateUtils.formatDuration(model.getLenght());

                viewHolder.getTitle().setText(model.getTitle());
                // Parts are joined by two spaces, a bar and two spaces, e.g. date D, rating PG and
                // duration T give "D  |  PG  |  T"; a null rating prints as "null".
                viewHolder.getSubtitle().setText(releaseDate + "  " + "|" + "  " + rating + "  " + "|" + "  " + duration);
                viewHolder.getBody().setText(model.getPlot());

            }

        }else {

            MovieDetails model = (MovieDetails) item;

            // Unlike the ContentItem branch, the title is not checked here, so a MovieDetails with
            // a null title is still bound.
            if(model!=null) {

                String releaseDate = DateUtils.formatReleaseDate(model.getReleaseDate());
                String rating = model.getRated();
                String duration = DateUtils.formatDuration(model.getLenght());

                viewHolder.getTitle().setText(model.getTitle());
                viewHolder.getSubtitle().setText(releaseDate +"  "+ "|"+ "  "   + rating  +"  "+ "|"+ "  "   + duration);
                viewHolder.getBody().setText(model.getPlot());
            }

        }
    }

}
