/*
 * Groups a series' items into seasons by their description on a worker thread and returns a
 * four-slot list to a SeasonsCallback. The slots hold the season labels as a CharSequence array,
 * the items as a ContentItem array, the index of the last bookmarked item and the season holding
 * it. Consumers read the slots by position, so their order must not change.
 */
package com.garvabex.tv.task;

import android.os.AsyncTask;
import android.util.Log;

import com.app.response.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class SeasonsTask extends AsyncTask<ContentItem[], Object, List<Object>> {

    String tag = "SeasonsTask";

    String errorMessage;

    SeasonsCallback callback = null;

    ContentItem items[];

    public SeasonsTask (SeasonsCallback cb) {
        this.callback = cb;
    }

    @Override
    protected List<Object> doInBackground(final ContentItem[]... params) {

        return buildSeasons(params);
    }

    @Override
    protected void onPostExecute(final List<Object> list) {

        deliverResult(list);
    }

    protected List<Object> buildSeasons(final ContentItem[]... params) {

        List<Object> list = null;

        try {
            items = params[0];

            list = new ArrayList<>();

            List<String> seasons = new ArrayList<>();
            List<String> titles = new ArrayList<>();

            ContentItem[] contents = new ContentItem[items.length];

            int index = 0;
            int lastPlayedPosition = 0;
            int lastPlayedSeason = 0;

            for (ContentItem item : items) {

                // each season entry becomes "title#div#firstIndex#div#lastIndex"
                if (!titles.contains(item.getDescription())) {

                    if (seasons.size() > 0) {

                        String temp = seasons.get(seasons.size() - 1);
                        seasons.set(seasons.size() - 1, temp + "#div#" + String.valueOf(index - 1));
                    }

                    seasons.add(item.getDescription() + "#div#" + String.valueOf(index));

                    titles.add(item.getDescription());
                }

                contents[index] = item;
                // Items are laid out in a single row, with their array index as the column.
                contents[index].row = 0;
                contents[index].col = index;

                // The bookmark must be a numeric string; any other value throws, and the whole
                // result becomes an error.
                int bookmarkPosition = Integer.valueOf(item.getBookmarkPosition());

                // Later bookmarked items overwrite earlier ones, so the last one in order wins;
                // with none, both values stay 0.
                if (bookmarkPosition > 0) {
                    lastPlayedSeason = seasons.size() - 1;
                    lastPlayedPosition = index;
                }

                index++;
            }

            CharSequence sequences[] = new CharSequence[seasons.size()];

            for (int x = 0; x < seasons.size(); x++) {
                sequences[x] = seasons.get(x);
            }

            list.add(sequences);
            list.add(contents);
            list.add(lastPlayedPosition);
            list.add(lastPlayedSeason);

        } catch (Exception e) {

            Log.e(tag, e.getMessage(), e);
            errorMessage = e.getMessage();
            list = null;
        }

        return list;
    }

    protected void deliverResult(List<Object> list) {

        if (list != null) {
            Log.d(tag, "Result Success");
            callback.onResult(list);
        } else
            callback.onError("Error: " + errorMessage);

    }

    public interface SeasonsCallback{
        public void onResult(List<Object> list);
        public void onError(String error);
    }
}
