/*
 * Builds one OkHttpClient and a Retrofit implementation of the service interface passed in, and
 * hands that implementation out through getService. The client chains the optional auth
 * interceptor and then a logging interceptor, uses 25-second timeouts and creates sockets through
 * a forwarding factory. Every log line passes through redactSecrets before it reaches LogUtils.
 * updateBaseUrl rebuilds the Retrofit service on the same client, so the interceptors and timeouts
 * carry over.
 */
package com.valrivio.fuzeapp.data.net;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService<T> {
    /**
     * Group 1 of each pattern is the part to hide, and the greedy (.*) runs to the end of the
     * line. The patterns run in order, each over the text the previous one produced.
     */
    private static final Pattern[] PATTERNS = {
            Pattern.compile("users\\/(.*)\\/auth"),
            Pattern.compile("auth\\/options\\/(.*)"),
            Pattern.compile("token=(.*)")
    };
    private T service = null;
    private String baseUrl;
    private Class<T> serviceClass;
    private OkHttpClient client;

    /**
     * The order matters: createService reads both baseUrl and client, so they must be set first.
     */
    public RetrofitService(String baseUrl, Interceptor authInterceptor, Class<T> serviceClass) {
        this.baseUrl = baseUrl;
        this.serviceClass = serviceClass;
        client = buildClient(authInterceptor);
        createService();
    }

    private OkHttpClient buildClient(Interceptor interceptor) {
        SettingManager settings = SettingManager.getInstance();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);

        // Application interceptors run in the order they are added, so the logging interceptor
        // added later sees the request after this interceptor has changed it.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        builder.connectTimeout(25, TimeUnit.SECONDS);
        builder.readTimeout(25, TimeUnit.SECONDS);
        builder.writeTimeout(25, TimeUnit.SECONDS);

        // Tags every socket so its traffic is attributed in network statistics
        builder.socketFactory(new SocketFactory() {
            // Each overload forwards to the platform default factory and only adds the stats-tag
            // call.
            private SocketFactory delegate = SocketFactory.getDefault();

            @Override
            public Socket createSocket() throws IOException {
                Socket socket = delegate.createSocket();
                TrafficStats.setThreadStatsTag(1);
                return socket;
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                Socket socket = delegate.createSocket(host, port);
                TrafficStats.setThreadStatsTag(1);
                return socket;
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                Socket socket = delegate.createSocket(host, port, localHost, localPort);
                TrafficStats.setThreadStatsTag(1);
                return socket;
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                Socket socket = delegate.createSocket(host, port);
                TrafficStats.setThreadStatsTag(1);
                return socket;
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                Socket socket = delegate.createSocket(address, port, localAddress, localPort);
                TrafficStats.setThreadStatsTag(1);
                return socket;
            }
        });

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(this::logMessage);
        // Settings are read once, when the client is built. Debug mode or Retrofit logging logs
        // headers and bodies; otherwise only request lines and response codes are logged.
        logging.setLevel((settings.getGlobalSettings().isDebugMode()
                || SettingManager.getInstance().getLogSettings().isRetrofitLoggingEnabled())
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(logging);
        return builder.build();
    }

    private void createService() {
        // Date fields are read and written with milliseconds and a numeric zone offset.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .create();

        // Retrofit requires a base URL that ends in '/', or this throws IllegalArgumentException.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(serviceClass);
    }

    private void logMessage(String message) {
        LogUtils.getInstance().info("Retrofit", redactSecrets(message));
    }

    /**
     * Copies text between matches unchanged and rewrites only group 1 inside each match.
     */
    private String redactSecrets(String message) {
        String redactedMessage = message;

        for (Pattern pattern : PATTERNS) {
            Matcher matcher = pattern.matcher(redactedMessage);
            StringBuilder builder = new StringBuilder();
            int index = 0;
            while (matcher.find()) {
                builder.append(redactedMessage, index, matcher.start());
                String toReplace = matcher.group();
                String secret = matcher.group(1);
                String secretReplacement = "token=(.*)".equals(pattern.pattern())
                        && !TextUtils.isEmpty(secret)
                        && secret.length() > 4
                        ? "<<< trimmed " + secret.substring(0, 4) + " length=" + secret.length()
                        + " >>>"
                        : secret.replaceAll(".", "*");
                String replacement = toReplace.replace(secret, secretReplacement);
                builder.append(replacement);
                index = matcher.end();
            }
            // Appends the tail after the last match; with no match, the message comes through
            // unchanged.
            redactedMessage = builder.append(redactedMessage, index,
                    redactedMessage.length())
                    .toString();
        }

        return redactedMessage;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the instance current at the time of the call; updateBaseUrl later replaces the
     * field.
     */
    public final T getService() {
        return service;
    }

    public void updateBaseUrl(String baseUrl) {
        // An empty URL or the same URL is ignored. Otherwise a new service is built, and
        // references taken earlier from getService keep the old base URL.
        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.equals(this.baseUrl, baseUrl)) {
            this.baseUrl = baseUrl;
            createService();
        }
    }
}
