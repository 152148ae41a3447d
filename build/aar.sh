#!/usr/bin/env bash
# Unpacks the AAR dependencies listed by maven-dependency-plugin:build-classpath,
# puts their classes where javac and surefire see them, and runs aapt.
# Usage: aar.sh BASEDIR TARGETDIR LOCAL_REPO AAPT FRAMEWORK_RES_APK
set -euo pipefail
base=$1; target=$2; repo=$3; aapt=$4; fwres=$5
manifest=$base/src/main/AndroidManifest.xml
appres=$base/src/main/res
work=$target/aar
gen=$target/generated-sources/r
apk=$work/resources.ap_
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
extract() { # extract(zip, destdir)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

main_aars=$(list "$work/main.txt")
all_aars=$(list "$work/test.txt")

res_args=(-S "$appres")
pkgs=()
for aar in $all_aars; do
  rel=${aar#"$repo"/}
  name=$(dirname "$rel" | tr / .)            # groupId.artifactId.version
  dir=$work/$name
  # classes of main AARs go into target/classes (javac + surefire see them),
  # those of test-only AARs (androidx.test:monitor ...) into target/test-classes
  if grep -qxF "$aar" <<<"$main_aars"; then out=$target/classes; else out=$target/test-classes; fi
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ ! -f "$out/.aar-$name" ]; then
    rm -rf "$dir"; extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$out"
    done
    rm -rf "$out/META-INF/MANIFEST.MF"
    touch "$dir/.done" "$out/.aar-$name"
  fi
  [ "$out" = "$target/classes" ] || continue
  # androidx 1.0.0 AARs (pulled in by play-services) redefine the resources of
  # their support 28.0.0 twins with clashing attr formats: link only the
  # support copies; the androidx classes still get their R (same names).
  if [ -d "$dir/res" ]; then
    case "$rel" in
      androidx/*) grep -q '/com/android/support/' <<<"$main_aars" || res_args+=(-S "$dir/res") ;;
      *) res_args+=(-S "$dir/res") ;;
    esac
  fi
  # a library whose R.txt is not empty uses its own R class: generate it
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# run aapt only when the app's res, the manifest or the AAR list changed
stamp=$work/aapt.stamp
if [ ! -f "$apk" ] || [ ! -f "$stamp" ] || ! cmp -s "$work/main.txt" "$stamp" \
   || [ -n "$(find "$appres" "$manifest" -newer "$apk" | head -1)" ]; then
  rm -rf "$gen"; mkdir -p "$gen"
  "$aapt" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${res_args[@]}" -I "$fwres" \
    -J "$gen" --extra-packages "$extra" -F "$apk"
  # the app's Manifest class is its own source (Manifest.java): keep it once
  rm -f "$gen/br/jus/tjpa/androidlawsuit/Manifest.java"
  cp "$work/main.txt" "$stamp"
fi

# tell Robolectric where the manifest and the linked resources are
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
PROPS
