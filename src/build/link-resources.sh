#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs, puts their classes on the class path and links the
# app's resources with every AAR's resources through Debian's aapt, writing R for the app's package
# and for each library package, the binary resources Robolectric loads, and its test config.
# Arguments: <AAR dir> <R source dir> <classes dir>
set -euo pipefail
aars=$1 gen=$2 classes=$3
base=$(cd "$(dirname "$0")/../.." && pwd)
main=$base/src/main
target=$(dirname "$classes")
mkdir -p "$gen" "$classes/com/android/tools"

res_args=() packages=()
for file in "$aars"/*.aar; do
    aar=${file%.aar}
    [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -d "$classes"
    fi
    for jar in "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" -A "$main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenretor.lyricalvideostatusmaker
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
PROPS
