/*
 * Turns a ContentItem array into a list in the background, either numbering every item or keeping
 * the leading group-"0" items. It passes the list, or an error, to a DefaultTaskCallback on the
 * main thread.
 */
package com.garvabex.tv.task;

import android.os.AsyncTask;
import android.util.Log;

import com.app.response.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class DefaultTask extends AsyncTask<Object, Object, Object> {

    String tag = "DefaultTask";

    String errorMessage;

    DefaultTaskCallback callback = null;

    public DefaultTask(DefaultTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {

        List<ContentItem> list = null;

        try {

            // Expects the array in params[1] and a Boolean in params[2]; a wrong type or a missing
            // slot is caught and reported through onError.
            ContentItem contents[] = (ContentItem[]) params[1];

            if((boolean) params[2])
                list = assignPositions(contents);
            else
                list = selectGroupZero(contents);

        } catch (Exception e) {

            Log.e(tag, e.getMessage(), e);
            errorMessage = e.getMessage();

        }

        return list;
    }

    @Override
    protected void onPostExecute(final Object result) {

        if (result != null) {
            Log.d(tag, "Result Success");
            callback.onResult(result);
        } else
            callback.onError("Error: " + errorMessage);

    }

    /**
     * Stops at the first item whose group isn't "0", so groups 0, 0, 1, 0 yield only the first two
     * items.
     */
    public List<ContentItem> selectGroupZero(ContentItem[] items) {

        List<ContentItem> list = new ArrayList<>();

        for(ContentItem item: items) {

            if(!item.getGroup().equals("0"))
                break;

            list.add(item);
        }

        return list;
    }

    public List<ContentItem> assignPositions(ContentItem[] items) {

        List<ContentItem> list = new ArrayList<>();

        int col = 1;

        for(ContentItem item: items) {

            // Every item gets the array length as its row and a 1-based column: three items get
            // row 3 and columns 1, 2 and 3.
            item.row = items.length;
            item.col = col++;

            list.add(item);
        }

        return list;
    }

    public interface DefaultTaskCallback{
        public void onResult(Object list);
        public void onError(String error);
    }
}
