/*
 * Stand-in for the OSGi container that hosts GeoSensorServiceImpl. It starts an embedded ActiveMQ broker on
 * localhost (the container's JMS), makes a PostgreSQL DataSource, creates the service, hands both in as the
 * container's reference listeners would (dbServiceAdded, jmsServiceAdded) and starts it. On shutdown it calls
 * stop(), then jmsServiceRemoved and dbServiceRemoved.
 * Settings (system properties): geosensor.db.url (default jdbc:postgresql://localhost:5432/geosensor with the
 * user and password geosensor) and geosensor.broker (default tcp://localhost:61616).
 * Run: java standin.OsgiContainer
 */
package standin;

import com.alvotro.geosensorsvc.GeoSensorServiceImpl;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.postgresql.ds.PGSimpleDataSource;

public class OsgiContainer {
    public static final String DB_URL = System.getProperty("geosensor.db.url",
            "jdbc:postgresql://localhost:5432/geosensor?user=geosensor&password=geosensor");
    public final BrokerService broker = new BrokerService();
    public final GeoSensorServiceImpl service = new GeoSensorServiceImpl();
    private final PGSimpleDataSource dataSource = new PGSimpleDataSource();
    private ActiveMQConnectionFactory connectionFactory;

    public void start() throws Exception {
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.addConnector(System.getProperty("geosensor.broker", "tcp://localhost:61616"));
        broker.start();
        connectionFactory = new ActiveMQConnectionFactory(broker.getVmConnectorURI());
        dataSource.setURL(DB_URL);

        service.dbServiceAdded(dataSource, null);
        service.jmsServiceAdded(connectionFactory, null);
        service.start();
    }

    public void stop() {
        service.stop();
        service.jmsServiceRemoved(connectionFactory, null);
        service.dbServiceRemoved(dataSource, null);
    }

    public static void main(String[] args) throws Exception {
        OsgiContainer container = new OsgiContainer();
        container.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            container.stop();
            try {
                container.broker.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }
}
