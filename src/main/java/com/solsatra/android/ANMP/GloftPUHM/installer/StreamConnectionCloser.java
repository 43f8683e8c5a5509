/*
 * Closes a data stream and then disconnects its HTTP connection, wrapped as a Runnable so the
 * teardown can be handed off. Either argument may be null.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import java.io.DataInputStream;
import java.net.HttpURLConnection;

class StreamConnectionCloser implements Runnable {
    final GameInstaller installer;
    final DataInputStream stream;
    final HttpURLConnection connection;
    
    StreamConnectionCloser(
        GameInstaller gameInstaller, DataInputStream dataInputStream, HttpURLConnection httpURLConnection) {
        installer = gameInstaller;
        stream = dataInputStream;
        connection = httpURLConnection;
    }
    
    @Override
    public void run() {
        try {
            // If close() throws, the shared catch ends the run before disconnect() is reached.
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
        }
    }
}
