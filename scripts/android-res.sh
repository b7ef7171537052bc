#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes go to target/classes), then runs Debian's aapt once
# over the app's and the AARs' resources: R.java for every package, and the resource APK and the
# config file through which Robolectric loads the app's resources.
set -euo pipefail
aars=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/generated-sources/r" "$target/classes/com/android/tools"
res=()
pkgs=()
for aar in "$aars"/*.aar; do
  dir=$target/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/classes/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/classes/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
