// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a value
// listener reads GET <firebase.database.url>/<path>.json on a background thread, at once
// and then every half second, and gets onDataChange on the main thread whenever the node changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONTokener;

public class DatabaseReference {
    private final String path;
    private final Map<ValueEventListener, Poller> pollers = new HashMap<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        // The Firebase client throws DatabaseException for names containing '.', '#', '$', '[' or
        // ']'; this stub accepts any name without checking.
        return new DatabaseReference(path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Poller poller = new Poller(listener);
        pollers.put(listener, poller);
        poller.start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Poller poller = pollers.remove(listener);
        if (poller != null)
            poller.stopped = true;
    }

    class Poller extends Thread {
        final ValueEventListener listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        volatile boolean stopped;
        String last;

        Poller(ValueEventListener listener) {
            this.listener = listener;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!stopped) {
                // The Firebase client reports failed reads through onCancelled; this stub swallows
                // every exception and never calls onCancelled.
                try {
                    String node = read(System.getProperty("firebase.database.url") + path + ".json");
                    if (!node.equals(last)) {
                        last = node;
                        mainHandler.post(new Delivery(new JSONTokener(node).nextValue()));
                    }
                } catch (Exception e) {
                    // unreachable or unreadable: try again at the next poll
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private String read(String url) throws Exception {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        }

        class Delivery implements Runnable {
            final Object value;

            Delivery(Object value) {
                this.value = value;
            }

            @Override
            public void run() {
                if (!stopped)
                    listener.onDataChange(new DataSnapshot(value));
            }
        }
    }
}
