#!/usr/bin/env bash
# Android steps that Maven has no plugin for. Called by exec-maven-plugin in generate-sources.
#
#   android-prepare.sh BUILD_DIR APP_PACKAGE [R_CONSTANTS.java ...]
#
# Reads BUILD_DIR/aar-main.txt and BUILD_DIR/aar-test.txt (':'-separated .aar paths written by
# maven-dependency-plugin:build-classpath, in Maven's resolution order), then:
#  1. unzips every AAR to BUILD_DIR/aar/<name>/ and its classes.jar (+ libs/*.jar) into
#     BUILD_DIR/classes (main AARs) or BUILD_DIR/test-classes (test-only AARs), so that kotlinc,
#     javac and surefire see the library classes without any extra class-path plumbing;
#  2. turns each R_CONSTANTS.java (the tracked R$id.java / R$string.java: one
#     'public static final int NAME = NUMBER;' per resource) into
#     BUILD_DIR/generated-res/values/public.xml (+ ids.xml for ids) so aapt assigns the same numbers;
#  3. runs aapt 1 (Debian package 'aapt') against Android 10's framework-res.apk: app res first,
#     then each AAR's res as an overlay, generated-res last; writes R.java for the app and for every
#     library package (--extra-packages) to BUILD_DIR/generated-sources/r and the compiled
#     resources to BUILD_DIR/resources.ap_;
#  4. writes BUILD_DIR/test-classes/com/android/tools/test_config.properties for Robolectric;
#  5. generates Kotlin sources standing in for kotlinx.android.synthetic (scripts/SyntheticShim.java)
#     into BUILD_DIR/generated-sources/synthetic.
set -euo pipefail

BUILD=$(realpath -m "$1"); PKG=$2; shift 2
BASE=$(pwd)                                   # exec-maven-plugin runs in ${project.basedir}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN_RES=$BUILD/generated-res
R_DIR=$BUILD/generated-sources/r

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# ---- 0. sources: src/main/java less the files listed in build-excluded.txt ----------------------
rm -rf "$BUILD/staged-java"; mkdir -p "$BUILD/staged-java"
(cd "$BASE/src/main/java" && find . -type f | sed 's#^\./##' |
   grep -vxF -f <(grep -v '^#' "$BASE/build-excluded.txt" 2>/dev/null | sed '/^$/d'; echo '//none') |
   while read -r f; do mkdir -p "$BUILD/staged-java/$(dirname "$f")"; cp "$f" "$BUILD/staged-java/$f"; done)

