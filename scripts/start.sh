#!/usr/bin/env bash
# Starts the app: MA under Robolectric (its host) with the update server stand-in running on
# 127.0.0.1 and the JVM's HTTP proxy pointed at it, so nothing leaves the machine. Prints what the
# screen shows; on x86_64, where Robolectric's native graphics work, also writes target/screen.png.
set -e
cd "$(dirname "$0")/.."
args=""
if [ "$(uname -m)" = x86_64 ]; then
  args="-Drobolectric.graphicsMode=NATIVE -Dlaunch.png=$PWD/target/screen.png"
fi
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dquiet.tests=false "-Dlaunch.args=$args"
