#!/usr/bin/env bash
# Starts the program: the backend stand-in comes up and the launcher activity runs under
# Robolectric (the app's host here) at the given location, then follows the app to its main
# screen. PNGs of the screens it shows are saved under target/screens/.
# Usage: scripts/start.sh [LATITUDE LONGITUDE]   (default: 28.632973 77.219721, New Delhi)
set -euo pipefail
cd "$(dirname "$0")/.."
LAT=${1:-28.632973}
LNG=${2:-77.219721}
mvn -B -q -Dstyle.color=never test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.lat="$LAT" -Dstart.lng="$LNG" -DtrimStackTrace=true \
  | { grep -E 'start:|OTP for|Exception|FAIL' || true; }
ls target/screens/*.png >/dev/null 2>&1 && echo "Screens saved in $(pwd)/target/screens/"
