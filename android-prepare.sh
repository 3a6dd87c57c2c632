#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars
# (classes into target/classes, test-scope ones into target/test-classes), runs aapt to make R for
# the app and every AAR with resources plus the resource apk, and writes Robolectric's
# test_config.properties.  Arguments: the framework-res.apk that aapt links against, the build folder.
set -euo pipefail
framework=$1
root=$(pwd)
t=$2
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"

unpack() {  # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$t/aar/$name
    if [ ! -d "$out" ]; then
      mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
    done
  done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"

res_args=() packages=()
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/show.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/show.ap_
android_custom_package=com.zalberia.show
PROPS
