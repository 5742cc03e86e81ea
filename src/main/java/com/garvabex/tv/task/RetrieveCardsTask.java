/*
 * Groups ContentItems into leanback ListRows, one for each run of consecutive items with the same
 * genre, on a worker thread, and hands the row adapter to a CardsCallback. While grouping it
 * stamps each item with its row and column and records the sizes of the last two rows in public
 * static fields. setActivity must be called before execute because the card adapter is built from
 * the static activity.
 */
package com.garvabex.tv.task;

import android.app.Activity;
import android.os.AsyncTask;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import android.util.Log;

import com.app.response.ContentItem;
import com.garvabex.tv.adapter.CardAdapter;

public class RetrieveCardsTask extends AsyncTask<ContentItem[], Object, ArrayObjectAdapter> {

    String tag = "RetriveCardsTask";

    String errorMessage;

    static Activity activity;

    CardsCallback callback = null;

    ContentItem items[];

    /**
     * These are shared by all instances and only overwritten when rows are built, so otherwise
     * they keep the values of an earlier run.
     */
    public static int previousSectionSize = 0;
    public static int lastSectionSize = 0;

    public interface CardsCallback{
        public void onResult(ArrayObjectAdapter list);
        public void onError(String error);
    }

    public RetrieveCardsTask(CardsCallback cb) {
        this.callback = cb;
    }

    public static void setActivity(Activity activity1) {
        activity = activity1;
    }

    @Override
    protected ArrayObjectAdapter doInBackground(final ContentItem[]... params) {

        return buildCardRows(params);
    }

    @Override
    protected void onPostExecute(final ArrayObjectAdapter list) {

        deliverResult(list);
    }

    protected ArrayObjectAdapter buildCardRows(final ContentItem[]... params) {

        ArrayObjectAdapter result = null;

        try {

            items = params[0];

            result = new ArrayObjectAdapter(new ListRowPresenter());

            ArrayObjectAdapter row = null;

            String genre = "";

            HeaderItem header = null;

            CardAdapter cardAdapter = new CardAdapter(activity);

            int index = 0;
            int rowNo = 0;

            for(ContentItem item: items) {

                // a new genre starts a new row
                if (genre.length() == 0 || !genre.equals(item.getGenre())) {

                    if(row != null) {
                        result.add(new ListRow(header, row));
                        rowNo++;
                        index = 0;
                        previousSectionSize = row.size();
                    }

                    genre = item.getGenre();
                    header = new HeaderItem(rowNo, item.getGenre());
                    row = new ArrayObjectAdapter(cardAdapter);
                }

                item.row = rowNo;
                item.col = index;
                row.add(item);

                index++;
            }

            // The final row is closed after the loop, since no genre change follows it.
            if(row != null) {
                result.add(new ListRow(header, row));
                lastSectionSize = row.size();
            }

        } catch (Exception e) {

            Log.e(tag, e.getMessage(), e);
            errorMessage = e.getMessage();
            result = null;

        }

        return result;
    }

    protected void deliverResult(ArrayObjectAdapter list) {

        if (list != null) {
            Log.d(tag, "Result Success");
            callback.onResult(list);
        } else
            callback.onError("Error: " + errorMessage);

    }
}
