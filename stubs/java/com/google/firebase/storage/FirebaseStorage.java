// Stand-in for Cloud Storage's FirebaseStorage (in-process Firebase replacement): uploaded objects kept
// in memory for the process, by path, and served over HTTP from this process at their download URLs.
package com.google.firebase.storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final Map<String, StoredObject> objects = new TreeMap<>();
    private long lastGeneration;
    private ServerSocket server;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Stores the bytes as a new generation of the object, replacing any earlier one. */
    synchronized void put(String path, byte[] bytes, StorageMetadata metadata) {
        lastGeneration = Math.max(System.currentTimeMillis() * 1000, lastGeneration + 1);
        objects.put(path, new StoredObject(path, bytes, metadata, lastGeneration));
    }

    synchronized StoredObject get(String path) {
        return objects.get(path);
    }

    synchronized boolean remove(String path) {
        return objects.remove(path) != null;
    }

    /** Paths of the objects directly under the location. */
    synchronized List<String> list(String path) {
        String prefix = path.isEmpty() ? "" : path + "/";
        List<String> result = new ArrayList<>();
        for (String name : objects.keySet()) {
            if (name.startsWith(prefix) && name.indexOf('/', prefix.length()) < 0) {
                result.add(name);
            }
        }
        return result;
    }

    static class StoredObject {
        final String path;
        final byte[] bytes;
        final StorageMetadata metadata;
        final long generation;

        StoredObject(String path, byte[] bytes, StorageMetadata metadata, long generation) {
            this.path = path;
            this.bytes = bytes;
            this.metadata = metadata;
            this.generation = generation;
        }
    }

    /** The http address of this process's server of stored objects (GET /v0/b/{bucket}/o/{path}), started on first use. */
    synchronized String serverUrl() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(this::serve, "firebase-storage-http");
            thread.setDaemon(true);
            thread.start();
        }
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    private void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String target = in.readLine().split(" ")[1];
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // the headers are not needed
                }
                target = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
                StoredObject object = get(URLDecoder.decode(target.substring(target.indexOf("/o/") + 3), "UTF-8"));
                OutputStream out = socket.getOutputStream();
                byte[] body = object == null ? new byte[0] : object.bytes;
                out.write(((object == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                // a broken request is dropped; the server goes on with the next
            }
        }
    }
}
