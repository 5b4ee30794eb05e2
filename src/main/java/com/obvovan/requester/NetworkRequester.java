package com.obvovan.requester;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * All state is static and keyed by a random request id. Whichever path first removes the id from
 * pendingCallbacks delivers the result: the version check, the timeout, onAvailable or a setup
 * exception. Later paths find null, so a listener is called at most once.
 */
public class NetworkRequester {

    /**
     * When this is set, header values and request bodies are printed to stdout as well.
     */
    static boolean loggingEnabled = false;
    /**
     * The timeout message text states 15 seconds, so keep it in step if this value changes.
     */
    static long timeoutMs  =   15000;
    /**
     * The three maps share requestId keys, and each entry is removed once its request finishes.
     */
    static Map<String,CompletionListener> pendingCallbacks = Collections.synchronizedMap(new HashMap<String,CompletionListener>());
    static Map<String,Handler> timeoutHandlers = Collections.synchronizedMap(new HashMap<String,Handler>());
    static Map<String,ConnectivityManager.NetworkCallback> networkCallbacks = Collections.synchronizedMap(new HashMap<String,ConnectivityManager.NetworkCallback>());

    /**
     * Requests a network from the ConnectivityManager (optionally restricted to cellular transport)
     * and executes an HTTP call through it.
     *
     * The callbackListener is what finally receives the response string.
     */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static public void requestWithNetwork(final String url, final boolean cellularOnly, final String method, final Dictionary<String,String> headerDictionary, final
    String body, CompletionListener callbackListener, final Context context) {

        final String requestId = UUID.randomUUID().toString();
        // The listener is registered before any check so that every exit path can look it up by id
        // and remove it.
        pendingCallbacks.put(requestId, callbackListener);
        log("Processing request:"+requestId);
        log("invokeUrl1:"+url+", cellularOnly:"+cellularOnly+", method:"+method+",body:"+body);

        final CompletionListener originalCallbackListener = callbackListener;
        boolean supported = true;
        String os = Build.VERSION.RELEASE;

        // NetworkRequest needs API 21. On a release string ending in "6.0" without write-settings
        // permission, the request is also refused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            supported = false;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context) && os.endsWith("6.0")) {
                supported = false;
            }
        }
        // Reported synchronously, before any network work is done.
        if (!supported) {
            originalCallbackListener.onCompletion("{\"status\":\"UNSUPPORTED_ON_VERSION\", \"version\":\""+os+"\"}");
            pendingCallbacks.remove(requestId);
            return;
        }
        // The headers are only logged here. executeRequest applies them to the connection.
        if (headerDictionary != null) {
            //Iterate through header
            Enumeration<String> headerKeys = headerDictionary.keys();

            while (headerKeys.hasMoreElements()) {
                String key = headerKeys.nextElement();
                if(loggingEnabled) {
                    log(key + ": " + headerDictionary.get(key));
                }
            }
        }

        try {
            log("invokeUrl:"+url);

            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Create the request
            NetworkRequest.Builder request;

            request = new NetworkRequest.Builder();
            // Require a network with Internet access
            request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

            // If we are specifically trying to get someone onto a cellular connection, do that.
            if (cellularOnly) {
                // This is added to the internet capability, so only a cellular network with
                // internet access can satisfy the request.
                request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            }

            // Handler that reports a timeout if the network is not obtained in time
            final Handler mHandler = new Handler() {
                // The handler binds to the Looper of the thread that calls requestWithNetwork.
                @Override
                public void handleMessage(Message message) {
                    // The entry is dropped first so that a late onAvailable finds no handler to
                    // cancel.
                    timeoutHandlers.remove(requestId);
                    log("Got message:" + message.what);
                    switch (message.what) {
                        // This is the timeout message scheduled at the end of requestWithNetwork.
                        case 1:
                            // This is the same class lock as the success path in onAvailable. The
                            // remove under the lock decides which of the two delivers.
                            synchronized (NetworkRequester.class) {
                                CompletionListener pending = pendingCallbacks.remove(requestId);
                                if (pending != null) {
                                    NetworkCallback cb = networkCallbacks.remove(requestId);
                                    if (cb != null) {
                                        log("Unregistering callback:"+cb);
                                        log("Unregistering callback:"+message.obj);
                                        // Unregistering releases the outstanding network request.
                                        connectivityManager.unregisterNetworkCallback(cb);
                                    }

                                    log("Unable to connect due to timeout");
                                    pending.onCompletion("{\"status\":\"UNABLE_TO_CONNECT\", \"info\":\"Requested network not available in timeout (15 seconds)\"}");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            timeoutHandlers.put(requestId, mHandler);
            log("mHandler:"+mHandler);
            final NetworkCallback mNetworkCallback = new NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    log("onAvailable():" + requestId);
                    try {
                        // Remove the pending timeouts since we have obtained the desired network.
                        Handler pendingHandler = timeoutHandlers.remove(requestId);
                        if (pendingHandler != null) {
                            pendingHandler.removeMessages(1);
                        }

                        // This may be null. That case is reported as an error obtaining the
                        // network.
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

                        if (networkInfo != null) {
                            log("TypeName:" + networkInfo.getTypeName());
                            log("Connected:" + networkInfo.isConnected());
                            log("Available:" + networkInfo.isAvailable());
                            log("getSubtypeName:" + networkInfo.getSubtypeName());
                            log("getDetailedState:" + networkInfo.getDetailedState().toString());
                            log("getExtraInfo:" + networkInfo.getExtraInfo());

                            // OK, we have the requested network, execute the fetch
                            log("invokeUrl():"+requestId + "," + url);
                            // The HTTP call runs on the network callback thread, before the class
                            // lock is taken.
                            String result = fetchUrl(url, method, headerDictionary, body, network);
                            log("onAvailable is:" + result);
                            synchronized (NetworkRequester.class) {
                                CompletionListener pending = NetworkRequester.pendingCallbacks.remove(requestId);
                                if (pending != null) {
                                    NetworkCallback cb = networkCallbacks.remove(requestId);
                                    // We are done with all network requests at this point, so
                                    // unregister the handler
                                    if (cb != null) {
                                        log("Unregistering callback:"+cb);
                                        connectivityManager.unregisterNetworkCallback(cb);
                                        Thread.sleep(500L);
                                    }
                                    pending.onCompletion(result);
                                }
                            }
                        } else {
                            CompletionListener pending = NetworkRequester.pendingCallbacks.remove(requestId);
                            if (pending != null) {
                                NetworkCallback cb = networkCallbacks.remove(requestId);
                                if (cb != null) {
                                    log("Unregistering callback:"+cb);
                                    connectivityManager.unregisterNetworkCallback(cb);
                                    Thread.sleep(100L);
                                }
                                pending.onCompletion("{\"status\":\"UNABLE_TO_CONNECT\", \"info\":\"Error obtaining requested network\"}");
                            }
                        }
                    } catch (Exception e) {
                        log(requestId + ", Error connecting:" + e.getLocalizedMessage());
                        CompletionListener pending = NetworkRequester.pendingCallbacks.remove(requestId);
                        if (pending != null) {
                            NetworkCallback cb = networkCallbacks.remove(requestId);
                            if (cb != null) {
                                log("Unregistering callback:" + cb);
                                connectivityManager.unregisterNetworkCallback(cb);
                            }
                            // Double quotes are swapped for single quotes so that the message
                            // stays inside the JSON string.
                            pending.onCompletion("{\"status\":\"UNABLE_TO_CONNECT\", \"info\":\"" + String.valueOf(e.getLocalizedMessage()).replace("\"","'") +"\"}");
                        }
                    }
                    finally {
                        log("activeRequestMap.size()"+pendingCallbacks.size());
                    }
                }
            };
            // The callback is stored before requestNetwork, so an early onAvailable can find and
            // unregister it.
            log("mNetworkCallback:"+mNetworkCallback);
            /*
            Save the callback so we can unregister it later
             */
            networkCallbacks.put(requestId, mNetworkCallback);
            /*
            Issue the ConnectivityManager a request for the desired network
             */
            connectivityManager.requestNetwork(request.build(), mNetworkCallback);

            // Schedule the timeout message
            Message msg  = mHandler.obtainMessage(1, mNetworkCallback);
            // The callback passed as obj is only logged. The handler looks the callback up by
            // requestId.
            mHandler.sendMessageDelayed(msg, timeoutMs);
        } catch (Exception e) {
            System.out.println("Exception:"+e.getStackTrace());
            e.printStackTrace();

            // A setup failure is reported with the same UNSUPPORTED_ON_VERSION status as the
            // version check.
            networkCallbacks.remove(requestId);
            timeoutHandlers.remove(requestId);
            CompletionListener pending = pendingCallbacks.remove(requestId);
            if (pending != null) {
                pending.onCompletion("{\"status\":\"UNSUPPORTED_ON_VERSION\", \"version\":\""+os+"\"}");
            }
        }
    }
    /**
     * Logging handler, setting loggingEnabled to "false" turns off the stdout dumps.
     * @param message The thing to log
     */
    private static void log(String message) {
        if (loggingEnabled) {
            System.out.println(message);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String fetchUrl(String url, String method,  Dictionary<String,String> headerDictionary, String body, Network network) throws IOException {

        String result="";
        // headerDictionary must be non-null here because size() is called on it directly.
        log("invokeURL:Header size is :"+headerDictionary.size());
        URL jsonURL= new URL(url);
        // The method comparison is case-sensitive. A GET without headers takes the manual redirect
        // path. A GET with headers and a POST go through executeRequest. Any other method returns
        // UNSUPPORTED_METHOD without connecting.
        if(method.equals("GET")) {
            if(headerDictionary.size()==0) {
                log("Header size is :" + headerDictionary.size());
                HttpURLConnection urlConnection = null;
                urlConnection = (HttpURLConnection) network.openConnection(jsonURL);
                result= fetchFollowingRedirects(urlConnection, network);
            }
            else {
                HttpURLConnection urlConnection = null;
                urlConnection = (HttpURLConnection) network.openConnection(jsonURL);
                result = executeRequest(urlConnection, method, headerDictionary, body, network);
            }
        }
        else if(method.equals("POST")) {
            HttpURLConnection urlConnection = null;
            urlConnection = (HttpURLConnection) network.openConnection(jsonURL);
            result = executeRequest(urlConnection,method,headerDictionary,body,network);}
        else
            result = "{\"status\":\"UNSUPPORTED_METHOD\", \"method\":\""+method+"\"}";
        return result;
    }

    /**
     * Given a URL, follow to the full resource, cleaning up streams and remnants at the end.
     * @param urlConnection A URL connection related to the URL.
     * @return String result from following all redirects.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String fetchFollowingRedirects(HttpURLConnection
                                                          urlConnection, Network network)
            throws IOException
    {
        InputStream stream = null;
        try {
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            log("SetFollowRedirects:" + urlConnection.getInstanceFollowRedirects());
            // HttpURLConnection does not follow redirects between http and https, so a 3xx can
            // still arrive and is handled by the loop below.
            urlConnection.setInstanceFollowRedirects(true);

            // Starts the query
            urlConnection.connect();

            // Get the initial stream, to check for a redirect.
            boolean redirect = false;

            // Process response for request if needed
            int status = urlConnection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status from 300 to 399 counts as a redirect; the named constants already
                // fall inside that range.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER || (status >= 300 && status < 400))
                    redirect = true;
            }

            log("Response Code ... " + status);

            int numberOfRedirects = 0;
            while(redirect) {

                numberOfRedirects++;
                // At most 5 redirects are followed. After that, the body of the last 3xx response
                // is read.
                if(numberOfRedirects>5) break;

                // get redirect url from "location" header field
                String newUrl = urlConnection.getHeaderField("Location");
                // get the cookie if need, for login
                String cookies = urlConnection.getHeaderField("Set-Cookie");
                // open the new connection again
                log("Redirect to URL : " + newUrl);


                // Only the Set-Cookie value of the immediately preceding response is sent on.
                // Cookies from earlier hops are not kept.
                urlConnection = (HttpURLConnection)  network.openConnection(new URL(newUrl));
                urlConnection.setRequestProperty("Cookie", cookies);

                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                log("SetFollowRedirects:" + urlConnection.getInstanceFollowRedirects());
                urlConnection.setInstanceFollowRedirects(true);

                // Starts the query
                urlConnection.connect();

                // Process response for request if needed
                status = urlConnection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER || (status >= 300 && status < 400))
                        redirect = true;
                    else
                        redirect = false;
                } else {
                    redirect = false;
                }
                log("Response Code ... " + status);

            }

            stream = urlConnection.getInputStream();

            String str;
            str = readStream(stream);
            log("Str:--> " + str+","+str.length()+",0");
            int retryCount = 0;

            // A body of 2 characters or fewer, such as "{}" or "", triggers up to 3 more reads.
            // Each read is appended to str, so a short body is kept.
            while(str.length()<=2)
            {
                retryCount++;
                if(retryCount>3) break;
                str += readStream(stream);
                log("Empty response retryCount:--> " + retryCount);
            }
            return str;
        } finally {
            // After redirects, urlConnection refers to the last connection opened, so only that
            // one is closed here.
            if (null != stream) {
                stream.close();
            }
            urlConnection.disconnect();
        }
    }

    /**
     * Executes a request on the given connection with the given method and headers, writes the
     * body if it is not empty, and returns the response read from the connection.
     * @param urlConnection A URL Connection opened on the requested network
     * @return a String value from the bound connection.
     * @throws IOException
     */
    private static String executeRequest(HttpURLConnection urlConnection,String method,Dictionary<String,String> headerDictionary,
                                         String body, Network network)
            throws IOException
    {
        InputStream stream = null;

        try {
            // The read timeout here is 10 s, against 15 s on the redirect path.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod(method);
            urlConnection.setDoInput(true);
            // Only POST enables output. body must be non-null, and an empty string skips writing.
            if(method.equals("POST"))
                urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            log("readAndWriteFromConnection:method"+method);

            Enumeration<String> headerKeys = headerDictionary.keys();

            while (headerKeys.hasMoreElements()) {
                String key = headerKeys.nextElement();
                if(loggingEnabled) {
                    log( key + ":--> " + headerDictionary.get(key));
                }
                // Request properties must be set before connect(), which is why the headers are
                // applied first.
                urlConnection.setRequestProperty(key, headerDictionary.get(key));

            }
            // Starts the query
            urlConnection.connect();

            if (!body.isEmpty()) {
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(body.getBytes("UTF-8"));
            }

            stream = urlConnection.getInputStream();
            String str;

            str = readStream(stream);

            int retryCount = 0;

            // Only an empty result is retried here, unlike the check for 2 characters or fewer on
            // the redirect path.
            while(str.isEmpty())
            {
                retryCount++;
                if(retryCount>3) break;
                str = readStream(stream);
                log("Empty response retryCount:--> " + retryCount);
            }

            return str;
        } finally {
            if (null != stream) {
                stream.close();
            }
            urlConnection.disconnect();
        }
    }

    /***
     * Method to convert input stream to String
     * @param stream the stream to read until its end
     * @return the text read from the stream
     * @throws IOException
     */
    private static String readStream(InputStream stream) throws IOException
    {
        // Reads until end of stream, then decodes all the bytes at once with the platform default
        // charset. A stream already at its end yields "".
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Size of the array that holds the received bytes.
        int bufferSize = 1024;
        // Buffer that temporarily stores our data.
        byte[] buffer = new byte[bufferSize];
        // How many bytes have we got in this data call?
        int readCount = stream.read(buffer);
        // While we receive more bytes, append them at the end of our array.
        while (readCount != -1)
        {
            // Append the received bytes at the end of our array.
            bytes.write(buffer, 0, readCount);
            // Continue receiving more bytes.
            readCount = stream.read(buffer);
        }
        return bytes.toString();
    }


}
