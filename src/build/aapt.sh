#!/bin/bash
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied
# the AARs to target/aar (compile/runtime) and target/aar-test (test only).
# Unpacks them, puts their classes.jar on the class path (target/classes,
# target/test-classes), runs Debian's aapt over app + library resources
# (R.java for the app and every library package, binary resources apk) and
# writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
done
for d in "$T"/aar/*/; do
  (cd "$T/classes" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
for d in "$T"/aar-test/*/; do (cd "$T/test-classes" && jar xf "$d/classes.jar"); done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
PROPS
