#!/usr/bin/env bash
# Starts the service with all its stand-ins: the database (stubs/db.sh), the web server and HTTP sensors on
# port 80 (standin.WebServer, serving stubs/data), the Boomerang detector on 12357 and the Textron gateway on
# 12358 (standin.DeviceServer), the map (standin.MapClient) and the OSGi container with the service
# (standin.OsgiContainer). Each prints what it receives; Ctrl-C stops them all.
set -eu
cd "$(dirname "$0")/.."
bash stubs/db.sh
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:target/test-classes:$(cat target/classpath.txt)"
trap 'exit 0' INT TERM
java -cp "$CP" standin.WebServer 80 stubs/data & others="$!"
java -cp "$CP" standin.DeviceServer 12357 stubs/data/boomerang.txt & others="$others $!"
java -cp "$CP" standin.DeviceServer 12358 stubs/data/textron.txt & others="$others $!"
java -cp "$CP" standin.MapClient & others="$others $!"
java -cp "$CP" standin.OsgiContainer &
container=$!
# the container shuts the service down first, while the web server still takes its last events
trap 'set +e; kill $container; wait $container; kill $others; wait' EXIT
wait
