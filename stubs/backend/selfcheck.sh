#!/bin/sh
# Stand-in for the app's backend, which can't be had: hand-run self-check (not a test). Start the
# stub first (see README.md), then run: sh stubs/backend/selfcheck.sh [port]. Each line asks the
# stub through the proxy exactly as the app does and prints the start of the answer.
PORT=${1:-8089}
P="-s -x http://127.0.0.1:$PORT"
H=http://www.shopdeals.example/alliance/App
show() { printf '%s\n  ' "$1"; curl $P "$2" | head -c 240; echo; }
show "1 user info (Delhi fix)"      "$H/getmydalauser.php?lat=28.6&long=77.2&userid=1001&type=android"
show "16 cities"                    "$H/cache/getcity.html?platform=android"
show "39 areas of Mumbai"           "$H/getsublocations.php?KG=MA&CITY=2"
show "75 home sections (Bengaluru)" "$H/home_final.php?city=3"
show "3 top slider"                 "$H/mobiletopslider.php?CITY=27&KG=MA&V=3"
show "2 explore tiles"              "$H/cache/frontscreen_v23.php?CITY=27&LAT=28.6&LONG=77.2"
show "5 deals page"                 "$H/cache/searchdeals.php?CITY=27&LAT=28.55&LOG=77.2&ST=0&EN=5"
show "9 deal detail"                "http://www.dealsite.example/alliance/App/mobiledealdetail_new.php?EVT=6003&USERID=1001"
show "61 merchant"                  "$H/cache/merchant_detail.php?KG=MA&MMID=5101"
show "17 nearby"                    "$H/cache/search_nearby_app.html?latlon=19.06,72.83&page=1"
printf '%s\n  ' "img"; curl $P -o /dev/null -w '%{http_code} %{content_type} %{size_download} bytes\n' "http://img.shopdeals.example/img/check.png"
show "unknown path (404)"           "$H/nothing.php"
if [ -f stubs/backend/backend.p12 ]; then
  keytool -exportcert -rfc -alias backend -keystore stubs/backend/backend.p12 -storepass stubpass -file /tmp/backend-stub.pem >/dev/null 2>&1
  printf '%s\n  ' "63 cart over https (CONNECT)"
  curl $P --cacert /tmp/backend-stub.pem "https://auth.dealsite.example/alliance/cart/cartservice.php?req=showcart&userid=1001" | head -c 240; echo
fi
