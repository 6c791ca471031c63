/*
 * Performs one blocking HTTP request per call and returns the response body as text. request opens
 * a connection to the stored URL, applies the method, optional Basic authorization and the
 * caller's headers, writes a body only for POST, reads the reply as UTF-8 and then tears the
 * connection down. The connection and stream fields hold per-call state that cleanup resets to
 * null, so an instance serves one request at a time. Failures are printed and give an empty string
 * instead of an exception.
 */
package com.allaza.AGEphone.Activity.Data.Provisioning;

import com.allaza.AGEphone.Helper.ManagedLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


/**
 ** @file      HttpConnection.java
 **/
public class HttpConnection {

    // Constants /////////////

    /** LOG_TAG for this class **/
    private static final String LOG_TAG = "HttpConnection";

    /**
     * Charset name for decoding the response; outgoing content is encoded separately with the
     * "UTF8" alias.
     */
    private static final String FORMAT_UTF8 = "UTF-8";

    // Members //////////////

    private HttpURLConnection       connection              = null;
    private InputStream             inputStream             = null;
    private OutputStream            outputStream            = null;
    private BufferedReader          bufferedReader          = null;

    /**
     * Already-encoded credential placed after "Basic "; an empty value sends no Authorization
     * header.
     */
    private String                  authorization           = "";
    private String                  urlText                 = "";

    // Methods //////////////

    /**
     * Constructor for HttpConnection
     * 
     * @param url The URL of the HTTP connection
     * @param authorization The authorization to use for the HTTP connection
     */
    public HttpConnection(String url, String authorization) {
        initialize();

        urlText             = url;
        this.authorization  = authorization;

        ManagedLog.d(LOG_TAG, "HttpConnection() url=" + urlText);
    }

    /**
     * Initialize the HTTP connection objects
     */
    private void initialize() {
        connection      = null;
        inputStream     = null;
        outputStream    = null;
        bufferedReader  = null;
    }

    /**
     * Open the connection
     */
    private boolean open() {
        boolean isOpened = false;

        try {
            // Open the HTTP connection
            URL url = new URL(urlText);

            connection = (HttpURLConnection) url.openConnection();

            ManagedLog.d(LOG_TAG, "open() succeeded");
            isOpened = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isOpened;
    }

    /**
     * Perform a request with the given method
     */
    public String request(String method, HashMap<String, String> propertyKeyValuePairs, String content) {
        ManagedLog.d(LOG_TAG, "postRequest() method=" + method + ", content=" + content);

        // Short-circuiting means connect runs only after open has set connection, so connect can
        // use it without a null check.
        if (!open() || !connect(method, propertyKeyValuePairs)) {
            cleanup();
            // The same empty string is returned for network failures and for an empty body, so
            // callers cannot tell them apart.
            return "";
        }

        // Case-sensitive exact match, the same test connect uses for setDoOutput; "post" would
        // neither enable output nor send the content.
        if (method.compareTo("POST") == 0) {
            sendContent(content);
        }

        String response = receiveAndParseResponse();

        cleanup();

        return response;
    }

    /**
     * Cleanup the HTTP connection
     */
    private void cleanup() {
        // Each step has its own try, so a field that is still null (the output stream after a GET,
        // or the connection after open failed) raises a caught exception without skipping the
        // later steps.
        safeConnectionDisconnect();
        safeOutputStreamClose();
        safeInputStreamClose();

        // Nulls the fields so the next request starts from a fresh connection.
        initialize();
    }

    /**
     * Safely disconnect the HTTP connection
     */
    private void safeConnectionDisconnect() {
        try {
            connection.disconnect();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safely close the output stream
     */
    private void safeOutputStreamClose() {
        try {
            outputStream.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safely close the input stream
     */
    private void safeInputStreamClose() {
        try {
            inputStream.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect the HTTP connection
     */
    private boolean connect(String method, HashMap<String, String> propertyKeyValuePairs) {
        boolean isConnected = false;

        try {
            connection.setRequestMethod(method);
            connection.setAllowUserInteraction(false);

            // A null authorization throws here, which the catch below turns into a false result.
            if (authorization.length() > 0) {
                connection.setRequestProperty("Authorization", "Basic " + authorization);
            }

            Iterator<Map.Entry<String, String>> iterator = propertyKeyValuePairs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // setDoOutput must precede connect(); only POST enables it, matching the check in
            // request.
            connection.setDoOutput(method.compareTo("POST") == 0);
            connection.setDoInput(true);
            // Unreachable hosts or refused connections throw here and make connect return false.
            connection.connect();

            ManagedLog.d(LOG_TAG, "connect() succeeded");

            isConnected = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return isConnected;
    }

    /**
     * Send the request content
     */
    private boolean sendContent(String content) {
        boolean isSent = false;

        try {
            outputStream = connection.getOutputStream();

            byte[] outputBuffer = content.getBytes("UTF8");
            outputStream.write(outputBuffer);
            outputStream.flush();

            ManagedLog.d(LOG_TAG, "sendContent() succeeded");

            isSent = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return isSent;
    }

    /**
     * Receive and parse the HTTP response
     */
    private String receiveAndParseResponse() {
        String response = "";

        try {
            ManagedLog.d(LOG_TAG, "Received response with response code %s", connection.getResponseCode());

            // For error statuses of 400 or above, HttpURLConnection throws from getInputStream, so
            // the method returns "" after logging the code.
            inputStream = connection.getInputStream();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, FORMAT_UTF8);
            bufferedReader  = new BufferedReader(inputStreamReader);

            response = parseResponse();

            ManagedLog.d(LOG_TAG, "receiveAndParseResponse() succeeded");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parse the HTTP response
     */
    private String parseResponse() {
        // If readLine throws partway, the lines collected so far are still returned.
        String response = "";

        try {
            String line = "";
            while (line != null) {
                line = bufferedReader.readLine();

                // Blank lines are dropped and each kept line gets a trailing newline, so a body of
                // "a", "", "b" becomes "a\nb\n".
                if ((line != null) && (line.length() > 0)) {
                    response += line + "\n";
                }
            }

            ManagedLog.d(LOG_TAG, "parseResponse() succeeded");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return response;
    }

} // end of HttpConnection
