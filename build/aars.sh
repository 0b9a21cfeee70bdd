#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars (classes onto the class
# path, res/ into target/aar-res), then has Debian's aapt make every R class and target/resources.ap_.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r"
extra="com.drarorel.android.cnkimobile:com.drarorel.android.cajreader:com.drarorel.android.component:com.drarorel.android.epub3:com.chad.library:wd.android.common"
resargs=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && { unzip -qno "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra="$extra:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -0 zip \
  -M src/main/AndroidManifest.xml $([ -d src/main/assets ] && echo -A src/main/assets) -S src/main/res "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
