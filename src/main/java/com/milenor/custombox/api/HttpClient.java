package com.milenor.custombox.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP for the renew offer, called off the main thread: a form post of the code that gives
 * the answer's text ("" when it fails), and an image (null when it fails).
 */
public class HttpClient {

    /**
     * A single shared client lets every request reuse its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String request(String url, String activeCode) {
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("code", activeCode).build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // The body is returned whatever the HTTP status. Only an I/O failure gives "".
            return response.body().string();
        } catch (IOException e) {
            return "";
        }
    }

    public static Bitmap loadBitmap(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // Bytes that do not decode as an image also give null.
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }
}
