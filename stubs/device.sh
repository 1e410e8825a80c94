#!/usr/bin/env bash
# THE DEVICE STAND-IN (the phone), not part of the app.
# Builds the app, then runs it under Robolectric from its launcher activity, as a phone would, with
# the backend stand-in, and reads device commands from standard input until it ends, printing the
# screen after each one (stubs/device/java/com/norrebex/stub/device; "help" lists the commands).
#   printf 'show\ntap Log in\nshow\n' | stubs/device.sh
# Maven's output goes to stderr; stdout is the device's. DEVICE_SKIP_BUILD=1 skips the Maven build;
# DEVICE_JAVA_OPTS adds JVM options.
set -euo pipefail
root=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
cd "$root"

if [ "${DEVICE_SKIP_BUILD:-0}" != 1 ]; then
  mvn -q -DskipTests test-compile </dev/null >&2
fi
# Maven's test class path (jars only: the AARs' classes.jar come from aar-prep.sh's list)
if [ ! -s target/device-cp.txt ] || [ pom.xml -nt target/device-cp.txt ]; then
  mvn -q dependency:build-classpath -Dmdep.outputFile=target/device-cp.txt \
    -DincludeScope=test -DexcludeTypes=aar </dev/null >&2
fi
aar_cp=$(sed -n 's/^aar\.test\.classpath=//p' target/aar/aar.properties)
cp="target/test-classes:target/classes:target/generated-test-resources/robolectric:$(cat target/device-cp.txt):$aar_cp"

exec java \
  -Drobolectric.usePreinstrumentedJars=false \
  -Djavax.net.ssl.trustStore="$root/stubs/backend/server.p12" \
  -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 \
  -Ddevice.console=true \
  ${DEVICE_JAVA_OPTS:-} \
  -cp "$cp" com.norrebex.stub.device.DeviceMain "$@"
