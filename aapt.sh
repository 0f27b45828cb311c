#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources: unpacks each aar that Maven copied to AAR_DIR, puts the
# classes of its classes.jar into CLASSES, and runs Debian's aapt over src/main/res and the aars' res,
# making R for the app and for every aar package (into R_DIR) and the resources apk that Robolectric reads.
set -euo pipefail
aar_dir=$1 r_dir=$2 classes=$3 apk=$4
mkdir -p "$r_dir" "$classes"
packages=() res=()
for aar in "$aar_dir"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        res+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$r_dir" -F "$apk"
