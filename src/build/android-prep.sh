# generate-sources step for an android.support app built by Maven and tested with Robolectric.
# Input : the AARs that maven-dependency-plugin copied to <target>/aar/<scope>/ .
# Output: AAR classes          -> <target>/classes (test-scope AARs -> <target>/test-classes)
#         R.java (app + every library package with an R.txt) -> <target>/generated-sources/r
#         resources apk (compiled res + assets + manifest)     -> <target>/resources.ap_
#         Robolectric's test_config -> <target>/test-classes/com/android/tools/test_config.properties
# Needs bash, aapt and android-framework-res (apt-get install -y aapt android-framework-res).
# Usage: android-prep.sh <basedir> <build directory>
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
# unz <zip> <dir>: Info-ZIP if present (fast), else the JDK's jar tool
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
pkg_of() { sed -n 's/.*\(^\|[[:space:]]\)package="\([^"]*\)".*/\2/p' "$1" | head -n1; }

res=() pkgs=() assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
for aar in "$target"/aar/*/*.aar; do
  dir=${aar%.aar} scope=$(basename "$(dirname "$aar")")
  rm -rf "$dir" && mkdir -p "$dir" && unz "$aar" "$dir"
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  mkdir -p "$out"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unz "$jar" "$out"
  done
  [ "$scope" = test ] && continue            # test AARs (androidx.test) only need their classes
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && assets+=(-A "$dir/assets")
  [ -s "$dir/R.txt" ] && pkgs+=("$(pkg_of "$dir/AndroidManifest.xml")")
done

mkdir -p "$target/generated-sources/r"
set -x   # first -S wins: the app's res, then the AARs' as overlays
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
{ set +x; } 2>/dev/null

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$(pkg_of "$manifest")
PROPS
