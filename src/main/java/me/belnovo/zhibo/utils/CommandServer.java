/*
 * Runs a line-based command server over TCP, and start blocks the calling thread while it runs. It
 * accepts one client at a time, splits each received line into a command word and arguments,
 * passes them to the listener and writes back any non-null reply as a line. When the client
 * disconnects, the server closes and start listens again on the port it was given. On an
 * IOException it retries on the next port, up to ten times in a row. stop clears the running flag
 * and closes the sockets, which ends the blocking accept or read.
 */
package me.belnovo.zhibo.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class CommandServer {
    public interface CommandListener {
        void onServerStarted();

        String onCommand(String command, String[] args);

        void onServerClosed();
    }

    private ServerSocket serverSocket;
    private Socket clientSocket;
    /**
     * Set to 1 once a client is connected, 2 after closeConnections succeeds and 3 after an
     * IOException.
     */
    private int status = 0;
    private OutputStream output;
    private PrintWriter writer;
    private OutputStreamWriter outputWriter;
    private InputStream input;
    private BufferedReader reader;
    private InputStreamReader inputReader;
    private CommandListener listener;
    /**
     * Written by stop and read by the thread looping in start, so it is volatile to make the
     * change visible there.
     */
    private volatile boolean running;
    /**
     * Counts consecutive failures; it is reset to 0 after each accepted client, so the ten-retry
     * limit applies to each run of failures.
     */
    private int retryCount;

    private void log(String log) {
        Log.d("CmdServer", log);
    }

    private void startServer(int port) {
        try {
            log("server start");
            log("port " + port);
            serverSocket = new ServerSocket(port);
            // Blocks until one client connects; only that client is served until it disconnects.
            clientSocket = serverSocket.accept();
            input = clientSocket.getInputStream();
            inputReader = new InputStreamReader(input);
            reader = new BufferedReader(inputReader);

            output = clientSocket.getOutputStream();
            outputWriter = new OutputStreamWriter(output);
            writer = new PrintWriter(outputWriter);
            status = 1;
            retryCount = 0;
            if (listener != null)
                listener.onServerStarted();

            log("server before");
            String cmd;
            while ((cmd = reader.readLine()) != null) {
                log("server cmd:" + cmd);
                if (listener != null) {
                    // The line is split on single spaces: "move 10 20" gives head "move" and args
                    // {"10","20"}, "ping" gives args null, and two adjacent spaces produce an
                    // empty argument.
                    String[] cmds = cmd.split(" ");
                    String head = null;
                    String[] args = null;
                    head = cmds[0];
                    if (cmds.length > 1) {
                        args = new String[cmds.length - 1];
                        for (int i = 0; i < args.length; i++) {
                            args[i] = cmds[i + 1];
                        }
                    }

                    String result = listener.onCommand(head, args);
                    if (result != null) {
                        writer.write(result + "\n");
                        writer.flush();
                        log("result:" + result);

                    }
                }

            }
            log("server exit loop");

            closeConnections();

        } catch (IOException e) {
            e.printStackTrace();
            status = 3;
            // Each retry recurses with port+1, so after three failures starting at 8000 the server
            // tries 8003. Once the retries are used up, or stop was called, running becomes false
            // and start returns.
            if (running && retryCount < 10) {
                retryCount++;
                log("retry start server " + retryCount);
                closeConnections();
                startServer(port + 1);
            } else {
                running = false;
            }
        }
    }

    private void closeConnections() {
        if (serverSocket != null)
            try {
                if (clientSocket != null) {
                    writer.close();
                    outputWriter.close();
                    output.close();

                    reader.close();
                    inputReader.close();
                    input.close();
                }

                serverSocket.close();
                if (clientSocket != null)
                    clientSocket.close();
                log("server close");
                status = 2;
                if (listener != null)
                    listener.onServerClosed();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void start(int port) {
        running = true;
        while (running) {
            startServer(port);
        }


    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
        closeConnections();
    }
}
