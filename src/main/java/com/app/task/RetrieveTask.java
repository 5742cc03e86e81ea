package com.app.task;

import a.b.c.b.a.b;
import a.b.c.b_2;
import a.b.c.c;
import a.b.c.f;
import a.b.e.a.g;
import a.b.e.a.k;
import a.b.e.b.d;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.util.DateUtils;
import com.common.session.SessionManager;
import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class RetrieveTask extends AsyncTask<Object, Object, Object> {

    protected Activity activity;
    protected String errorMessage = "";
    protected String tag = "";
    protected int errorCode = 0;

    protected String getApiKey() {
        return SessionManager.getInstance().getApiKey();
    }

    //0 : no error
    //1 : handle API exception
    //2 : handle any other exception
    protected String fetchString(d fetch) {
        try {
            String url = fetch.a().j().g().toString();
            k retrieve = new k(DateUtils.createRequestFactory(activity,url));
            retrieve.c().add(new b());

            String result = retrieve.a(fetch.a().j().g(), null, String.class);
            return result;

        } catch (g httpExc) {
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

    protected String fetchRaw(d fetch) {
        try {
            String url = fetch.a().j().g().toString();
            k retrieve = new k(DateUtils.createRequestFactory(activity,url));
            String result = retrieve.a(fetch.a().j().g(), String.class);
            return result;

        } catch (g httpExc) {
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

    protected Object fetchObject(d fetch, Class clazz) {
        try {
            String url = fetch.a().j().g().toString();
            k retrieve = new k(DateUtils.createRequestFactory(activity,url));
            retrieve.c().add(new b());

            c headers = new c();
            headers.c("Content-Type", "application/json");
            b_2<String> requestEntity = new b_2<>(headers);
            b_2<String> response = retrieve.a(fetch.a().j().g(), f.GET, requestEntity, String.class);

            ObjectMapper mapper = new ObjectMapper();
            Object result = mapper.readValue((String) response.b(), clazz);
            return result;

        } catch (g httpExc) {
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
