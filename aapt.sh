#!/usr/bin/env bash
# Android resource + AAR step for a Maven build without the Android SDK.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/main (compile/runtime scope) and target/aar/test (test scope: androidx.test:monitor).
#
#   1. unpacks every AAR: classes.jar and libs/*.jar -> target/classes (test AARs -> target/test-classes),
#      so that kotlinc, javac and surefire see them (Maven itself puts no AAR on a class path);
#   2. copies each AAR's res/ and makes it digestible for Debian's aapt 1 + API-29 framework-res.apk;
#   3. links app res + AAR res with aapt: R.java for the app package and for every AAR package whose
#      classes use their own R (--extra-packages), and target/aapt/resources.ap_ (resources.arsc + binary XML);
#   4. writes target/test-classes/com/android/tools/test_config.properties, which tells Robolectric
#      where the manifest and the resource apk are.
set -euo pipefail

BASE=${1:?basedir}
T=${2:?build dir}
FW=${3:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
A=$T/aapt
GEN=$T/generated-sources/aapt

command -v aapt >/dev/null || { echo "aapt.sh: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "aapt.sh: $FW not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$A" "$GEN"
mkdir -p "$A/aar" "$A/res" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# --- 1. unpack AARs -----------------------------------------------------------------------------
extra=()   # AAR packages whose classes reference <package>.R -> they need an R class
res=()     # -S arguments, AAR res dirs
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar); d=$A/aar/$n
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    # keep META-INF: Kotlin needs META-INF/*.kotlin_module to see top-level/extension functions
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
    [ "$scope" = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # (not "unzip -p | grep -q": with pipefail the SIGPIPE'd unzip makes the test fail at random)
    if [ -f "$d/classes.jar" ] && grep -aq "${pkg//.//}/R\\$" <(unzip -p "$d/classes.jar"); then extra+=("$pkg"); fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$A/res/$n"; res+=(-S "$A/res/$n")
    fi
  done
done

# --- 2. make AAR resources linkable by aapt 1 against API 29 -------------------------------------
# a) aapt2-only shorthand <id name="x"/> (lifecycle, savedstate, activity): aapt 1 says
#    "error: Found tag id where item is expected"
find "$A/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
# b) configurations for API 30+ reference framework attrs unknown to API 29 (core-splashscreen values-v31:
#    "No resource found that matches the given name: attr 'android:windowSplashScreenAnimatedIcon'")
find "$A/res" -mindepth 2 -maxdepth 2 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
# c) androidx.core >= 1.6 declares <attr name="android:lStar"/> (API 31) in a styleable:
#    "ERROR: In <declare-styleable> ColorStateListItem, unable to find attribute android:lStar".
#    Dropping it would break androidx.core.R$styleable.ColorStateListItem_android_lStar (NoSuchFieldError),
#    so link against a second, tiny "android" package that declares just the missing public attrs
#    at their real ids (android.R.attr.lStar = 0x01010647 since API 31); at run time Robolectric's
#    SDK 35 framework resolves the same id.
mkdir -p "$A/stub/res/values"
cat > "$A/stub/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$A/stub/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$A/stub/AndroidManifest.xml" -S "$A/stub/res" -F "$A/android-stub.apk"

# --- 3. link ------------------------------------------------------------------------------------
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra_arg=(); [ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
# -S order = precedence: app first. The warnings "ResTable_typeSpec entry count inconsistent" and
# "entry index(1607) is beyond type entryCount(1543)" come from the stub and are harmless.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$BASE/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$FW" -I "$A/android-stub.apk" \
  "${extra_arg[@]}" -J "$GEN" -F "$A/resources.ap_" \
  2> >(grep -v -e 'entry count inconsistent' -e 'is beyond type entryCount' >&2)

# --- 4. tell Robolectric (binary resources mode) about manifest + resource apk --------------------
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$pkg
EOF
