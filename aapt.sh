#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the libraries' aars (copied to target/aars) into
# target/classes, and compiles the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_ and the libraries' R classes, for Robolectric to load.
set -e
cd "$(dirname "$0")"
out=target; gen=$out/generated-sources/r
rm -rf "$out/aars/x" "$gen"
mkdir -p "$out/aars/x" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for aar in "$out"/aars/*.aar; do
  d=$out/aars/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --custom-package throwaway.r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F "$out/resources.ap_" -A src/main/assets
rm -rf "$gen/throwaway"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=air.Cevsen\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$out/resources.ap_" \
  > "$out/test-classes/com/android/tools/test_config.properties"
