package me.belnovo.zhibo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandServerTest {

    @Test
    public void answersEachCommandLineAndStopsWhenAsked() throws Exception {
        final CommandServer server = new CommandServer();
        final CountDownLatch closed = new CountDownLatch(1);
        server.setListener(new CommandServer.CommandListener() {
            @Override
            public void onServerStarted() {
            }

            @Override
            public String onCommand(String command, String[] args) {
                return command + Arrays.toString(args);
            }

            @Override
            public void onServerClosed() {
                closed.countDown();
            }
        });
        final int port = freePort();
        Thread serverThread = new Thread() {
            @Override
            public void run() {
                server.start(port);
            }
        };
        serverThread.start();

        Socket client = connect(port);
        PrintWriter out = new PrintWriter(client.getOutputStream(), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        out.println("play_url http://a/b 30");
        assertEquals("play_url[http://a/b, 30]", in.readLine());
        out.println("info");
        assertEquals("info" + Arrays.toString((Object[]) null), in.readLine());
        client.close();
        assertTrue(closed.await(5, TimeUnit.SECONDS));

        // the server listens again for the next client until stopped
        client = connect(port);
        out = new PrintWriter(client.getOutputStream(), true);
        in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        out.println("again");
        assertEquals("again" + Arrays.toString((Object[]) null), in.readLine());
        server.stop();
        serverThread.join(5000);
        assertFalse(serverThread.isAlive());
    }

    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }
}
