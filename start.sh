#!/bin/bash
# Starts the game from its launcher activity under Robolectric (or, given PointExample, the point
# library's example), with the game's server stand-in of stubs/ running on this machine.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java stubs/GameServer.java stubs/games.txt target/push.jks &
SERVER=$!
trap 'kill $SERVER' EXIT
for i in 1 2 3 4 5 6 7 8 9 10; do
	(echo > /dev/tcp/127.0.0.1/80) 2>/dev/null && break
	sleep 1
done
java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
	-Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/push.jks -Djavax.net.ssl.trustStorePassword=changeit \
	-cp "target/test-classes:target/classes:target/aar/classes.jar:$(cat target/classpath.txt)" \
	org.junit.runner.JUnitCore "${1:-com.df.bladezkg.Launch}"
