package com.valbevan.vssmobile.s3;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.valbevan.vssmobile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.dynamo.DynamoServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamoDBManagerTest {

    @Test
    public void getListByDevicePagesEventsOfOneDeviceNewestFirst() throws Exception {
        System.setProperty("vss.dynamodb.endpoint", "http://localhost:" + DynamoServer.start(0));
        try {
            DynamoServer.putItem("devicesn", "SN1", "alarmtime", "2024-01-01 08:00:00", "status", 0);
            DynamoServer.putItem("devicesn", "SN1", "alarmtime", "2024-01-02 08:00:00", "status", 1);
            DynamoServer.putItem("devicesn", "SN2", "alarmtime", "2024-01-03 08:00:00", "status", 0);
            MainActivity.clientManager = new AmazonClientManager();

            QueryResult first = DynamoDBManager.getListByDevice(null, "SN1", null, 1);
            assertEquals("2024-01-02 08:00:00", first.getItems().get(0).get("alarmtime").getS());
            QueryResult second = DynamoDBManager.getListByDevice(first.getLastEvaluatedKey(), "SN1", null, 1);
            assertEquals("2024-01-01 08:00:00", second.getItems().get(0).get("alarmtime").getS());
        } finally {
            DynamoServer.stop();
        }
    }
}
