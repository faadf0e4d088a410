/*
 * Reads the access key, secret key and table name once from the resource AwsCredentials.properties
 * and shares them through a lazily created instance. hasCredentials reports whether all three
 * values are usable.
 */
package com.valbevan.vssmobile.s3;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the properties from the property file if available.
 */
public class PropertyLoader {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PropertyLoader instance = null;

    private boolean hasCredentials = false;
    private String accessKey = null;
    private String secretKey = null;
    private String tableName = null;

    public PropertyLoader() {
        try {
            Properties properties = new Properties();
            // The name is relative, so the resource is looked up in this class's package. If it is
            // absent, the stream is null, load throws, and the catch leaves every field at its
            // default.
            InputStream stream = getClass().getResourceAsStream("AwsCredentials.properties");
            try {
                properties.load(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }

            accessKey = properties.getProperty("ACCESS_KEY_ID");
            secretKey = properties.getProperty("SECRET_KEY");
            tableName = properties.getProperty("TABLE_NAME");

            // True only if each of the three values is non-null, non-empty and not "CHANGEME".
            hasCredentials = !(accessKey == null || accessKey.equals("")
                    || accessKey.equals("CHANGEME") || secretKey == null
                    || secretKey.equals("") || secretKey.equals("CHANGEME")
                    || tableName == null || tableName.equals("") || tableName
                    .equals("CHANGEME"));
        } catch (Exception ex) {
            // Ignore missing properties
            Log.e("PropertyLoader", "Unable to read property file.");
        }
    }

    public static PropertyLoader getInstance() {
        if (instance == null) {
            instance = new PropertyLoader();
        }

        return instance;
    }

    public boolean hasCredentials() {
        return hasCredentials;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Null if the file could not be read; DynamoDBManager passes this value as the table name in
     * every request.
     */
    public String getTableName() {
        return tableName;
    }
}
