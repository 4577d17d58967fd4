// Stand-in for AndroidVideoCache, which no registry serves: a local HTTP proxy on 127.0.0.1 that
// downloads a remote file once into the app's cache folder and serves the cached copy.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "audio-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Can't start the cache proxy", e);
        }
        Thread thread = new Thread(this::serve, "audio-cache-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    /** The URL through which the player reads the file; it plays the same bytes as the original. */
    public String getProxyUrl(String url) {
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops serving: the socket closes, which ends the serving thread. */
    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                String requestLine = readLine(socket.getInputStream());
                String path = requestLine.split(" ")[1].substring(1);
                File file = cached(URLDecoder.decode(path, "UTF-8"));
                OutputStream out = socket.getOutputStream();
                // Downloads the whole file before sending a byte and answers every request 200
                // with the full body, ignoring Range headers; the real proxy streams while it
                // caches and serves partial ranges.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length()
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                copy(new FileInputStream(file), out);
            } catch (IOException | RuntimeException e) {
                if (!serverSocket.isClosed()) e.printStackTrace();
            }
        }
    }

    private synchronized File cached(String url) throws IOException {
        File file = new File(cacheDir, URLEncoder.encode(url, "UTF-8"));
        if (!file.exists()) {
            File partial = new File(cacheDir, file.getName() + ".download");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            copy(connection.getInputStream(), new FileOutputStream(partial));
            partial.renameTo(file);
        }
        return file;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        return line.toString().trim();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                out.write(buffer, 0, n);
            }
            out.flush();
        }
    }
}
