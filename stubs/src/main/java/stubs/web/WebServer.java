/*
 * STAND-IN for the web, which this machine cannot reach. A small HTTP server on loopback that the
 * player reaches through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT). It answers the image search (path /images, query q, start, ndsp) with a
 * results page listing the pictures of its folder whose file names hold every query word
 * (ignoring case), each as a link /imgres?imgurl=ADDRESS whose address points at this server.
 * Any other URL is served from the folder, whatever its host ("/" gives index.html), so that the
 * Wikipedia start page and its links load.
 *
 * Usage: java -cp stubs.jar stubs.web.WebServer PORT FOLDER
 */
package stubs.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WebServer {

    private final File folder;
    private final String self;

    private WebServer(File folder, String self) {
        this.folder = folder;
        this.self = self;
    }

    /** Starts serving on a background thread and returns. */
    public static void main(String[] args) throws IOException {
        final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        final WebServer web = new WebServer(new File(args[1]).getCanonicalFile(),
                "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
        new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> web.handle(s)).start();
                } catch (IOException ex) {
                    return;
                }
            }
        }, "web stand-in").start();
        System.out.println("web stand-in on " + web.self + ", serving " + web.folder);
    }

    /** One request: "GET http://host/path?query HTTP/1.1" (through a proxy) or "GET /path". */
    private void handle(Socket s) {
        try (Socket socket = s; OutputStream out = s.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                // the headers are not needed
            }
            URI uri = URI.create(request[1]);
            Map<String, String> query = parseQuery(uri.getRawQuery());
            if ("/images".equals(uri.getPath()) && query.containsKey("q")) {
                send(out, "200 OK", "text/html", searchPage(query));
                return;
            }
            File f = new File(folder, uri.getPath()).getCanonicalFile();
            if (f.isDirectory()) {
                f = new File(f, "index.html");
            }
            if (!f.toPath().startsWith(folder.toPath()) || !f.isFile()) {
                send(out, "404 Not Found", "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(f.getName());
            send(out, "200 OK", type == null ? "text/html" : type, Files.readAllBytes(f.toPath()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** One page of the pictures whose names hold all the words, ndsp (21) from start. */
    private byte[] searchPage(Map<String, String> query) {
        String[] words = query.get("q").toLowerCase().trim().split("\\s+");
        String[] names = folder.list((dir, name) -> {
            String n = name.toLowerCase();
            if (!n.matches(".*\\.(jpg|jpeg|png|gif)")) {
                return false;
            }
            for (String w : words) {
                if (!n.contains(w)) {
                    return false;
                }
            }
            return true;
        });
        Arrays.sort(names);
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int count = Integer.parseInt(query.getOrDefault("ndsp", "21"));
        StringBuilder page = new StringBuilder("<html><body>\n");
        for (int i = start; i < names.length && i < start + count; i++) {
            String picture = self + "/" + URLEncoder.encode(names[i], StandardCharsets.UTF_8).replace("+", "%20");
            page.append("<a href=\"/imgres?imgurl=").append(picture).append("&amp;imgrefurl=").append(picture)
                    .append("\"><img src=\"").append(picture).append("\"></a>\n");
        }
        return page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }
}
