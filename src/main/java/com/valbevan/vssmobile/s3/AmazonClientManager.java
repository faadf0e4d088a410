package com.valbevan.vssmobile.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import java.io.InputStream;
import java.util.Properties;

/**
 * Builds the DynamoDB client once from the keys in AwsCredentials.properties. The endpoint is the
 * system property vss.dynamodb.endpoint, or else DYNAMODB_ENDPOINT from that file.
 */
public class AmazonClientManager {
    private AmazonDynamoDBClient ddb = null;

    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            PropertyLoader loader = PropertyLoader.getInstance();
            ddb = new AmazonDynamoDBClient(new BasicAWSCredentials(loader.getAccessKey(), loader.getSecretKey()));
            ddb.setEndpoint(setting("vss.dynamodb.endpoint", "DYNAMODB_ENDPOINT"));
        }
        return ddb;
    }

    /** The system property if set, otherwise the key from AwsCredentials.properties. */
    static String setting(String systemProperty, String key) {
        String value = System.getProperty(systemProperty);
        if (value != null && value.length() > 0) {
            return value;
        }
        Properties properties = new Properties();
        try (InputStream in = AmazonClientManager.class.getResourceAsStream("AwsCredentials.properties")) {
            properties.load(in);
        } catch (Exception ex) {
            // no file: no default
        }
        return properties.getProperty(key);
    }
}
