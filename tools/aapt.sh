#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# then runs Debian's aapt: R.java for the app, com.rentania.jack and every AAR package, and the
# resource apk (target/resources.ap_) that Robolectric loads.  usage: aapt.sh <basedir>
set -euo pipefail
base="${1:-.}"; cd "$base"; base=$(pwd)
gen=target/generated-sources/r
out=target/resources.ap_
mkdir -p "$gen" target/aars target/classes target/test-classes

unpack() { # <aar-dir> <classes-dest>
  local f name d j
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar); d="target/aars/$name"
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; (cd "$d" && jar xf "$base/$f")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        (cd "$2" && jar xf "$base/$j" && rm -rf META-INF/MANIFEST.MF)
      done
    fi
  done
}
unpack target/aar-files/main target/classes
unpack target/aar-files/test target/test-classes

res_args=(-S src/main/res)
pkgs=(com.rentania.jack)
for f in target/aar-files/main/*.aar; do
  [ -e "$f" ] || continue
  d="target/aars/$(basename "$f" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$gen" -F "$out"