# ---- 1. AARs -------------------------------------------------------------------------------
rm -rf "$BUILD/aar"; mkdir -p "$BUILD/aar" "$BUILD/classes" "$BUILD/test-classes"
res_args=(); packages=()
unpack() {  # unpack LIST_FILE CLASSES_DIR COLLECT_RES(0/1)
  local list=$1 classes=$2 collect=$3 aar name dir jar pkg
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true   # the file has no trailing newline
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$BUILD/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    [ "$collect" = 1 ] || continue
    if [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      # two aapt2-only spellings in library values that aapt 1 rejects, rewritten to aapt 1's:
      #  - a format on a framework attr in a declare-styleable (constraintlayout 2.0.x:
      #    <attr format="float" name="android:alpha"/>): the framework defines it, drop it
      #  - <id name="x"/> (lifecycle 2.3.x, savedstate 1.1.x): <item type="id" name="x"/>
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
    fi
    # a library whose code uses resources has a non-empty R.txt; its R class must be generated
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      if [ -n "$pkg" ] && [ "$pkg" != "$PKG" ]; then packages+=("$pkg"); fi
    fi
  done
}
unpack "$BUILD/aar-main.txt" "$BUILD/classes" 1
unpack "$BUILD/aar-test.txt" "$BUILD/test-classes" 0

# ---- 2. public.xml from the tracked R constants ----------------------------------------------
rm -rf "$GEN_RES"; mkdir -p "$GEN_RES/values"
all_res=("$APP_RES"); for ((i = 1; i < ${#res_args[@]}; i += 2)); do all_res+=("${res_args[i]}"); done
defined() {  # names of resources of type $1 defined in any res dir (values files only)
  find "${all_res[@]}" -path '*/values*/*.xml' -print0 2>/dev/null |
    xargs -0 -r grep -ho "<$1 [^>]*name=\"[^\"]*\"" | sed 's/.*name="\([^"]*\)"/\1/' | sort -u
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for f in "$@"; do
    type=$(basename "$f" .java); type=${type#R\$}            # R$id.java -> id
    consts=$(sed -n 's/.*public static final int \([A-Za-z0-9_]*\) *= *\([0-9]*\);.*/\1 \2/p' "$f")
    if [ "$type" = id ]; then
      # aapt 1 rejects a <public> for an undefined resource, ids included: define them all here
      echo "$consts" | awk '{printf "  <item type=\"id\" name=\"%s\"/>\n", $1}' > "$GEN_RES/values/ids.xml.body"
      keep=$consts
    else
      # aapt 1 also rejects a <public> string that no res dir defines. STUB_MISSING=1 (default)
      # defines each such string as its own name, lowest priority (any real definition wins), so
      # every tracked name keeps its number; STUB_MISSING=0 leaves them out of public.xml instead,
      # and then other resources may take their numbers.
      known=$(defined "$type")
      missing=$(echo "$consts" | awk -v k="$known" 'BEGIN{n=split(k,a,"\n");for(i=1;i<=n;i++)d[a[i]]=1} !d[$1]{print $1}')
      keep=$consts
      if [ -n "$missing" ]; then
        echo "$missing" > "$BUILD/public-undefined-$type.txt"
        if [ "${STUB_MISSING:-1}" = 1 ] && [ "$type" = string ]; then
          echo "$missing" | awk 'BEGIN{print "<resources>"} {printf "  <string name=\"%s\">%s</string>\n", $1, $1} END{print "</resources>"}' \
            > "$GEN_RES/values/stub-$type.xml"
          what="stubbed with their own names"
        else
          keep=$(echo "$consts" | awk -v k="$known" 'BEGIN{n=split(k,a,"\n");for(i=1;i<=n;i++)d[a[i]]=1} d[$1]')
          what="left out of public.xml"
        fi
        echo "android-prepare: WARNING $(echo "$missing" | wc -l) $type names in $(basename "$f") are defined by no" \
             "res dir; $what (list: $BUILD/public-undefined-$type.txt)" >&2
      fi
    fi
    echo "$keep" | awk -v t="$type" 'NF==2{printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, $1, $2}'
  done
  echo '</resources>'
} > "$GEN_RES/values/public.xml"
if [ -f "$GEN_RES/values/ids.xml.body" ]; then
  { echo '<resources>'; cat "$GEN_RES/values/ids.xml.body"; echo '</resources>'; } > "$GEN_RES/values/ids.xml"
  rm "$GEN_RES/values/ids.xml.body"
fi

# ---- 3. aapt ------------------------------------------------------------------------------
rm -rf "$R_DIR"; mkdir -p "$R_DIR"
extra=$(IFS=:; echo "${packages[*]}")
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK"
      -S "$APP_RES" "${res_args[@]}" -S "$GEN_RES"
      -J "$R_DIR" -F "$BUILD/resources.ap_")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
[ -d "$APP_ASSETS" ] && args+=(-A "$APP_ASSETS")
aapt "${args[@]}"

# ---- 4. Robolectric: where the compiled resources are ------------------------------------------
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_custom_package=$PKG
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$MANIFEST
android_merged_assets=$APP_ASSETS
EOF

# ---- 5. kotlinx.android.synthetic stand-in (the compiler plugin refuses to run since Kotlin 1.8) --
rm -rf "$BUILD/generated-sources/synthetic"
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$BASE/scripts/SyntheticShim.java" "$PKG" "$BUILD/generated-sources/synthetic" "$APP_RES"

echo "android-prepare: $(( ${#res_args[@]} / 2 )) AAR res dirs, R for $PKG + ${#packages[@]} library packages"
