/*
 * Stand-in for a TCP sensor: the Boomerang shot detector and the Textron ground-sensor gateway. To each client that
 * connects it sends the lines of its file (read anew for each client), then ends its side of the connection, and
 * prints every line that it receives until the client closes.
 * Run: java standin.DeviceServer port file
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceServer {
    /** Every line printed, for the tests. */
    public final BlockingQueue<String> printed = new LinkedBlockingQueue<>();
    private final ServerSocket server;
    private final Path file;

    public DeviceServer(int port, Path file) throws IOException {
        this.server = new ServerSocket(port);
        this.file = file;
        new Thread(this::accept).start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                print("stopped: " + e.getMessage());
            }
        }
    }

    private void serve(Socket client) {
        print("client connected");
        try (client; BufferedReader in = new BufferedReader(
                new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = client.getOutputStream();
            out.write(Files.readAllBytes(file));
            out.flush();
            client.shutdownOutput();
            String line;
            while ((line = in.readLine()) != null) {
                print("received " + line);
            }
            print("client closed");
        } catch (IOException e) {
            print("client lost: " + e.getMessage());
        }
    }

    private void print(String line) {
        System.out.println("[" + file.getFileName() + ":" + server.getLocalPort() + "] " + line);
        printed.add(line);
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        new DeviceServer(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}
