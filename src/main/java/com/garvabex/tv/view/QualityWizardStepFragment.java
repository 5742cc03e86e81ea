/*
 * Shows a guided step for picking which quality of a title to play, with an extra resume action
 * when a saved bookmark exists. All input comes from static fields on QualityActivity, reading
 * qualityItem when it is set and falling back to qualityDetails otherwise. onCreateActions sets
 * QualityActivity.bookmarkSeconds, and the click handler later clears it or keeps it. A click
 * sends a tracking event on a background executor, starts playback through DetailFragment or
 * SeasonActivity, and returns the chosen id as the activity result before finishing.
 */
package com.garvabex.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.util.Log;

import com.app.task.SaveValuesTask;
import com.app.util.DateUtils;
import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.List;

public class QualityWizardStepFragment extends WizardBaseFragment {

    /**
     * Tag used by the save-task callbacks when they log.
     */
    String logTag = "Wizard1stStepFragment";

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        // For every field, qualityItem takes precedence and qualityDetails is read only when
        // qualityItem is null.
        String year=DateUtils.formatReleaseDate((QualityActivity.qualityItem!=null)?
                QualityActivity.qualityItem.getReleaseDate():
                QualityActivity.qualityDetails.getReleaseDate());
        String rated=(QualityActivity.qualityItem!=null)?QualityActivity.qualityItem.getRated():QualityActivity.qualityDetails.getRated();
        String duration=DateUtils.formatDuration((QualityActivity.qualityItem!=null)?QualityActivity.qualityItem.getLenght():QualityActivity.qualityDetails.getLenght());

        String title=(QualityActivity.qualityItem!=null)?QualityActivity.qualityItem.getTitle():QualityActivity.qualityDetails.getTitle();

        String description=getResources().getString(R.string.quality_available);

        // The breadcrumb joins year, rating and duration with " | " separators, and the icon is
        // the poster drawable that QualityActivity holds.
        return new GuidanceStylist.Guidance(title, description, year+"  |  "+rated+"  |  "+duration,
                QualityActivity.posterDrawable);
    }


    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        GuidedAction action;
        // Cleared first so a value from an earlier item does not remain. It is set again below
        // only when the bookmark is positive.
        QualityActivity.bookmarkSeconds = 0;

        String all=(QualityActivity.qualityItem!=null)?QualityActivity.qualityItem.getAllContent():QualityActivity.qualityDetails.getAllContent();
        // Integer.parseInt throws NumberFormatException if the stored bookmark position is not a
        // plain integer.
        int bookmark=Integer.parseInt((QualityActivity.qualityItem!=null)?QualityActivity.qualityItem.getBookmarkPosition():QualityActivity.qualityDetails.getBookmarkPosition());
        String idContent= (QualityActivity.qualityItem!=null)?QualityActivity.qualityItem.getIdContent():QualityActivity.qualityDetails.getIdContent();
        String contentQuality="";

        // entries are "id~quality", separated by '/'
        String[] content= all.split("/");

        // One extra slot is added when a resume action will be shown. Index 0 is then left unset
        // and quality labels start at index 1.
        String[] contentQualities = new String[bookmark>0?(content.length+1):content.length];

        if(bookmark>0){

            QualityActivity.bookmarkSeconds = bookmark;

            // Looks for the entry whose id equals idContent so its quality label can describe the
            // resume action. If nothing matches, the description stays empty.
            for(int i=0;i<content.length;i++){
                String cont[]=content[i].split("~");
                if(idContent.equals(cont[0])){
                    contentQuality=cont[1];
                    break;
                }

            }

            // The resume action uses the content's own id, so the click handler plays idContent.
            action = new GuidedAction.Builder(getActivity())
                    .id(Integer.valueOf(idContent).intValue())
                    .title(getResources().getString(R.string.resume_content)+" "+ DateUtils.formatTime(String.valueOf(bookmark)))
                    .editable(false)
                    .description(contentQuality)
                    .build();
            actions.add(action);

            // Worked example: all = "10~HD/11~SD" and bookmark = 120 give an array of length 3.
            // i=1 reads "10~HD" and i=2 reads "11~SD", so the list is resume, HD, SD.
            for(int i=1;i<contentQualities.length;i++){

                String cont[]=content[i-1].split("~");
                contentQualities[i]=cont[1];

                action = new GuidedAction.Builder(getActivity())
                        .id(Integer.valueOf(cont[0]).intValue())
                        .title(cont[1])
                        .editable(false)
                        .description(getResources().getString(R.string.select_quality))
                        .build();
                actions.add(action);

            }
        }else{

            // Each entry must contain '~'. Otherwise cont[1] throws
            // ArrayIndexOutOfBoundsException, and a non-numeric id makes Integer.valueOf throw.
            for(int i=0;i<content.length;i++){

                String cont[]=content[i].split("~");
                contentQualities[i]=cont[1];

                action = new GuidedAction.Builder(getActivity())
                        .id(Integer.valueOf(cont[0]).intValue())
                        .title(cont[1])
                        .editable(false)
                        .description(getResources().getString(R.string.select_quality))
                        .build();
                actions.add(action);

            }


        }

    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // The resume action is recognised by its title containing the resume text. Any other
        // action clears bookmarkSeconds, so only the resume choice keeps the bookmark stored in
        // onCreateActions.
        if(!action.getTitle().toString().contains(getResources().getString(R.string.resume_content))){
            QualityActivity.bookmarkSeconds=0;
        }
        // The content type comes from qualityItem when present and otherwise from
        // getDefaultContentType.
        sendTrackingEvent(String.valueOf(action.getId()), (QualityActivity.qualityItem!=null)?QualityActivity.qualityItem.getContentType():getDefaultContentType());
        // fromDetails decides whether playback goes through DetailFragment or SeasonActivity.
        if(QualityActivity.fromDetails){
            DetailFragment.playMedia(String.valueOf(action.getId()));
        }else {
            SeasonActivity.fetchVideo(String.valueOf(action.getId()),
                    (QualityActivity.qualityItem != null) ? QualityActivity.qualityItem.getContentType() : getDefaultContentType());
        }

        // The caller gets the chosen action id back as a string under "contentId".
        Intent returnIntent= new Intent();
        returnIntent.putExtra("contentId", String.valueOf(action.getId()));
        getActivity().setResult(Activity.RESULT_OK,returnIntent);
        getActivity().finish();
    }

    public String getDefaultContentType(){
        // Returns "9998" when currentCategory is "51", "52" or "53", and "9999" otherwise. For
        // example, category "52" gives "9998".
        String defaultContentType="9999";
        // currentCategory must be non-null here.
        if(Utils.currentCategory.equals("51")||
                Utils.currentCategory.equals("52")||
                Utils.currentCategory.equals("53")){
            defaultContentType="9998";
        }
        return defaultContentType;
    }

    /**
     * Packs the id, the type and the fixed marker "inicio" into a ContentInfo and saves it
     * asynchronously. The result is only logged and never blocks or changes the click flow.
     */
    public void sendTrackingEvent(String idContent,String contentType) {

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setToken3("inicio");
        contentInfo.setToken1(idContent);
        contentInfo.setToken2(contentType);

        ContentInfoHolder holder = new ContentInfoHolder();
        holder.setInfo(contentInfo);

        SaveValuesTask task = new SaveValuesTask(new SaveValuesTask.ValuesListener() {
            @Override
            public void onSaved(String s) {
                Log.d(logTag, s);
            }

            @Override
            public void onError(int i, String s) {
                Log.d(logTag, s);
            }
        }, getActivity());
        // THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
    }


}
