#!/usr/bin/env bash
# generate-sources step: unpacks every AAR Maven resolved (target/aars.txt), puts its classes on the
# class path (target/classes; test-scope ones in target/test-classes), rewrites android.support.* to
# AndroidX where a library still uses it (Jetifier), and compiles src/main/res with every AAR's res/
# through Debian's aapt into R.java and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars; GEN=$T/generated-sources/r
mkdir -p "$A" "$T/tmp" "$T/classes" "$T/test-classes" "$GEN" src/main/assets
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res_args=(-S src/main/res); packages=()
while read -r line; do
  aar=$(grep -o '/[^ ]*\.aar' <<<"$line") || continue
  name=$(basename "$aar" .aar); dir=$A/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    jar=$dir/classes.jar
    case "$name" in androidx.*|material-*|core-*|appcompat-*|fragment-*|lifecycle-*) ;; *)
      if [ -f "$jar" ] && unzip -p "$jar" | grep -a 'android/support/' >/dev/null; then
        java -cp "$T/jetifier/*" build/Jetify.java "$jar" "$jar.jetified" && mv "$jar.jetified" "$jar"
      fi ;;
    esac
    # aapt 1 does not know aapt2's <id name="x"/> shorthand
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    fi
  fi
  out=$T/classes; [[ "$line" == *":test"* ]] && out=$T/test-classes
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done < "$T/aars.txt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra"
