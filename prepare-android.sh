#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the libraries that the pom copied into target/libs onto the
# class paths (main into target/classes, test into target/test-classes), then has aapt build the
# resources apk and the AndroidX R classes that the libraries read at run time, and points Robolectric
# at the manifest and that apk.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
res=()
packages=()
for kind in main test; do
    out=$t/classes
    [ $kind = test ] && out=$t/test-classes
    mkdir -p "$out"
    for lib in "$t/libs/$kind"/*; do
        if [[ $lib == *.aar ]]; then
            x=$t/aar/$(basename "$lib" .aar)
            rm -rf "$x"
            mkdir -p "$x"
            unzip -qo "$lib" -d "$x"
            for jar in "$x"/classes.jar "$x"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
            done
            if [ $kind = main ] && [ -d "$x/res" ]; then
                res+=(-S "$x/res")
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
            fi
        else
            unzip -qo "$lib" -d "$out"
        fi
    done
done

# aapt 1 reads neither <id name="x"/> nor androidx.core's android:lStar, which the API 29 framework lacks.
find "$t/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[^/]*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"/d' {} +

gen=$t/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework -S src/main/res "${res[@]}" \
    -F "$t/alex.apk" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The committed R.java stays the app's R; public.xml gives aapt the same ids.
rm "$gen/com/alex/assistant/R.java"
javac -nowarn -d "$t/classes" $(find "$gen" -name R.java)

mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.alex.assistant\n' \
    "$PWD/src/main/AndroidManifest.xml" "$t/alex.apk" > "$t/test-classes/com/android/tools/test_config.properties"
