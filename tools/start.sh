#!/usr/bin/env bash
# Starts the program: builds it, starts the stand-in server, points the app at it and launches SplashActivity under
# Robolectric (the app's host here); prints the first screen's visible texts and saves a PNG of it.
cd "$(dirname "$0")/.." && mvn -B test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false | grep -E '^(==|   )|ERROR|FAIL'
