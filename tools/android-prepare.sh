#!/usr/bin/env bash
# Android step of the Maven build (generate-sources), after maven-dependency-plugin copied every
# AAR to target/aar/<scope>/: unzips each AAR, puts its classes into target/classes (test AARs:
# target/test-classes), runs Debian's aapt over the app's res and the AARs' res (R.java for the app
# and each library package, target/resources.ap_), and writes Robolectric's test_config.properties.
# usage: android-prepare.sh <project.basedir> <project.build.directory>
set -euo pipefail
export LC_ALL=C
base=$(cd "$1" && pwd)
mkdir -p "$2"
out=$(cd "$2" && pwd)
manifest=$base/src/main/AndroidManifest.xml
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "android-prepare: apt-get install -y aapt android-framework-res" >&2; exit 1; }
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

extract_classes() { # <unpacked aar> <destination>
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$2"
  done
  return 0
}

# AARs are built with aapt2: rewrite its forms that aapt v1 refuses, with the same meaning.
sanitize_res() {
  local files
  files=$(grep -lE '<id |<attr [^>]*name="android:[^"]*" format=|<attr format="[^"]*" name="android:' \
            "$1"/values*/*.xml 2>/dev/null || true)
  [ -z "$files" ] && return 0
  # shellcheck disable=SC2086
  perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
  ' $files
}

lib_res=()
packages=()
for scope_dir in "$out"/aar/*/; do
  scope=$(basename "$scope_dir")
  for aar in "$scope_dir"*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    mkdir -p "$d"
    unzip -qq -o "$aar" -d "$d"
    if [ "$scope" = test ]; then
      extract_classes "$d" "$out/test-classes"
      continue
    fi
    extract_classes "$d" "$out/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      sanitize_res "$d/res"
      lib_res+=("$d/res")
    fi
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done

# aapt v1 can't resolve a forward @id/x: declare every @+id up front.
ids_res=$out/aar/ids-res
mkdir -p "$ids_res/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "${lib_res[@]}" || true; } |
    sed 's#^@+id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids_res/values/ids.xml"

app_pkg=$(manifest_package "$manifest")
extra=$(printf '%s\n' "${packages[@]}" | { grep -vxF -e "$app_pkg" -e '' || true; } | sort -u | paste -sd: -)
s_args=(-S "$base/src/main/res")
for r in "${lib_res[@]}"; do s_args+=(-S "$r"); done

rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" \
  "${s_args[@]}" -S "$ids_res" --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"

props=$out/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$props")"
cat > "$props" <<EOP
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
EOP
