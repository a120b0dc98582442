#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, runs Debian's aapt to make R and the resource apk, writes
# R stubs for the library packages, and lays out the sources the build compiles
# (src/main/java less the files named in left-out.txt).
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK missing (apt-get install aapt android-framework-res)" >&2; exit 1; }

# 1. sources: src/main/java less left-out.txt
rm -rf "$T/app-sources"; mkdir -p "$T/app-sources"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$T/all-sources.txt"
{ grep -v -e '^#' -e '^[[:space:]]*$' left-out.txt || true; } | sed 's/[[:space:]]*$//' | sort -u > "$T/left-out.sorted"
comm -23 "$T/all-sources.txt" "$T/left-out.sorted" | while read -r f; do
  mkdir -p "$T/app-sources/$(dirname "$f")"; cp -p "src/main/java/$f" "$T/app-sources/$f"
done

# 2. AARs: unpack, patch what aapt 1 rejects, put classes on the class path
unpack() { # $1 = aar dir, $2 = classes dir
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); out="$T/aar-unpacked/$name"
    if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
      if [ -d "$out/res" ]; then
        find "$out/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
          -e 's|<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>|<attr name="\1"/>|g' {} +
        find "$out/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
      fi
      touch "$out/.done"
    fi
    mkdir -p "$2"
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
      # Kotlin top-level functions (navigation's findNavController, ...) are found through these
      if [ -f "$jar" ]; then unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
    done
    echo "$out"
  done
}
# target/classes is laid anew each time, so no class of a file now left out lingers there
rm -rf "$T/classes"
unpack main "$T/classes" > "$T/aar-main.txt"
unpack test "$T/test-classes" > /dev/null

# 3. aapt: R.java and the resource apk
RES_ARGS=(-S src/main/res)
PKGS=()
while read -r dir; do
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done < "$T/aar-main.txt"
# own packages whose R classes the code imports
PKGS+=(com.teldatro.sdk com.lorritro.badgetextview)
GEN="$T/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f --no-crunch --auto-add-overlay -m -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_"
R="$GEN/com/lorritro/R.java"
sed -i -e 's/public static final class \([a-z]*\) {/public static class \1 {/' "$R"

# 4. R stubs for library packages: their classes read ids through the app's R
types=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$R")
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$pkg" = com.lorritro ] && continue
  d="$GEN/${pkg//.//}"; mkdir -p "$d"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "  public static class $t extends com.lorritro.R.$t {}"; done
    echo "}"; } > "$d/R.java"
done
