#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric: the Application from the manifest, then the
# launcher's intent, against the backend stand-in (stubs/api) answering from stubs/api/data.
# Saves what the screen shows as PNG and prints where.  PORT=8090 by default.
set -euo pipefail
cd "$(dirname "$0")"
port="${PORT:-8090}"
java stubs/api/ApiStub.java stubs/api/data "$port" &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.2
done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapi.base.url="http://127.0.0.1:$port/"
