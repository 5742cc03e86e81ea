/*
 * Copies a MovieDetails array into a list on a worker thread and hands it to a ProcessCardCallback
 * on the main thread, or passes an error message when copying fails.
 */
package com.garvabex.tv.task;

import android.os.AsyncTask;
import android.util.Log;

import com.app.response.MovieDetails;

import java.util.ArrayList;
import java.util.List;

public class ProcessCardTask extends AsyncTask<MovieDetails[], Object, List<MovieDetails>> {

    String tag = "ProcessCardTask";

    String errorMessage;

    ProcessCardCallback callback = null;

    MovieDetails items[];

    public ProcessCardTask (ProcessCardCallback cb) {
        this.callback = cb;
    }

    @Override
    protected List<MovieDetails> doInBackground(final MovieDetails[]... params) {

        return toList(params);
    }

    @Override
    protected void onPostExecute(final List<MovieDetails> list) {

        deliverResult(list);
    }

    /**
     * Only params[0] is used, and it is also kept in items. A null array throws inside the try and
     * leaves list null, so deliverResult calls onError. An empty array gives an empty list, which
     * counts as success.
     */
    protected List<MovieDetails> toList(final MovieDetails[]... params) {

        List<MovieDetails> list = null;

        try {
            items = params[0];

            list = new ArrayList<>();

            for (MovieDetails item : items) {
                list.add(item);
            }

        } catch (Exception e) {

            Log.e(tag, e.getMessage(), e);
            errorMessage = e.getMessage();
            list = null;

        }

        return list;
    }

    protected void deliverResult(List<MovieDetails> list) {

        if (list != null) {
            Log.d(tag, "Result Success");
            callback.onResult(list);
        } else
            callback.onError("Error: " + errorMessage);

    }

    public interface ProcessCardCallback{
        public void onResult(List<MovieDetails> list);
        public void onError(String error);
    }
}
