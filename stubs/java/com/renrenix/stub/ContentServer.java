package com.renrenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's content server, on 127.0.0.1 port 80 (stubs/hosts maps the app's host
 * names here). It serves the JSON and image files of stubs/data, answers the SOAP endpoint
 * /apilive.asmx and the login and register API, and keeps accounts, favourites, likes, track ids
 * and the download count in memory. Run alone with main().
 */
public class ContentServer {

    public static final int PORT = 80;
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static ContentServer sInstance;

    private final File mData;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    /** email -> account: id, name, password. */
    private final Map<String, Map<String, String>> mAccounts = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Set<String>> mFavourites = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> mLikes = new HashMap<String, Set<String>>();
    private int mNextUserId = 1;
    private int mNextTrackId = 1;
    private int mDownloadCount;

    private ContentServer(File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        mServer.start();
    }

    /** Starts the server once for this class loader; later calls return the running one. */
    public static synchronized ContentServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new ContentServer(new File("stubs/data"));
        }
        return sInstance;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Content server on http://127.0.0.1:" + PORT + "/, data in stubs/data");
    }

    /** Forgets every request, account, favourite, like and count. */
    public synchronized void reset() {
        mRequests.clear();
        mAccounts.clear();
        mFavourites.clear();
        mLikes.clear();
        mNextUserId = 1;
        mNextTrackId = 1;
        mDownloadCount = 0;
    }

    /** Each request received: "GET /path", or "SOAP Method {name=value, ...}", or "POST /path body". */
    public List<String> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    public synchronized int getDownloadCount() {
        return mDownloadCount;
    }

    /** Adds an account as registering would, and returns its user id. */
    public synchronized String addAccount(String name, String email, String password) {
        Map<String, String> account = new HashMap<String, String>();
        account.put("id", String.valueOf(mNextUserId++));
        account.put("name", name);
        account.put("password", password);
        mAccounts.put(email, account);
        return account.get("id");
    }

    public synchronized Set<String> getFavourites(String userId) {
        return new LinkedHashSet<String>(favourites(userId));
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if ("GET".equals(exchange.getRequestMethod())) {
            mRequests.add("GET " + exchange.getRequestURI());
            File file = new File(mData, path);
            if (!file.getCanonicalPath().startsWith(mData.getCanonicalPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
            }
        } else if (path.endsWith(".asmx")) {
            soap(exchange, body);
        } else if (path.endsWith("/UserLogin.php") || path.endsWith("/UserRegisteration.php")) {
            String text = new String(body, StandardCharsets.UTF_8);
            mRequests.add("POST " + path + " " + text);
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            JsonObject reply = path.endsWith("/UserLogin.php") ? apiLogin(json) : apiRegister(json);
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject apiLogin(JsonObject json) {
        String email = string(json, "email");
        Map<String, String> account = mAccounts.get(email);
        JsonObject reply = new JsonObject();
        if (account != null && account.get("password").equals(string(json, "password"))) {
            reply.addProperty("code", 1);
            reply.addProperty("name", account.get("name"));
            reply.addProperty("email", email);
            reply.addProperty("password", account.get("password"));
            reply.addProperty("result", "Login successful");
        } else {
            reply.addProperty("code", 3);
            reply.addProperty("result", "Wrong email or password");
        }
        return reply;
    }

    private synchronized JsonObject apiRegister(JsonObject json) {
        String email = string(json, "email");
        JsonObject reply = new JsonObject();
        if (email.isEmpty() || mAccounts.containsKey(email)) {
            reply.addProperty("code", 2);
            reply.addProperty("message", "This email is already registered");
        } else {
            addAccount(string(json, "name"), email, string(json, "password"));
            reply.addProperty("code", 1);
            reply.addProperty("message", "Registration successful");
        }
        return reply;
    }

    private void soap(HttpExchange exchange, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node soapBody = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        Element method = children(soapBody).get(0);
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Element p : children(method)) {
            params.put(p.getLocalName(), p.getTextContent());
        }
        String name = method.getLocalName();
        mRequests.add("SOAP " + name + " " + params);
        String result = call(name, params);
        String xml;
        if (result == null) {
            xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method " + name
                    + "</faultstring></soap:Fault>";
        } else {
            xml = "<" + name + "Response xmlns=\"" + method.getNamespaceURI() + "\"><" + name + "Result>"
                    + escape(result) + "</" + name + "Result></" + name + "Response>";
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>";
        send(exchange, result == null ? 500 : 200, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers one SOAP method; null for a method it does not know. */
    private synchronized String call(String method, Map<String, String> p) throws IOException {
        switch (method) {
        case "Welcomebanner":
            return "http://media.example/images/banner.png";
        case "AddDownloadCount":
            mDownloadCount++;
            return "0";
        case "Userlogin": {
            Map<String, String> account = mAccounts.get(p.get("username"));
            if (account == null) {
                return "-2";
            }
            return account.get("password").equals(p.get("password")) ? account.get("id") : "-1";
        }
        case "UserRegisteration":
            if (mAccounts.containsKey(p.get("email"))) {
                return "1";
            }
            addAccount(p.get("username"), p.get("email"), p.get("password"));
            return "0";
        case "FBUserRegisteration": {
            Map<String, String> account = mAccounts.get(p.get("email"));
            return account != null ? account.get("id") : addAccount(p.get("name"), p.get("email"), "");
        }
        case "Addfavourite":
            if (!isUser(p.get("regid"))) {
                return "2";
            }
            return favourites(p.get("regid")).add(p.get("channelid")) ? "0" : "1";
        case "Deletefavourite":
            if (!isUser(p.get("regid"))) {
                return "2";
            }
            return favourites(p.get("regid")).remove(p.get("channelid")) ? "0" : "1";
        case "UserfavouriteJson": {
            JsonArray channels = new JsonArray();
            for (String id : favourites(p.get("regid"))) {
                JsonObject channel = findChannel(id);
                if (channel != null) {
                    channels.add(channel);
                }
            }
            return channels.toString();
        }
        case "infoJson": {
            File schedule = new File(mData, "Json/schedule/" + p.get("id") + ".json");
            return schedule.isFile() && p.get("id").matches("\\w+")
                    ? new String(Files.readAllBytes(schedule.toPath()), StandardCharsets.UTF_8) : "[]";
        }
        case "Trackvideo":
            if ("Playing".equals(p.get("status"))) {
                return String.valueOf(mNextTrackId++);
            }
            return p.get("trackid") == null || p.get("trackid").isEmpty() ? "0" : p.get("trackid");
        case "Addlike":
            return likes(p.get("videoid")).add(p.get("regid")) ? "0" : "-1";
        case "Checklike":
            return likes(p.get("videoid")).contains(p.get("regid")) ? "-1" : "0";
        case "likecount":
            return String.valueOf(likes(p.get("videoid")).size());
        default:
            return null;
        }
    }

    private boolean isUser(String id) {
        for (Map<String, String> account : mAccounts.values()) {
            if (account.get("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private Set<String> favourites(String userId) {
        Set<String> set = mFavourites.get(userId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            mFavourites.put(userId, set);
        }
        return set;
    }

    private Set<String> likes(String videoId) {
        Set<String> set = mLikes.get(videoId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            mLikes.put(videoId, set);
        }
        return set;
    }

    /** The channel with the id in any of the live tabs' lists. */
    private JsonObject findChannel(String id) throws IOException {
        File[] lists = new File(mData, "Json/live").listFiles();
        for (File list : lists == null ? new File[0] : lists) {
            JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
            if (json.isJsonArray()) {
                for (JsonElement channel : json.getAsJsonArray()) {
                    if (id.equals(string(channel.getAsJsonObject(), "ID"))) {
                        return channel.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (path.endsWith(".gif")) {
            return "image/gif";
        }
        return path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static List<Element> children(Node node) {
        List<Element> elements = new ArrayList<Element>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                elements.add((Element) child);
            }
        }
        return elements;
    }
}
