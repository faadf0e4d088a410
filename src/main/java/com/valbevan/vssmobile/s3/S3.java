package com.valbevan.vssmobile.s3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads event pictures from the S3 bucket whose URL is the system property vss.s3.endpoint, or
 * else S3_ENDPOINT from AwsCredentials.properties.
 */
public class S3 {

    /** Fetches the object stored under key and decodes it; null when it is missing or no image. */
    public static Bitmap getDataForObject(String key) throws IOException {
        StringBuilder path = new StringBuilder();
        for (String part : key.split("/", -1)) {
            path.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        URL url = new URL(AmazonClientManager.setting("vss.s3.endpoint", "S3_ENDPOINT") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            conn.disconnect();
        }
    }
}
