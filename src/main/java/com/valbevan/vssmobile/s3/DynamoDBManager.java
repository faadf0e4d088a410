/*
 * Reads and updates items of one DynamoDB table through the client held by
 * MainActivity.clientManager, with the table name taken from PropertyLoader. Items are keyed by
 * the pair devicesn and alarmtime. The scan and query methods each return a single page and
 * continue from the last evaluated key of the previous page; getUnReadEventTopCount pages on its
 * own and adds the counts together. The update methods set status or alarmlevel on one item, and
 * deleteItem removes one item. Most methods turn a service failure into a null or empty return
 * that callers must check for, while deleteItem lets the exception through.
 */
package com.valbevan.vssmobile.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.DeleteItemResult;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles basic DynamoDB operations on the table.
 */
public class DynamoDBManager {


    /*
     * 获取推图结果列表
     */
    public static ScanResult getList(Map<String, AttributeValue> lastKeyEvaluated, List<String> listP2P) {
        ScanResult scanResult;
        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();

        // Builds an IN condition from every serial in listP2P, so the scan keeps items whose
        // devicesn matches any of them; for example ["A","B"] becomes devicesn IN ("A","B").
        Condition deviceCondition = new Condition();
        List<AttributeValue> list = new ArrayList<AttributeValue>();
        for (int i = 0; i < listP2P.size(); i++) {
            AttributeValue value1 = new AttributeValue();
            value1.withS(listP2P.get(i));
            list.add(value1);
        }
        deviceCondition.withComparisonOperator(ComparisonOperator.IN)
                .withAttributeValueList(list);

        // The device filter limits the scan request to the given devices.
        Map<String, Condition> scanfilter = new HashMap<String, Condition>();
        scanfilter.put("devicesn", deviceCondition);

        ScanRequest scanRequest = new ScanRequest();
        scanRequest.withTableName(PropertyLoader.getInstance().getTableName());
        scanRequest.setScanFilter(scanfilter);
        // The limit caps how many items one call reads before the filter runs. A page can
        // therefore hold fewer than five matches, or none, and still return a last evaluated key
        // for the next call.
        scanRequest.withLimit(5);
        // A null key starts the scan at the beginning of the table. Passing back the last
        // evaluated key from the previous result continues from where that page stopped.
        scanRequest.withExclusiveStartKey(lastKeyEvaluated);
        try {
            scanResult = ddb.scan(scanRequest);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
            // On a service error the caller gets null and must check for it before reading items.
            scanResult = null;
        }

        return scanResult;
    }

    /**
     * Scans for one device's items whose alarmtime lies in a range, and returns one page, or null
     * on a service error.
     */
    public static ScanResult getListWithTime(String devicesn, String beginTime, String endTime,
                                             Map<String, AttributeValue> lastKeyEvaluated) {
        ScanResult scanResult;
        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();

        ScanRequest scanRequest = new ScanRequest();
        scanRequest.setTableName(PropertyLoader.getInstance().getTableName());
        // BETWEEN compares string values as text and includes both bounds. For the range to be
        // correct, beginTime, endTime and the stored alarmtime values must share a format that
        // sorts in time order.
        Condition condition = new Condition()
                .withComparisonOperator(ComparisonOperator.BETWEEN)
                .withAttributeValueList(new AttributeValue().withS(beginTime),
                        new AttributeValue().withS(endTime));

        Condition deviceCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withS(devicesn));

        Map<String, Condition> scanfilter = new HashMap<String, Condition>();
        // Both conditions must hold, so only the items of this device within the range are kept.
        scanfilter.put("alarmtime", condition);
        scanfilter.put("devicesn", deviceCondition);

        // As a scan filter, this is applied after items are read, page by page, with the same
        // five-item read limit as getList.
        scanRequest.setScanFilter(scanfilter);
        scanRequest.withLimit(5);
        scanRequest.withExclusiveStartKey(lastKeyEvaluated);
        try {
            scanResult = ddb.scan(scanRequest);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
            scanResult = null;
        }

