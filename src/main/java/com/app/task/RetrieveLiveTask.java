/*
 * Fetches the live channel list as XML and turns it into an ItemsResponse of LiveItem objects,
 * each holding a list of PlaybackInfo entries, for a LiveListener. fetchLiveChannels stamps the
 * ContentInfo from the first execute argument and sends it with fetchRaw, which returns the body
 * as plain text. It then parses that text with a DOM parser. Any parse or attribute error becomes
 * errorCode 2 and a null result, so onPostExecute reports it through onError in the same way as
 * HTTP failures.
 */
package com.app.task;

import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.util.Log;

import com.app.response.LiveItem;
import com.app.response.ItemsResponse;
import com.app.response.PlaybackInfo;
import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RetrieveLiveTask extends RetrieveTask {
    public interface LiveListener {
        public void onLiveChannels(ItemsResponse result);
        public abstract void onError(int errorCode, String message);
    }
    public LiveListener listener;

    public RetrieveLiveTask(LiveListener listener, Activity activity){
        this.listener = listener;
        this.activity = activity;
        this.tag = "RetriveLiveTask";
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return fetchLiveChannels(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result!=null) {
            Log.d(tag,"Result Success");
            // A non-null result always has its items list set, which may be empty when the XML
            // holds no Item elements with attributes.
            listener.onLiveChannels((ItemsResponse)result);
        } else {
            listener.onError(errorCode, errorMessage);
        }
    }
    protected ItemsResponse fetchLiveChannels(Object... parm) {
        ItemsResponse result;

            ContentInfo info = ((ContentInfoHolder)parm[0]).getInfo();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            info.setVersion("3");
            info.setDeviceId(DateUtils.getDeviceId(activity));
            info.setTime(nowInSec);
            info.setSignature(DateUtils.getSignature(nowInSec,activity));
            info.setUserId(Utils.getPreference(activity,"user_id"));
            info.setPassword("");
            // Here token2, token4 and token5 are set to "0" and token3 is blanked. token1 and
            // optionId keep the caller's values.
            info.setToken2("0");
            info.setToken3("");
            info.setToken4("0");
            info.setToken5("0");

            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/apgetchannels.php")
                    .queryParam("vr", info.getVersion())
                    .queryParam("eq", info.getDeviceId())
                    .queryParam("e", info.getTime())
                    .queryParam("st", info.getSignature())
                    .queryParam("us", info.getUserId())
                    .queryParam("pw", info.getPassword())
                    .queryParam("token1", info.getToken1())
                    .queryParam("token2", info.getToken2())
                    .queryParam("token3", info.getToken3())
            .queryParam("token4", info.getToken4())
            .queryParam("token5", info.getToken5())
            .queryParam("idopt", info.getOptionId())
            .queryParam("lg", Utils.getPreference(activity,"language"))
            .queryParam("ipe", DateUtils.encode(getApiKey()))
        ;

        String response = fetchRaw(fetch);
        // fetchRaw has already recorded errorCode and errorMessage whenever it failed, so this
        // branch only returns null.
        if (response==null) return null;
        else {
            try {
                // The text is turned back into UTF-8 bytes because the DOM parser reads from an
                // InputSource stream.
                InputStream is = new ByteArrayInputStream(response.getBytes(org.apache.commons.codec.Charsets.UTF_8));
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new InputSource(is));
                // normalize merges adjacent text nodes. The loops below read only attributes, so
                // this does not change which values are collected.
                doc.getDocumentElement().normalize();
                // getElementsByTagName matches Item elements at any depth, in document order, not
                // only the direct children of the root.
                NodeList nList = doc.getElementsByTagName("Item");
                result = new ItemsResponse();
                List<LiveItem> items = new ArrayList();

                for (int i = 0; i < nList.getLength(); i++) {
                    LiveItem item = new LiveItem();
                    Node nNode = nList.item(i);
                    // Item elements with no attributes at all are skipped and never appear in the
                    // result.
                    if (nNode.hasAttributes()) {
                // All nine attributes must be present. getNamedItem returns null for a missing
                // one, getNodeValue then throws NullPointerException, and the catch below discards
                // the whole list with errorCode 2.
                item.setEpisodeNumber(nNode.getAttributes().getNamedItem("EpisodeNumber").getNodeValue());
                item.setTitle(nNode.getAttributes().getNamedItem("title").getNodeValue());
                item.setDescription(nNode.getAttributes().getNamedItem("description").getNodeValue());
                item.setText(nNode.getAttributes().getNamedItem("text").getNodeValue());
                item.setHDSMALLICONURL(nNode.getAttributes().getNamedItem("HDSMALLICONURL").getNodeValue());
                item.setShortdescriptionline1(nNode.getAttributes().getNamedItem("shortdescriptionline1").getNodeValue());
                item.setUrl(nNode.getAttributes().getNamedItem("url").getNodeValue());
                item.setStreamformat(nNode.getAttributes().getNamedItem("streamformat").getNodeValue());
                        item.setLive(nNode.getAttributes().getNamedItem("Live").getNodeValue());

                        // getChildNodes returns only direct children, including whitespace text
                        // nodes, and those have no attributes, so the check below filters them
                        // out. For example, an Item whose two child elements sit on separate lines
                        // yields five nodes but only two PlaybackInfo entries.
                        NodeList nList2 = nNode.getChildNodes();
                        List<PlaybackInfo> items2 = new ArrayList();
                        for (int i2 = 0; i2 < nList2.getLength(); i2++) {
                            PlaybackInfo item2 = new PlaybackInfo();
                            Node nNode2 = nList2.item(i2);
                            if (nNode2.hasAttributes()) {
                                // Every child that has attributes must carry TITLE, PLAYSTART and
                                // Description, or the same NullPointerException path applies.
                                item2.setTITLE(nNode2.getAttributes().getNamedItem("TITLE").getNodeValue());
                                item2.setPLAYSTART(nNode2.getAttributes().getNamedItem("PLAYSTART").getNodeValue());
                                item2.setDescription(nNode2.getAttributes().getNamedItem("Description").getNodeValue());
                                items2.add(item2);
                            }
                        }
                        // An Item with no attributed children still gets an empty list, never
                        // null.
                        item.setChildItems(items2);
                        items.add(item);
                    }
                }
                result.setItems(items);
            } catch (Exception ex) {
                Log.e(tag,ex.getMessage(),ex);
                // Code 2 matches the RetrieveTask convention for failures other than API errors,
                // so a parse error reaches the listener like any other local failure.
                errorCode = 2;
                errorMessage = ex.getMessage();
                return null;
            }
            return result;
        }
    }
}
