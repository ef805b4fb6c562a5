#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources), run by pom.xml:
#   android-resources.sh <build dir> <framework-res.apk>
# Unpacks the AARs copied to <build dir>/aars, puts their classes in <build dir>/aar-classes, runs
# aapt over the app's res and every AAR's res, writes R for the app (constant ids) and for each
# library package (classes extending the app's), and Robolectric's test_config.properties.
set -euo pipefail
T=$1
FRAMEWORK=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
APP_PACKAGE=fr.brisarix.jobdoe.candidat
R_DIR=$T/generated-sources/r

mkdir -p "$T/aar" "$T/aar-classes" "$R_DIR"
res_args=()
for aar in "$T"/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/aar-classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$R_DIR" -F "$T/resources.ap_"

# The app's nested R classes lose `final` so that the libraries' R classes can extend them.
app_r=$R_DIR/${APP_PACKAGE//.//}/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$app_r"
nested=$(sed -n 's/^ *public static class \([a-z]*\) {/\1/p' "$app_r")
for manifest in "$T"/aar/*/AndroidManifest.xml; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  [ -z "$pkg" ] || [ "$pkg" = "$APP_PACKAGE" ] && continue
  out=$R_DIR/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for n in $nested; do echo "  public static final class $n extends $APP_PACKAGE.R.$n {}"; done
    echo "}"
  } > "$out"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
