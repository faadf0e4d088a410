/*
 * Stand-in for Amazon DynamoDB (JSON protocol, target prefix DynamoDB_20120810): one in-memory table,
 * named by TABLE_NAME in s3/AwsCredentials.properties, with hash key "devicesn" and range key
 * "alarmtime", answering the Query, Scan, UpdateItem, DeleteItem and DescribeTable calls that
 * s3/DynamoDBManager makes. Request signatures are not checked.
 */
package standin.dynamo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valbevan.vssmobile.s3.PropertyLoader;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class DynamoServer {
    static final String HASH = "devicesn", RANGE = "alarmtime";
    private static final ObjectMapper JSON = new ObjectMapper();
    /** Items in key order (hash, then range); attribute values as {"S": ...} or {"N": ...}. */
    private static final TreeMap<String, ObjectNode> ITEMS = new TreeMap<String, ObjectNode>();
    private static HttpServer server;

    /** Starts on loopback (port 0: any free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DynamoServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops the server; the table is emptied with it. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        synchronized (ITEMS) {
            ITEMS.clear();
        }
    }

    /** Stores an item given as name, value pairs: a String value is type S, a Number type N. */
    public static void putItem(Object... namesAndValues) {
        ObjectNode item = JSON.createObjectNode();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object v = namesAndValues[i + 1];
            item.set((String) namesAndValues[i], JSON.createObjectNode().put(v instanceof Number ? "N" : "S", v.toString()));
        }
        synchronized (ITEMS) {
            ITEMS.put(key(item), item);
        }
    }

    /** The item's attributes as text, or null when there is no such item. */
    public static Map<String, String> getItem(String devicesn, String alarmtime) {
        synchronized (ITEMS) {
            ObjectNode item = ITEMS.get(devicesn + '\0' + alarmtime);
            if (item == null) {
                return null;
            }
            Map<String, String> out = new HashMap<String, String>();
            for (Iterator<Map.Entry<String, JsonNode>> it = item.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                out.put(e.getKey(), e.getValue().elements().next().asText());
            }
            return out;
        }
    }

    private static class DdbError extends RuntimeException {
        final String type;

        DdbError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        String op = target == null ? "" : target.substring(target.indexOf('.') + 1);
        int status = 200;
        ObjectNode out;
        try {
            JsonNode req = JSON.readTree(ex.getRequestBody());
            if (!req.path("TableName").asText().equals(PropertyLoader.getInstance().getTableName())) {
                throw new DdbError("ResourceNotFoundException", "Requested resource not found");
            }
            synchronized (ITEMS) {
                if (op.equals("Query")) {
                    out = query(req);
                } else if (op.equals("Scan")) {
                    out = page(new ArrayList<ObjectNode>(ITEMS.values()), 1, req, req.path("ScanFilter"));
                } else if (op.equals("UpdateItem")) {
                    out = update(req);
                } else if (op.equals("DeleteItem")) {
                    ITEMS.remove(key(req.path("Key")));
                    out = JSON.createObjectNode();
                } else if (op.equals("DescribeTable")) {
                    out = describe(req);
                } else {
                    throw new DdbError("UnknownOperationException", "Unknown operation " + op);
                }
            }
        } catch (DdbError e) {
            status = 400;
            out = JSON.createObjectNode().put("__type", "com.amazonaws.dynamodb.v20120810#" + e.type)
                    .put("message", e.getMessage());
        }
        byte[] body = JSON.writeValueAsBytes(out);
        CRC32 crc = new CRC32();
        crc.update(body);
        ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.0");
        ex.getResponseHeaders().set("x-amz-crc32", Long.toString(crc.getValue()));
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String key(JsonNode item) {
        JsonNode h = item.path(HASH).path("S"), r = item.path(RANGE).path("S");
        if (!h.isTextual() || !r.isTextual()) {
            throw new DdbError("ValidationException", "The provided key element does not match the schema");
        }
        return h.asText() + '\0' + r.asText();
    }

    private static ObjectNode query(JsonNode req) {
        JsonNode keyConditions = req.path("KeyConditions");
        // Only the older KeyConditions parameter is read, so a Query sent with a
        // KeyConditionExpression finds no EQ here and fails with ValidationException, whereas
        // DynamoDB accepts either form.
        if (!keyConditions.path(HASH).path("ComparisonOperator").asText().equals("EQ")) {
            throw new DdbError("ValidationException", "Query key condition not supported");
        }
        List<ObjectNode> rows = new ArrayList<ObjectNode>();
        for (ObjectNode item : ITEMS.values()) {
            // Key conditions go through the filter matcher, so this stub accepts IN, which
            // DynamoDB refuses in KeyConditions, and refuses LT, LE, GT, GE and BEGINS_WITH, which
            // DynamoDB takes.
            if (matches(item, keyConditions)) {
                rows.add(item);
            }
        }
        boolean forward = req.path("ScanIndexForward").asBoolean(true);
        if (!forward) {
            Collections.reverse(rows);
        }
        return page(rows, forward ? 1 : -1, req, req.path("QueryFilter"));
    }

    /**
     * Reads rows (in order dir) after ExclusiveStartKey until Limit rows are read, keeps those the
     * filter passes, and gives LastEvaluatedKey when the limit stopped the read.
     */
    private static ObjectNode page(List<ObjectNode> rows, int dir, JsonNode req, JsonNode filter) {
        int i = 0;
        if (req.hasNonNull("ExclusiveStartKey")) {
            String start = key(req.get("ExclusiveStartKey"));
            while (i < rows.size() && key(rows.get(i)).compareTo(start) * dir <= 0) {
                i++;
            }
        }
        // A page ends only at Limit rows here, while DynamoDB also ends a page once 1 MB of data
        // has been read.
        int limit = req.path("Limit").asInt(Integer.MAX_VALUE), scanned = 0;
        ArrayNode items = JSON.createArrayNode();
        ObjectNode last = null;
        for (; i < rows.size() && scanned < limit; i++, scanned++) {
            last = rows.get(i);
            if (matches(last, filter)) {
                items.add(last);
            }
        }
        ObjectNode out = JSON.createObjectNode();
        if (!req.path("Select").asText().equals("COUNT")) {
            out.set("Items", items);
        }
        out.put("Count", items.size()).put("ScannedCount", scanned);
        if (scanned == limit && last != null) {
            ObjectNode lastKey = out.putObject("LastEvaluatedKey");
            lastKey.set(HASH, last.get(HASH));
            lastKey.set(RANGE, last.get(RANGE));
        }
        return out;
    }

    /** Every condition (EQ, IN, BETWEEN on S or N values) holds for the item. */
    private static boolean matches(JsonNode item, JsonNode conditions) {
        for (Iterator<Map.Entry<String, JsonNode>> it = conditions.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> c = it.next();
            JsonNode value = item.get(c.getKey()), args = c.getValue().path("AttributeValueList");
            String op = c.getValue().path("ComparisonOperator").asText();
            boolean ok = false;
            if (op.equals("EQ")) {
                ok = Integer.valueOf(0).equals(compare(value, args.get(0)));
            } else if (op.equals("IN")) {
                for (JsonNode arg : args) {
                    ok |= Integer.valueOf(0).equals(compare(value, arg));
                }
            } else if (op.equals("BETWEEN")) {
                Integer low = compare(value, args.get(0)), high = compare(value, args.get(1));
                ok = low != null && high != null && low >= 0 && high <= 0;
            } else {
                // DynamoDB filters also take NE, LT, LE, GT, GE, NULL, NOT_NULL, CONTAINS,
                // NOT_CONTAINS and BEGINS_WITH, and each of them fails here.
                throw new DdbError("ValidationException", "Unsupported operator " + op);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Order of two values of one type (N numerically, S by text); null for a missing value or mixed types. */
    private static Integer compare(JsonNode a, JsonNode b) {
        if (a == null || b == null) {
            return null;
        } else if (a.has("N") && b.has("N")) {
            return new BigDecimal(a.get("N").asText()).compareTo(new BigDecimal(b.get("N").asText()));
        } else if (a.has("S") && b.has("S")) {
            return a.get("S").asText().compareTo(b.get("S").asText());
        }
        return null;
    }

    /** AttributeUpdates with action PUT on the keyed item; like DynamoDB, a missing item is created. */
    private static ObjectNode update(JsonNode req) {
        String k = key(req.path("Key"));
        ObjectNode item = ITEMS.get(k);
        if (item == null) {
            item = ((ObjectNode) req.get("Key")).deepCopy();
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = req.path("AttributeUpdates").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> u = it.next();
            // DynamoDB's AttributeUpdates also take ADD and DELETE, which this stub refuses. The
            // stub also never reads Expected or ReturnValues.
            if (!u.getValue().path("Action").asText("PUT").equals("PUT")) {
                throw new DdbError("ValidationException", "Unsupported action");
            }
            item.set(u.getKey(), u.getValue().get("Value"));
        }
        ITEMS.put(k, item);
        return JSON.createObjectNode();
    }

    private static ObjectNode describe(JsonNode req) {
        ObjectNode out = JSON.createObjectNode();
        ObjectNode table = out.putObject("Table");
        // ItemCount is the live count here, whereas DynamoDB refreshes it only about every six
        // hours. TableStatus is always ACTIVE, and the key schema is always the same.
        table.put("TableName", req.path("TableName").asText()).put("TableStatus", "ACTIVE").put("ItemCount", ITEMS.size());
        ArrayNode schema = table.putArray("KeySchema"), definitions = table.putArray("AttributeDefinitions");
        for (String name : new String[] {HASH, RANGE}) {
            schema.addObject().put("AttributeName", name).put("KeyType", name.equals(HASH) ? "HASH" : "RANGE");
            definitions.addObject().put("AttributeName", name).put("AttributeType", "S");
        }
        return out;
    }
}
