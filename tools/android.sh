#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that maven-dependency-plugin copied
# to target/aars, merges their classes.jar into target/aar-classes (on the compile and test class paths),
# and compiles the app's res and assets with every AAR's res through Debian's aapt into target/app.ap_,
# with R.java for every AAR package (the app's own R.java is committed and keeps its ids).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/aar-classes" "$T/generated-sources/r"
packages=()
res_args=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/aar-classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/aar-classes"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$T/aar-res/$name"
    # aapt v1 knows neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$T/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$T/aar-res/$name")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'in.weltator.studio' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -F "$T/app.ap_" -J "$T/generated-sources/r"
rm -f "$T/generated-sources/r/in/weltator/studio/R.java"
# androidx.core reads ColorStateListItem's android:lStar (dropped above); aapt put its neighbours in the styleable.
core="$T/generated-sources/r/androidx/core/R.java"
if [ -f "$core" ] && ! grep -q ColorStateListItem_android_lStar "$core"; then
  sed -i 's#\(public static final int ColorStateListItem_alpha = [^;]*;\)#\1\n        public static final int ColorStateListItem_android_lStar = 0x01010647;#' "$core"
fi
