package com.alvotro.geosensorsvc;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.DeviceServer;
import standin.MapClient;
import standin.OsgiContainer;
import standin.WebServer;

/**
 * Runs the service as the stand-in container joins it, with the stand-in web server (port 80, shared by all tests),
 * the stand-in map, and the PostgreSQL database that the test command starts. Each test writes its own rows.
 */
public abstract class ServiceHarness {
    protected static WebServer web;
    protected static Path folder;
    protected OsgiContainer container;
    protected MapClient map;
    private final List<DeviceServer> devices = new ArrayList<>();

    @BeforeEach
    void clean() throws Exception {
        if (web == null) {
            folder = Files.createTempDirectory("web");
            web = new WebServer(80, folder);
        }
        sql("TRUNCATE _obj_attr, _objs");
        web.printed.clear();
    }

    @AfterEach
    void stopAll() throws Exception {
        if (map != null) {
            map.close();
        }
        if (container != null) {
            container.stop();
            container.broker.stop();
        }
        for (DeviceServer device : devices) {
            device.close();
        }
    }

    protected void start() throws Exception {
        container = new OsgiContainer();
        container.start();
        map = new MapClient("tcp://localhost:61616");
    }

    /** A stand-in TCP device on that port that sends those lines; closed after the test. */
    protected DeviceServer device(int port, String... lines) throws Exception {
        DeviceServer device = new DeviceServer(port, Files.write(Files.createTempFile("device", ".txt"), List.of(lines)));
        devices.add(device);
        return device;
    }

    protected boolean running(int obj) {
        return container.service.devices.containsKey(obj);
    }

    /** Adds an object of that subtype ('S' for a sensor) with the attributes given as name, value, name, value... */
    protected static void object(int obj, String subtype, String... attributes) throws SQLException {
        sql("INSERT INTO _objs (obj, otype, subtype) VALUES (?, 'D', ?)", obj, subtype);
        for (int i = 0; i < attributes.length; i += 2) {
            sql("INSERT INTO _obj_attr (obj, attr, val) VALUES (?, ?, ?)", obj, attributes[i], attributes[i + 1]);
        }
    }

    protected static void sql(String statement, Object... values) throws SQLException {
        try (Connection conn = DriverManager.getConnection(OsgiContainer.DB_URL);
             PreparedStatement stmt = conn.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                stmt.setObject(i + 1, values[i]);
            }
            stmt.execute();
        }
    }

    /** Has the web server answer that path with that text from now on. */
    protected static void serve(String path, String text) throws Exception {
        Path file = folder.resolve(path);
        Files.createDirectories(file.getParent());
        Path tmp = Files.writeString(Files.createTempFile(folder, "serve", ".tmp"), text);
        Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Takes lines until one that contains the text, within 30 s, and returns that one. */
    protected static String await(BlockingQueue<String> printed, String text) throws InterruptedException {
        List<String> taken = until(printed, text);
        return taken.get(taken.size() - 1);
    }

    /** Takes lines until one that contains the text, within 30 s, and returns all that it took. */
    protected static List<String> until(BlockingQueue<String> printed, String text) throws InterruptedException {
        return until(printed, line -> line.contains(text), text);
    }

    protected static List<String> until(BlockingQueue<String> printed, Predicate<String> match, String what)
            throws InterruptedException {
        List<String> taken = new ArrayList<>();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            String line = printed.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (line != null) {
                taken.add(line);
                if (match.test(line)) {
                    return taken;
                }
            }
        }
        fail("Nothing printed " + what + " within 30 s; printed: " + taken);
        return taken;
    }

    /** The value of a message's attribute, name='value' or "name":"value". */
    protected static String attr(String line, String name) {
        Matcher m = Pattern.compile(name + "(='|\":\")([^'\"]*)").matcher(line);
        return m.find() ? m.group(2) : null;
    }
}
