#!/usr/bin/env bash
# Puts the classes of the AARs in TARGET/aars into TARGET/classes (Maven puts no AAR on a class
# path). Given the app's src/main, it also copies each AAR's res (with aapt 1's quirks mended),
# runs Debian's aapt to make R for the app and every library package plus the resources apk, and
# writes Robolectric's test_config.properties.
set -euo pipefail
target=$1 main=${2:-}
mkdir -p "$target/classes" "$target/aar-jars"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/aar-jars/$name" && mkdir -p "$target/aar-jars/$name"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$target/aar-jars/$name" 2>/dev/null || true
  for jar in "$target/aar-jars/$name"/classes.jar "$target/aar-jars/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  [ -n "$main" ] || continue
  package=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
  packages+=("$package")
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    rm -rf "$target/aar-res/$name" && mkdir -p "$target/aar-res/$name"
    unzip -q -o "$aar" 'res/*' -d "$target/aar-res/$name"
    find "$target/aar-res/$name/res" -path '*/values*/*.xml' -exec \
      perl -pi -e 's/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
        s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g' {} +
    find "$target/aar-res/$name/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res_args+=(-S "$target/aar-res/$name/res")
  fi
done
[ -n "$main" ] || exit 0
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath "$main/AndroidManifest.xml")
android_resource_apk=$target/resources.ap_
android_custom_package=com.zh.chordslooper
PROPS
