#!/bin/bash
# Runs the given command while the stand-in server (stubs/server/StandInServer.java) is up:
# makes the certificates if missing, starts the server with its data file, waits until it
# answers, runs "$@", stops the server and returns the command's exit code.
cd "$(dirname "$0")/.." || exit 1
stubs/host/make-certs.sh >/dev/null 2>&1 || { echo "with-server: making certificates failed" >&2; exit 1; }
mkdir -p target
log=target/stand-in-server.log
java stubs/server/StandInServer.java stubs/server/data.json target/certs/server.p12 >"$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null' EXIT
for _ in $(seq 1 120); do
    grep -q "StandInServer ready" "$log" 2>/dev/null && break
    kill -0 $server 2>/dev/null || { cat "$log" >&2; echo "with-server: server did not start" >&2; exit 1; }
    sleep 0.5
done
grep -q "StandInServer ready" "$log" || { echo "with-server: server did not answer" >&2; exit 1; }
"$@"
status=$?
exit $status
