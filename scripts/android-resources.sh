#!/usr/bin/env bash
# Puts the AARs' classes beside the app's (as an APK would hold them), then links the app's resources
# with theirs through Debian's aapt2 into target/resources.ap_, which Robolectric loads, and writes the
# R classes of the packages that hold none of their own into target/generated-sources/r.
# aapt2, not aapt 1: the hand-written R classes pin attr at type 0x03 and anim at 0x01, which aapt 1
# refuses ("First type is not attr!").
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/res-flat"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/res-flat"
res_args=() packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  dest="$t/classes"
  case "$name" in monitor-*) dest="$t/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$t/res-flat/$name.zip"
    res_args+=(-R "$t/res-flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# The app's resources come last, so they win over the libraries'.
aapt2 compile --dir src/main/res -o "$t/res-flat/app.zip"
res_args+=(-R "$t/res-flat/app.zip")
# The widget library's packages that have no hand-written R get theirs from aapt too.
packages+=(com.torviria.widget.blank com.torviria.vbaseres)
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link --auto-add-overlay --no-version-vectors --warn-manifest-validation \
  --manifest src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --custom-package com.vivo.transisland --extra-packages "$extra" \
  -o "$t/resources.ap_" --java "$t/generated-sources/r"