        return scanResult;
    }

    /**
     * Deletes the one item whose key is alarmtime plus devicesn; the table is keyed on that pair,
     * so both parts are needed. Service exceptions are not caught here and reach the caller.
     */
    public static DeleteItemResult deleteItem(String alarmtime, String strSerialNumber) {

        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();

        HashMap<String, AttributeValue> deletekey;
        deletekey = new HashMap<String, AttributeValue>();
        deletekey.put("alarmtime", new AttributeValue().withS(alarmtime));
        deletekey.put("devicesn", new AttributeValue().withS(strSerialNumber));

        DeleteItemRequest deleteItemRequest = new DeleteItemRequest()
                .withTableName(PropertyLoader.getInstance().getTableName())
                .withKey(deletekey);

        return ddb.deleteItem(deleteItemRequest);
    }

    /*
     * 无时间段按设备查询，按时间降序
     */
    public static QueryResult getListByDevice(Map<String, AttributeValue> lastKeyEvaluated,
                                              String devicesn,
                                              List<String> listP2P,
                                              int limit) {
        QueryResult queryResult;
        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();

        Condition deviceCondition = new Condition();
        Map<String, Condition> keyConditions = new HashMap<String, Condition>();

        // A non-empty listP2P takes precedence over devicesn; otherwise the single serial is
        // matched with EQ.
        if (listP2P != null && listP2P.size() > 0) {
            List<AttributeValue> list = new ArrayList<AttributeValue>();
            for (String strSN : listP2P) {
                AttributeValue value1 = new AttributeValue();
                value1.withS(strSN);
                list.add(value1);
            }
            deviceCondition.withComparisonOperator(ComparisonOperator.IN)
                    .withAttributeValueList(list);

        } else {
            deviceCondition.withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(devicesn));
        }

        keyConditions.put("devicesn", deviceCondition);

        QueryRequest queryRequest = new QueryRequest();
        queryRequest.withTableName(PropertyLoader.getInstance().getTableName());
        queryRequest.withKeyConditions(keyConditions);
        // With false, items come back in descending order of the sort key, and alarmtime is used
        // as that key, so the newest alarms come first.
        queryRequest.setScanIndexForward(false);
        // No filter is set, so limit counts items matched by the key condition and each page holds
        // at most limit items.
        queryRequest.withLimit(limit);
        queryRequest.withExclusiveStartKey(lastKeyEvaluated);
        try {
            queryResult = ddb.query(queryRequest);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
            queryResult = null;
        }

        return queryResult;
    }

    /*
     * 获取所有设备未读事件的前固定个数消息量
     */
    public static int getUnReadEventTopCount(List<String> strDevSNList, int nLimitCount) {
        int nRetCount = 0;

        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();

        // The counted window runs from datePlus(dtEnd, -7) up to the current time. Both ends are
        // turned into strings by TimeUtil so they can bound alarmtime as text.
        Date dtEnd = TimeUtil.getCurrentDateTime();
        Date dtBegin = TimeUtil.datePlus(dtEnd, -7);
        String beginTime = TimeUtil.transUTC(TimeUtil.transToString(dtBegin.getTime()), true);
        String endTime = TimeUtil.transUTC(TimeUtil.transToString(dtEnd.getTime()), true);

        //构建时间段查询条件
        Condition conditionSJFW = new Condition()
                .withComparisonOperator(ComparisonOperator.BETWEEN)
                .withAttributeValueList(new AttributeValue().withS(beginTime),
                        new AttributeValue().withS(endTime));

        // Each device gets its own query and its own paging; the unread counts of all devices are
        // added into nRetCount.
        for (String strSN : strDevSNList) {

            boolean blnNeedQuery = true;
            Map<String, AttributeValue> lstLastKeyEvaluated = null;
            // Keeps asking for further pages of one device until the result returns no last
            // evaluated key.
            while (blnNeedQuery == true) {

                QueryRequest request = new QueryRequest();
                request.setTableName(PropertyLoader.getInstance().getTableName());

                Condition deviceCondition = new Condition()
                        .withComparisonOperator(ComparisonOperator.EQ)
                        .withAttributeValueList(new AttributeValue().withS(strSN));

                Map<String, Condition> keyConditions = new HashMap<String, Condition>();
                keyConditions.put("devicesn", deviceCondition);
                keyConditions.put("alarmtime", conditionSJFW);
                request.setKeyConditions(keyConditions);

                // The status filter runs after the key condition and limit, so a page can read
                // nLimitCount items yet count fewer unread ones.
                Condition conditionState = new Condition()
                        .withComparisonOperator(ComparisonOperator.EQ)
                        .withAttributeValueList(new AttributeValue().withN("0"));
                Map<String, Condition> filter = new HashMap<String, Condition>();
                filter.put("status", conditionState);
                request.setQueryFilter(filter);

                request.setScanIndexForward(false);
                // COUNT makes the service return only the number of matching items, not the items
                // themselves.
                request.setSelect("COUNT");
                // nLimitCount only sets the page size, because the loop keeps fetching until no
                // pages remain. For example, with nLimitCount 10 and 25 items in range for a
                // device, three pages read 10, 10 and 5 items, and each page adds its unread
                // count.
                request.withLimit(nLimitCount);
                if (lstLastKeyEvaluated != null) {
                    request.withExclusiveStartKey(lstLastKeyEvaluated);
                }

                try {
                    QueryResult result = ddb.query(request);
                    int nCount = result.getCount();
                    // When the result has no last evaluated key, the device has no more pages.
                    lstLastKeyEvaluated = result.getLastEvaluatedKey();
                    nRetCount += nCount;

                    if (lstLastKeyEvaluated == null) {
                        blnNeedQuery = false;
                    }

                } catch (Exception ex) {
                    // Any failure ends paging for this device but keeps the counts already added,
                    // so the total then covers only the pages read before the failure.
                    blnNeedQuery = false;
                }
            }
        }

        return nRetCount;
    }

    /*
     * 有时间段按设备查询，按时间降序
     */
    public static QueryResult getListWithTimeByDevice(String devicesn,
                                                      String beginTime,
                                                      String endTime,
                                                      Map<String, AttributeValue> lastKeyEvaluated,
                                                      int limit) {
        QueryResult queryResult;
        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();

        QueryRequest queryRequest = new QueryRequest();
        queryRequest.setTableName(PropertyLoader.getInstance().getTableName());
        // The alarmtime range uses inclusive BETWEEN on text and is paired with EQ on devicesn as
        // the key conditions.
        Condition condition = new Condition()
                .withComparisonOperator(ComparisonOperator.BETWEEN)
                .withAttributeValueList(new AttributeValue().withS(beginTime),
                        new AttributeValue().withS(endTime));

        Condition deviceCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withS(devicesn));

        Map<String, Condition> keyConditions = new HashMap<String, Condition>();
        keyConditions.put("alarmtime", condition);
        keyConditions.put("devicesn", deviceCondition);

        queryRequest.withKeyConditions(keyConditions);
        queryRequest.setScanIndexForward(false);
        queryRequest.withLimit(limit);
        queryRequest.withExclusiveStartKey(lastKeyEvaluated);
        try {
            queryResult = ddb.query(queryRequest);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
            queryResult = null;
        }

        return queryResult;
    }


    /**
     * 获得表的状态
     */
    public static String getTableStatus() {
        // Returns the status text from DescribeTable. It returns an empty string when the table is
        // missing, the status is null or the service fails, so callers should test for empty
        // rather than null.
        String status;
        try {
            AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName(PropertyLoader.getInstance().getTableName());
            DescribeTableResult result = ddb.describeTable(request);
            status = result.getTable().getTableStatus();

            if (status == null) {
                status = "";
            }
        } catch (ResourceNotFoundException e) {
            status = "";
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
            status = "";
        }

        return status;
    }

    /**
     * 设置告警信息状态
     */
    public static UpdateItemResult updateStatus(String devicesn, String alarmtime) {
        UpdateItemResult updateItemResult = null;
        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("devicesn", new AttributeValue().withS(devicesn));
        key.put("alarmtime", new AttributeValue().withS(alarmtime));
        Map<String, AttributeValueUpdate> item = new HashMap<String, AttributeValueUpdate>();
        // PUT replaces status with the number 1. Such an item no longer matches the status 0
        // filter in getUnReadEventTopCount.
        item.put("status", new AttributeValueUpdate().withAction("PUT").withValue(new AttributeValue().withN("1")));
        try {
            updateItemResult = ddb.updateItem(PropertyLoader.getInstance().getTableName(), key, item);
        } catch (Exception ex) {
            // Any exception is printed and swallowed, and the method returns null.
            ex.printStackTrace();
        }
        return updateItemResult;
    }

    /**
     * 修改告警级别
     */
    public static UpdateItemResult updateAlarmLevel(String devicesn, String alarmtime, int nLevel) {
        UpdateItemResult updateItemResult = null;
        AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("devicesn", new AttributeValue().withS(devicesn));
        key.put("alarmtime", new AttributeValue().withS(alarmtime));
        Map<String, AttributeValueUpdate> item = new HashMap<String, AttributeValueUpdate>();
        // nLevel + "" gives the decimal text that a number attribute needs; for example, 3 becomes
        // "3".
        item.put("alarmlevel", new AttributeValueUpdate().withAction("PUT").withValue(new AttributeValue().withN(nLevel + "")));
        try {
            updateItemResult = ddb.updateItem(PropertyLoader.getInstance().getTableName(), key, item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateItemResult;
    }
}
