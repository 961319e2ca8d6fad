#!/usr/bin/env bash
# Does for Maven what the Android Gradle plugin does with AARs and res/:
#  1. every AAR that Maven copied into target/aar: its classes.jar (and libs/*.jar) unzipped into
#     target/classes, which is on the Kotlin, javac and test class paths;
#  2. aapt2 links the AARs' res/ and ours (src/main/res, src/main/assets, src/main/AndroidManifest.xml)
#     into one resource apk for Robolectric, with R.java for com.melvilia.egplatform and for every
#     AAR package that has resources (their classes read their own R at run time);
#  3. tells Robolectric where that apk is (test_config.properties on the test class path).
# Needs Debian's aapt (it ships aapt2) and android-framework-res (API 29). Run by `mvn generate-sources`.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AAR=$T/aar; FLAT=$T/res-flat; RDIR=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$AAR"/x "$FLAT" "$RDIR"; mkdir -p "$AAR"/x "$FLAT" "$RDIR" $T/classes $T/test-classes/com/android/tools

overlays=(); pkgs=()
for aar in "$AAR"/*.aar; do
  n=$(basename "$aar" .aar); d=$AAR/x/$n
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -s "$d"/R.txt ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
  if [ -d "$d"/res ]; then
    rm -rf "$d"/res/*-v3[0-9]*   # framework-res is API 29: drop the AARs' variants for API 30+
    # androidx.core >= 1.7 declares the API 31 attr android:lStar; same R field name, app attr instead
    sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$d"/res/values/*.xml 2>/dev/null || true
    if grep -q '<macro ' "$d"/res/values/values.xml 2>/dev/null; then   # material >= 1.7: this aapt2 predates <macro>
      sed -n 's|^ *<macro name="\([a-z0-9_]*\)">\([^<]*\)</macro>.*|s,@macro/\1\\b,\2,g|p' "$d"/res/values/values.xml > "$d"/macros.sed
      find "$d"/res -name '*.xml' -exec sed -i -f "$d"/macros.sed -e '/<macro /d' {} +
    fi
    aapt2 compile --dir "$d"/res -o "$FLAT/$n.zip"
    overlays+=(-R "$FLAT/$n.zip")
  fi
done

aapt2 compile --dir src/main/res -o "$FLAT"/app.zip
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# All as overlays, in order: a later one wins, so our res (last) wins over the AARs'.
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml "${assets[@]}" \
  "${overlays[@]}" -R "$FLAT"/app.zip --auto-add-overlay --non-final-ids \
  --java "$RDIR" --custom-package com.melvilia.egplatform --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -o $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.melvilia.egplatformdemo
PROPS
