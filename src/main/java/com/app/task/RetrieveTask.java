/*
 * Base class for the network tasks. It holds the Activity, the log tag and the error state that
 * subclasses fill in during doInBackground and read in onPostExecute. Each helper builds the URI
 * from a UriComponentsBuilder, creates a RestTemplate with a request factory from DateUtils for
 * that URL, and performs one request. It returns the body, or null after recording errorCode and
 * errorMessage. fetchString posts with no body, fetchRaw GETs the body as text, and fetchObject
 * GETs text and maps it to the requested class with Jackson.
 */
package com.app.task;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.util.DateUtils;
import com.common.session.SessionManager;
import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class RetrieveTask extends AsyncTask<Object, Object, Object> {

    protected Activity activity;
    /**
     * These keep their defaults unless a helper catches an exception. A null result without any
     * exception therefore reaches the listener as 0 with an empty message.
     */
    protected String errorMessage = "";
    protected String tag = "";
    protected int errorCode = 0;

    /**
     * The key is read on each call, so the value current in the session at request time is used.
     */
    protected String getApiKey() {
        return SessionManager.getInstance().getApiKey();
    }

    //0 : no error
    //1 : handle API exception
    //2 : handle any other exception
    protected String fetchString(UriComponentsBuilder fetch) {
        try {
            // The URI is built here only to give createRequestFactory its URL string. The request
            // builds and encodes it again from the same unchanged builder, which yields the same
            // URI.
            String url = fetch.build().encode().toUri().toString();
            RestTemplate retrieve = new RestTemplate(true, DateUtils.createRequestFactory(activity,url));
            retrieve.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

            // postForObject with a null request sends no body, and the String response type
            // returns the body as text.
            String result = retrieve.postForObject(fetch.build().encode().toUri(), null, String.class);
            return result;

        } catch (RestClientException httpExc) {
            errorMessage = httpExc.getMessage();
            errorCode = 1;
        } catch (Exception ex) {
            if (ex.getStackTrace().length > 1) {
                // The message joins the tag, the line of the calling frame, the exception class
                // and the line of the top frame, for example
                // "Tag:40,java.lang.IllegalStateException:12".
                errorMessage = tag + ":" + ex.getStackTrace()[1].getLineNumber() + "," + ex.getClass().getName() + ":" + ex.getStackTrace()[0].getLineNumber();
            } else {
                // With one stack frame or none, the exception's own message is used instead, and
                // it may be null.
                errorMessage = ex.getMessage();
            }
            errorCode = 2;
        }
        return null;
    }

    protected String fetchRaw(UriComponentsBuilder fetch) {
        try {
            String url = fetch.build().encode().toUri().toString();
            RestTemplate retrieve = new RestTemplate(true, DateUtils.createRequestFactory(activity,url));
            // No Jackson converter is added here. The body is returned as a String for the caller
            // to parse.
            String result = retrieve.getForObject(fetch.build().encode().toUri(), String.class);
            return result;

        } catch (RestClientException httpExc) {
            errorMessage = httpExc.getMessage();
            errorCode = 1;
        } catch (Exception ex) {
            if (ex.getStackTrace().length > 1) {
                errorMessage = tag + ":" + ex.getStackTrace()[1].getLineNumber() + "," + ex.getClass().getName() + ":" + ex.getStackTrace()[0].getLineNumber();
            } else {
                errorMessage = ex.getMessage();
            }
            errorCode = 2;
        }
        return null;
    }

    protected Object fetchObject(UriComponentsBuilder fetch, Class clazz) {
        try {
            String url = fetch.build().encode().toUri().toString();
            RestTemplate retrieve = new RestTemplate(true, DateUtils.createRequestFactory(activity,url));
            retrieve.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

            HttpHeaders headers = new HttpHeaders();
            // The request carries a Content-Type of application/json, although a GET sends no
            // body.
            headers.set("Content-Type", "application/json");
            HttpEntity<String> requestEntity = new HttpEntity<>(headers);
            // The body is taken as a String and mapped below with a new ObjectMapper, so the
            // target type is decided by clazz.
            HttpEntity<String> response = retrieve.exchange(fetch.build().encode().toUri(), HttpMethod.GET, requestEntity, String.class);

            ObjectMapper mapper = new ObjectMapper();
            // A Jackson mapping failure lands in the generic catch with code 2. A body of JSON
            // null yields a null result without any error being recorded.
            Object result = mapper.readValue(response.getBody(), clazz);
            return result;

        } catch (RestClientException httpExc) {
            errorMessage = httpExc.getMessage();
            errorCode = 1;
        } catch (Exception ex) {
            if (ex.getStackTrace().length > 1) {
                errorMessage = tag + ":" + ex.getStackTrace()[1].getLineNumber() + "," + ex.getClass().getName() + ":" + ex.getStackTrace()[0].getLineNumber();
            } else {
                errorMessage = ex.getMessage();
            }
            errorCode = 2;
        }
        return null;
    }

}
