#!/usr/bin/env bash
# Starts the app as its host runs it: the stub servers of stubs/ on this machine (Xtream on 8090,
# licence on 8091), then MainActivity under Robolectric, printing what the screen it reaches shows.
# "bash start.sh HomeActivity [tab]" opens HomeActivity on the Xtream stub (demo / demo) instead.
set -euo pipefail
cd "$(dirname "$0")"
java stubs/XtreamServer.java 8090 & xtream=$!
java stubs/LicenseServer.java 8091 & license=$!
trap 'kill $xtream $license 2>/dev/null' EXIT
for port in 8090 8091; do
    until (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 0.2; done
done
mvn -B -q test -Dtest=AppLauncher -Dscreen="${1:-MainActivity}" -Dtab="${2:-0}"
