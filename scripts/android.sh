#!/bin/bash
# Builds what the Android tool chain would: unpacks the AARs (classes to the class paths, res/ to aapt),
# makes every R class and the resource table with Debian's aapt, and tells Robolectric where they are.
set -e
T=target
rm -rf $T/aar $T/aar-test-classes $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/aar-test-classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=() PKGS=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  mkdir -p "$d"; (cd "$d" && jar xf "../../aars/$n.aar")
  case "$n" in
    monitor-*|espresso-*) out=$T/aar-test-classes ;;   # Robolectric's own AARs: test class path only
    *) out=$T/classes ;;
  esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$OLDPWD/$d/classes.jar")
  if [ "$out" = $T/classes ]; then
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanmedor.aegispms
P
