#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aars, puts their classes on the class path
# (androidx.test ones only on the test class path) and runs Debian's aapt over the app's and
# the libraries' resources: R classes into <target>/generated-sources/r, the resource apk into
# <target>/app.ap_, and the Robolectric config that points at it.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" \
    "$target/robolectric-config/com/android/tools"
res_args=(-S "$base/src/main/res")
packages=
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        case $name in
            androidx.test*) unzip -qo "$dir/classes.jar" -d "$target/test-aar-classes" -x 'META-INF/*' ;;
            *) unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' ;;
        esac
    fi
    case $name in androidx.test*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages=${packages:+$packages:}$pkg
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
echo "android_resource_apk=$target/app.ap_" > "$target/robolectric-config/com/android/tools/test_config.properties"
