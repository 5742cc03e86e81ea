/*
 * Shows a one-column list of department labels taken from the first item of a live channel
 * response, and reloads channels for whichever label the user moves to. onCreate builds the grid
 * and the selection listener, and onActivityCreated fetches channels for token "0". The response
 * callback fills this list, but only while it is still empty, then hands the whole response to
 * LiveFragment and hides LiveActivity's loading view. Static fields keep the last response, the
 * selected text, its holder and its index, so the highlight and the position live across calls and
 * instances.
 */
package com.garvabex.tv.view;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.util.Log;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.response.ItemsResponse;
import com.app.task.RetrieveLiveTask;
import com.garvabex.tv.adapter.SeasonAdapter;
import com.garvabex.tv.holder.SeasonHolder;

public class LiveFragmentLabel extends VerticalGridFragment {
	static LiveFragmentLabel instance;
    /**
     * Set in onCreate so the first selection event only highlights its row and starts no extra
     * load; the listener clears it on that first event.
     */
    boolean ignoreSelection;
    static ItemsResponse channelList;
	static String selectedItem;
	/**
	 * Row index of the label the user last picked; reset to 0 in onCreate and reapplied with
	 * setSelectedPosition when the list is built.
	 */
	static int selectedIndex;
	static SeasonHolder selectedHolder;
    private static final String TAG = LiveFragmentLabel.class.getSimpleName();

    private androidx.leanback.widget.ArrayObjectAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        ignoreSelection = true;
        selectedIndex = 0;
        instance = this;

        setupAdapters();
        setupItemSelection();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // The first request uses token "0"; the labels come from this response, so no department
        // can be picked before it arrives.
        loadChannels("0");
    }

    private void setupAdapters() {
        VerticalGridPresenter rowPresenter = new VerticalGridPresenter();
        rowPresenter.setNumberOfColumns(1);
        setGridPresenter(rowPresenter);

        SeasonAdapter seasonAdapter = new SeasonAdapter(getActivity());
        listAdapter = new androidx.leanback.widget.ArrayObjectAdapter(seasonAdapter);
        setAdapter(listAdapter);
    }
    
	/**
	 * Passes the token and LiveActivity.liveType to RetrieveLiveTask on the thread-pool executor.
	 * A reply is stored in the static channelList and drawn by populateChannels; an error opens
	 * LiveActivity's dialog.
	 */
	public void loadChannels(String departmentName) {
        ContentInfo info = new ContentInfo();
        info.setToken1(departmentName);
        info.setOptionId(LiveActivity.liveType);
        ContentInfoHolder holder = new ContentInfoHolder();
        holder.setInfo(info);
                
        new RetrieveLiveTask(new RetrieveLiveTask.LiveListener() {
			@Override
			public void onLiveChannels(ItemsResponse response) {
				channelList = response;
				populateChannels();
			}
			
			@Override
			public void onError(int code, String message) {
				LiveActivity.instance.showErrorDialog(code, message);
			}
		}, LiveActivity.instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
	}
	
	/**
	 * Reads a comma-separated label list from the URL of the response's first item and splits each
	 * entry on "-". For example, "12-Sports,7-News" gives the rows "Sports#div#12#div#0" and
	 * "News#div#7#div#1". The field after the first #div# is the token later sent to loadChannels,
	 * and the last field is the row index.
	 */
	public void populateChannels() {
		String url = channelList.getItems().get(0).getUrl();
		String[] labels = url.split(",");
        // After the first fill, listAdapter is no longer empty, so replies to later label picks
        // skip this block and only refresh the channel rows.
        if (labels.length > 0 && listAdapter != null && listAdapter.size() == 0) {
	        SeasonAdapter seasonAdapter = new SeasonAdapter(getActivity());
	        listAdapter = new androidx.leanback.widget.ArrayObjectAdapter(seasonAdapter);
            for (int x=0; x < labels.length; x++) {
            	String label = labels[x];
            	String[] parts = label.split("-");
            	String departmentName = parts[1];
				String itemText = departmentName + "#div#" + parts[0] + "#div#" + x;
				listAdapter.add(itemText);
            }
            setAdapter(listAdapter);
            setSelectedPosition(selectedIndex);
        }
        
        //Load channels
        LiveFragment.setItemGroup(channelList);
        LiveFragment.instance.refreshRows();
        
        LiveActivity.instance.hideChannelLoading();
	}

    private void setupItemSelection() {
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Moves the highlight from the previous holder to this one, then splits the row text
            // built in populateChannels: data[1] is the token and data[2] is the row index.
            if (item != null && item instanceof String) {
            	if (selectedHolder != null) {
            		selectedHolder.setHighlighted(false);
            	}	
            	selectedItem = (String) item;
            	selectedHolder = (SeasonHolder) itemViewHolder;
            	selectedHolder.setHighlighted(true);
            	
				String[] data = ((String)item).split("#div#");
				String departmentName = data[1];
				// Later selections record the index, so a rebuilt list can restore it, and load
				// that department.
				if (ignoreSelection == false) {
					//Grab selection index
					selectedIndex = Integer.valueOf(data[2]);
					loadChannels(departmentName);
				} else {
					ignoreSelection = false;
				}
            }
        }
    }
}
