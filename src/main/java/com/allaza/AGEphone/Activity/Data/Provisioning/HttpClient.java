package com.allaza.AGEphone.Activity.Data.Provisioning;

import android.os.AsyncTask;

import com.allaza.AGEphone.Helper.ManagedLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Client to send HTTP GET or HTTP POST Requests.
 */
public class HttpClient
{
    private static final String LOG_TAG = "HttpClient";

    /**
     * Enumeration of HTTP request methods.
     */
    public enum MethodType
    {
        METHOD_TYPE_GET,
        METHOD_TYPE_POST,
    }

    /**
     * These are the method tokens passed on to HttpConnection.
     */
    public static final String GET_METHOD = "GET";
    public static final String POST_METHOD = "POST";

    private String user = "";
    private String password = "";
    private String authorization = "";

    private OnHttpClientListener listener = null;

    /**
     * Creates an HttpClient for sending HTTP requests asynchronous or synchronous.
     * 
     * @param strUser user name for connection
     * @param strPassword password for connection
     * 
     * @see HttpClient#asyncRequest(String, String, HashMap, MethodType)
     * @see HttpClient#syncRequest(String, String, HashMap, MethodType)
     */
    public HttpClient(String strUser, String strPassword)
    {
        // State is reset first so the credentials below are applied to empty fields.
        initialize();
        setAccountInfoAndEncodeAuthorization(strUser, strPassword);

        ManagedLog.d(LOG_TAG,
                "HttpClient()" + " user=" + user);
    }

    /**
     * Maps the enum to its method token; a null method throws NullPointerException from the
     * switch.
     */
    static String methodTypeToString(MethodType method)
    {
        String result = GET_METHOD;
        switch(method)
        {
        case METHOD_TYPE_GET:
            result = GET_METHOD;
            break;
        case METHOD_TYPE_POST:
            result = POST_METHOD;
            break;
        }
        return result;
    }

    /**
     * Set HTTP response listener.
     * 
     * @param httpClientListener OnHttpClientListener
     */
    public void setOnHttpClientListener(OnHttpClientListener httpClientListener)
    {
        // Each async task captures the listener when asyncRequest is called, so a later change
        // does not affect requests already started.
        listener = httpClientListener;
    }

    private void initialize()
    {
        user = "";
        password = "";
        authorization = "";
        listener = null;
    }

    private void setAccountInfoAndEncodeAuthorization(String strUser,
            String strPassword)
    {
        // Null credentials are treated as empty strings.
        user = (strUser != null) ? strUser : "";
        password = (strPassword != null) ? strPassword : "";

        EncodeAuthorization();
    }

    private void EncodeAuthorization()
    {
        // With an empty user, authorization stays empty and the password is ignored.
        if (user.length() == 0)
        {
            return;
        }

        // For example, "user:pass" encodes to "dXNlcjpwYXNz". Line breaks this encoder inserts
        // for inputs longer than 72 bytes are removed.
        String input = user + ":" + password;
        try
        {
            authorization = Base64.encode(input.getBytes("UTF8")).replace("\r", "").replace("\n", "");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Send synchronous request.
     * 
     * @param strURL URL to request
     * @param strContentType content of the request
     * @param keyValuePairs key and value pairs passed to the request
     * @param method Method of HTTP request (POST or GET)
     * 
     * @return Result of HTTP request
     */
    public String syncRequest(String strURL, String strContentType,
            HashMap<String, String> keyValuePairs, MethodType method)
    {
        String strResult = "";

        ManagedLog.d(LOG_TAG, "syncRequest() starting sync HttpRequest");

        String strMethod =  methodTypeToString(method);

        strResult = syncRequest(strURL, authorization, strMethod, keyValuePairs,
                strContentType);

        return strResult;
    }

    /**
     * Send asynchronous request.
     * 
     * @param strURL URL to request
     * @param strContentType content of the request
     * @param keyValuePairs key and value pairs passed to the request
     * @param method Method of HTTP request (POST or GET)
     */
    public void asyncRequest(String strURL, String strContentType,
            HashMap<String, String> keyValuePairs, MethodType method)
    {
        ManagedLog.d(LOG_TAG, "asyncRequest() starting AsyncHttpRequest");

        String strMethod =  methodTypeToString(method);

        // This order must match the casts in doInBackground: url, authorization, method, params,
        // content.
        Object[] args =
        { strURL, authorization, strMethod, keyValuePairs, strContentType };
        // A new task is needed per call, because an AsyncTask instance can run only once; the
        // result arrives on the UI thread.
        AsyncHttpTask task = new AsyncHttpTask(listener);
        task.execute(args);
    }

    private static String syncRequest(String strURL, String authorization,
            String method, HashMap<String, String> params,
            String inputStreamData)
    {
        ManagedLog.d(LOG_TAG, "HttpClient.syncRequest()" + " url=" + strURL
                + ", method=" + method
                + ", content=" + inputStreamData);

        // do connection
        String result = "";
        HttpConnection connectionToHost = new HttpConnection(strURL,
                authorization);
        // Blocks until HttpConnection returns; the async path runs this in doInBackground.
        result = connectionToHost.request(method, params, inputStreamData);

        ManagedLog.d(LOG_TAG,
                "HttpClient.syncRequest() result=" + result);

        return result;
    }

    private class AsyncHttpTask extends AsyncTask<Object, Object, String>
    {
        private OnHttpClientListener listener = null;

        public AsyncHttpTask(OnHttpClientListener listener)
        {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(Object... args)
        {
            String url = (String) args[0];
            String authorization = (String) args[1];
            String method = (String) args[2];
            @SuppressWarnings("unchecked")
            HashMap<String, String> params = (HashMap<String, String>) args[3];
            String inputStreamData = (String) args[4];
            String response = "";

            response = syncRequest(url, authorization, method, params,
                    inputStreamData);

            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                ManagedLog.d(LOG_TAG, "AsyncHttpTask finished with result: "
                        + result);
                // If no listener was set, the NullPointerException is caught and printed, and the
                // response is dropped.
                this.listener.onResponse(result);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
    }
}
