#!/usr/bin/env bash
# Makes the stand-in server's key and certificate for the build (nothing secret is committed):
#   $1/server.p12  its key and a self-signed certificate naming every host in hosts.txt
#   $1/trust.p12   that certificate alone: the test JVM's trust store (javax.net.ssl.trustStore)
set -euo pipefail
out="$1"; pass=stubserver
here="$(dirname "$0")"
san=$(grep -v '^#' "$here/hosts.txt" | sed 's/^/dns:/' | paste -sd, -)
mkdir -p "$out"; rm -f "$out/server.p12" "$out/trust.p12" "$out/server.crt"
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass $pass -keypass $pass
keytool -exportcert -rfc -alias stubserver -keystore "$out/server.p12" -storepass $pass -file "$out/server.crt"
keytool -importcert -noprompt -alias stubserver -file "$out/server.crt" -storetype PKCS12 \
  -keystore "$out/trust.p12" -storepass $pass
