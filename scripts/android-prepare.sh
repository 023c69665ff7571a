#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  - unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar and libs/*.jar
#    go into target/aar-classes and from there into target/classes (Maven puts no AAR on a class path);
#  - links the app's res with every AAR's res through Debian's aapt (v1), which writes R.java with
#    constant ids to target/generated-sources/r and the resource table that Robolectric loads to
#    target/android/resources.ap_.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/aar-classes" "$T/android" "$T/generated-sources/r" "$T/aar-res"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

res_args=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    rm -rf "$T/aar-res/$name"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$T/aar-classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    out="$T/aar-res/$name"
    if [ ! -d "$out" ]; then
      cp -r "$dir/res" "$out"
      # aapt v1 does not take a few newer forms: <id name=".."/> in values, format= on android:* attrs
      # inside declare-styleable, and forward @id/ references in layouts.
      find "$out" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
      find "$out" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    fi
    res_args+=(-S "$out")
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ "$pkg" != com.elranor ] && packages+=("$pkg")
    fi
  fi
done

cp -r "$T/aar-classes/." "$T/classes/"

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" --custom-package com.elranor "${extra[@]}" \
  -F "$T/android/resources.ap_"
