#!/bin/sh
# Makes, if missing, the stand-in server's key (server.p12, every host of stubs/host/hosts in its
# SAN) and the trust store (truststore.p12) that points the app's JVM at it. Password: changeit.
set -e
cd "$(dirname "$0")/../.."
dir=target/certs
[ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.crt"
san=$(awk '/^127\.0\.0\.1/ { printf "dns:%s,", $2 }' stubs/host/hosts)ip:127.0.0.1
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stand-in server" -ext "SAN=$san" \
    -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias server -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.crt"
keytool -importcert -noprompt -alias server -file "$dir/server.crt" \
    -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
