#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes), then has Debian's aapt
# make R (target/generated-sources/r) and the resource package target/app.ap_ that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x
res=()
pkgs=
for f in aar/*.aar; do
  d=aar-x/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ ! -f "$j" ] || unzip -qqo "$j" -d classes -x 'META-INF/*'
  done
  [ -d "$d/res" ] || continue
  # This aapt takes no <id> tag in values: write each as an id item.
  grep -rl '<id name=' "$d/res" | xargs -r sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g'
  res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -0 webp -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -J generated-sources/r -F app.ap_ --extra-packages "${pkgs#:}"
