#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and links the app's resources with Debian's
# aapt: R classes for the app and every library package, the resource APK, and the test config
# through which Robolectric finds them.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-unpacked"

unpack() { # $1 aar, $2 class output folder; prints the res folder and package
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
  done
  [ -d "$dir/res" ] && echo "$dir/res $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  return 0
}

# Assets: the app's and every AAR's, merged as an APK has them.
rm -rf "$T/assets" && cp -r src/main/assets "$T/assets"
res_args=() packages=()
for aar in "$T"/aars/main/*.aar; do
  line=$(unpack "$aar" "$T/classes")
  if [ -n "$line" ]; then res_args+=(-S "${line% *}"); packages+=("${line##* }"); fi
  assets="$T/aar-unpacked/$(basename "$aar" .aar)/assets"
  if [ -d "$assets" ]; then cp -r "$assets"/. "$T/assets"; fi
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A "$T/assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=pl.mp.chestxray
PROPS
