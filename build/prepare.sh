#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/aars (classes into the class output,
# res and packages to aapt), then runs Debian's aapt to make R for the app and each library and the
# compiled resource package that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-unpacked $T/apklib $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
resargs=() ; pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-unpacked/$n
  unzip -q -o "$a" -d "$d"
  out=$T/classes
  case "$n" in androidx.test*) out=$T/test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $T/aars/*.apklib; do
  [ -f "$a" ] || continue
  mkdir -p $T/apklib; unzip -q -o "$a" -d $T/apklib
  # Only the circle indicator is used; the library's other widgets do not compile against SDK 35.
  find $T/apklib/src -name '*.java' ! -name CirclePageIndicator.java ! -name PageIndicator.java -delete
  resargs+=(-S $T/apklib/res)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/apklib/AndroidManifest.xml | head -1)")
done
# The app reads app_name through the USB library's R (com.norelsys.nsotglib.R): aapt makes it from ours.
pkgs+=(com.norelsys.nsotglib)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -I $FW --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valsadex.onemodern
EOP
