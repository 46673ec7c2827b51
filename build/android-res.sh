#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aar-files by Maven), puts their classes on the
# class path and runs aapt over the app's and the libraries' resources and the app's assets:
# R.java and resources.ap_.
set -euo pipefail
target=$1 pkg=$2
cd "$(dirname "$0")/.."
rm -rf "$target/aar" && mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res=(-S src/main/res) extra=()
for f in "$target"/aar-files/*.aar; do
  n=$(basename "$f" .aar) d="$target/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" 'classes.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  case "$n" in androidx.test*) out="$target/test-aar-classes";; *) out="$target/classes";; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]
  [ -d "$d/res" ] && res+=(-S "$d/res")
  extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets "${res[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${extra[*]}")"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$pkg" > "$target/test-classes/com/android/tools/test_config.properties"
