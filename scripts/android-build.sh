#!/usr/bin/env bash
# Unpacks the aars that Maven copied into target/aar, puts their classes into target/classes,
# runs aapt over the app's and the aars' resources: R.java (final ids) and the resource
# package that Robolectric loads (target/resources.ap_, named by test_config.properties),
# and compiles the protobuf schema (src/main/proto) to Java.
set -euo pipefail
target=${1:-target}
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-sources/proto" "$target/test-classes/com/android/tools"

res_args=()
packages="demo.pedometermodule:demo.scanmodule"
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done

# the page indicator apklib: the one indicator the app uses (and its interface) joins the build,
# its res go to aapt (its IcsLinearLayout no longer compiles against SDK 35's LinearLayout)
for apklib in "$aars"/apklib/*.apklib; do
    [ -f "$apklib" ] || continue
    dir="${apklib%.apklib}"
    if [ ! -d "$dir" ] || [ "$apklib" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir" "$target/generated-sources/apklib"
        unzip -q -o "$apklib" -d "$dir"
        mkdir -p "$target/generated-sources/apklib/com/viewpagerindicator"
        cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java \
            "$target/generated-sources/apklib/com/viewpagerindicator/"
    fi
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done

# Robolectric's own aars: classes for the tests only (surefire adds target/aar/test/classes)
for aar in "$aars"/test/*.aar; do
    [ -f "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir" "$aars/test/classes"
        unzip -q -o "$aar" -d "$dir"
        unzip -q -o "$dir/classes.jar" -d "$aars/test/classes"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    --extra-packages "$packages" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

protoc --java_out="$target/generated-sources/proto" -I "$root/src/main/proto" "$root"/src/main/proto/*.proto

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.zalvato.android.dynohome
PROPS
