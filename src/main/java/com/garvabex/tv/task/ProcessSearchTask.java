/*
 * Splits search results into leanback rows of up to six cards, each titled with the 1-based range
 * it holds, and returns them to a SearchCallback on the main thread. The adapters are built with a
 * static activity, so setActivity must be called before execute.
 */
package com.garvabex.tv.task;

import android.app.Activity;
import android.os.AsyncTask;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import android.util.Log;

import com.app.response.MovieDetails;
import com.garvabex.tv.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProcessSearchTask extends AsyncTask<MovieDetails[], Object, List<ListRow>> {

    String tag = "ProcessSearch";

    int pageSize = 6;

    String errorMessage;

    static Activity activity;

    SearchCallback callback = null;

    MovieDetails items[];

    public ProcessSearchTask (SearchCallback cb) {
        this.callback = cb;
    }

    public static void setActivity(Activity activity1) {
        activity = activity1;
    }

    @Override
    protected List<ListRow> doInBackground(final MovieDetails[]... params) {

        return buildPages(params);
    }

    @Override
    protected void onPostExecute(final List<ListRow> list) {

        deliverResult(list);
    }

    protected List<ListRow> buildPages(final MovieDetails[]... params) {

        List<ListRow> pages = null;

        try {
            items = params[0];

            pages = new ArrayList<>();

            ArrayObjectAdapter row = new ArrayObjectAdapter(new SearchAdapter(activity));
            String headerText = "";

            int index = 0;

            // group the results into rows of pageSize items, titled "first - last"
            for (int i = 0; i < items.length; i++) {

                // index counts the items in the current row. At 0 a fresh adapter starts and the
                // header takes the first number, so the first item replaces the adapter created
                // before the loop.
                if (index == 0) {
                    headerText = String.valueOf(i + 1);
                    row = new ArrayObjectAdapter(new SearchAdapter(activity));
                }

                row.add(items[i]);
                index++;

                // A row is closed either when it is full or at the last item. With 14 items the
                // headers are "1 - 6", "7 - 12" and "13 - 14". With exactly 12 items the full-row
                // branch closes the last row, so no empty row follows. No items at all yields an
                // empty list, still reported as success.
                if (index == pageSize) {

                    headerText += " - " + String.valueOf(i + 1);

                    HeaderItem header = new HeaderItem(headerText);
                    pages.add(new ListRow(header, row));

                    index = 0;
                } else if ((i + 1) == items.length) {

                    headerText += " - " + String.valueOf(i + 1);

                    HeaderItem header = new HeaderItem(headerText);
                    pages.add(new ListRow(header, row));
                }
            }

        } catch (Exception e) {

            Log.e(tag, e.getMessage(), e);
            errorMessage = e.getMessage();
            pages = null;

        }

        return pages;
    }

    protected void deliverResult(List<ListRow> list) {

        if (list != null) {
            Log.d(tag, "Result Success");
            callback.onResult(list);
        } else
            callback.onError("Error: " + errorMessage);

    }

    public interface SearchCallback{
        public void onResult(List<ListRow> list);
        public void onError(String error);
    }
}
