#!/usr/bin/env bash
# Build step called by the pom (antrun): unzips the AARs, runs Debian's aapt to make the R classes and
# target/resources.ap_, and writes the class paths and Robolectric's test_config.properties.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
main=$base/src/main
rm -rf "$target/aar" "$target/aar-test" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aar-test" "$target/aapt" "$target/generated-sources/r" \
  "$target/generated-test-resources/robolectric/com/android/tools"
unpack() { # dir-of-aars destination
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$2/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt v1 rejects <id name=".."/> inside values: "Found tag id where item is expected"
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  done
}
unpack "$target/aar-files/main" "$target/aar"
unpack "$target/aar-files/test" "$target/aar-test"

aapt package -f -x -M "$base/src/aapt/framework-ext/AndroidManifest.xml" -S "$base/src/aapt/framework-ext/res" \
  -F "$target/aapt/framework-ext.apk"

res=() pkgs=com.tormetra.android.core:com.tormetra.android.core.wibase:com.tormetra.android.processing
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); fi
done
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" "${assets[@]}" \
  -I "$framework" -I "$target/aapt/framework-ext.apk" -J "$target/generated-sources/r" \
  --extra-packages "$pkgs" -F "$target/resources.ap_" 2>&1 | grep -v 'entry count inconsistent\|^ResourceType' || true
[ -s "$target/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

jars() { find "$@" \( -name classes.jar -o -path '*/libs/*.jar' \) 2>/dev/null | sort; }
jars "$target/aar" | paste -sd: > "$target/aar.classpath"
jars "$target/aar-test" | paste -sd: > "$target/aar-test.classpath"
jars "$target/aar" "$target/aar-test" | paste -sd, > "$target/aar-surefire.classpath"
cat > "$target/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<P
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tormetra.android.time
P
