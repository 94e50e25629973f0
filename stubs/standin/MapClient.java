/*
 * Stand-in for the map: subscribes to the topic amq.gis.topic on the container's broker and prints the text of
 * each message.
 * Run: java standin.MapClient [broker url], by default failover:tcp://localhost:61616 (it waits for the broker).
 */
package standin;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MapClient {
    /** The text of every message, for the tests. */
    public final BlockingQueue<String> printed = new LinkedBlockingQueue<>();
    private final Connection connection;

    public MapClient(String brokerUrl) throws JMSException {
        connection = new ActiveMQConnectionFactory(brokerUrl).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        session.createConsumer(session.createTopic("amq.gis.topic")).setMessageListener(message -> {
            try {
                String text = ((TextMessage) message).getText();
                System.out.println("[map] " + text);
                printed.add(text);
            } catch (JMSException e) {
                e.printStackTrace();
            }
        });
        connection.start();
    }

    public void close() throws JMSException {
        connection.close();
    }

    public static void main(String[] args) throws JMSException {
        new MapClient(args.length > 0 ? args[0] : "failover:tcp://localhost:61616");
    }
}
