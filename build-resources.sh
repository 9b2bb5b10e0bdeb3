#!/usr/bin/env bash
# Unpacks the support library's AARs (copied to target/aars by maven-dependency-plugin), puts their
# classes in target/classes and the test-only AARs' in target/test-aar-classes, makes R and
# target/resources.ap_ with Debian's aapt, and writes the config through which Robolectric finds
# the app.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
target=$top/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# AARs that only the tests use (Robolectric's androidx.test parts): surefire adds their classes to
# the test class path.
mkdir -p "$target/test-aar-classes"
for aar in "$target"/test-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$target/test-aar.jar"
    unzip -q -o "$target/test-aar.jar" -d "$target/test-aar-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S src/main/res -S stubs/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.mivorio.dev620048.app720850
PROPS
