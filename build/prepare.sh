#!/usr/bin/env bash
# generate-sources step (called by the pom): library classes and resources from the AARs, R.java and the
# resource APK through aapt, Robolectric's test_config.properties, the source copy minus ${fuze.excluded}, and
# the flavour ${fuze.flavor}: its source set and BuildConfig.
set -euo pipefail
B="$BUILD_DIR"; cd "$BASEDIR"
mkdir -p "$B"

# 1. Libraries: jetify the support-library AARs, unpack classes and resources (redone when the AAR set changes)
stamp="$B/.libs.stamp"; libsig=$(ls -l "$B/aars" "$B/support-aars" build/prepare.sh build/Jetify.java | md5sum)
if [ "$(cat "$stamp" 2>/dev/null)" != "$libsig" ]; then
  rm -rf "$B/lib-classes" "$B/lib-res" "$B/jetified"; mkdir -p "$B/lib-classes" "$B/lib-res" "$B/jetified"
  java -cp "$B/jetifier/*" build/Jetify.java "$B/support-aars" "$B/jetified"
  : > "$B/lib-res/packages.txt"
  for aar in "$B"/aars/*.aar "$B"/jetified/*.aar; do
    n=$(basename "$aar" .aar); t="$B/lib-res/.tmp"; rm -rf "$t"; mkdir -p "$t"
    unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$t" 2>/dev/null || true
    for j in "$t"/classes.jar "$t"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$B/lib-classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' 2>/dev/null || true
    done
    if [ -d "$t/res" ] && [ -n "$(ls -A "$t/res")" ]; then
      mv "$t/res" "$B/lib-res/$n"
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/AndroidManifest.xml" | head -1 >> "$B/lib-res/packages.txt"
    fi
  done
  rm -rf "$B/lib-res/.tmp"
  # aapt v1 (API 29) rewrites of the library resources
  find "$B/lib-res" -type d -name '*-v3[0-9]*' -prune -exec rm -rf {} +
  find "$B/lib-res" -path '*/values*/*.xml' -exec perl -0pi -e '
    s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
    s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr $1#g;
    s#<dimen name="([^"]+)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g;
    s#name="android:lStar"#name="lStar"#g' {} +
  find "$B/lib-res" -path '*/layout*/*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
  echo "$libsig" > "$stamp"
fi

# 2. Resources: one aapt call for the app and the libraries (when something changed)
ap="$B/resources.ap_"; r="$B/generated-sources/r"; rstamp="$B/.res.stamp"
ressig=$( (cat "$stamp"; find src/main/res src/main/AndroidManifest.xml $( [ -d src/main/assets ] && echo src/main/assets) -type f -printf '%p %T@ %s\n' | sort) | md5sum)
if [ ! -f "$ap" ] || [ "$(cat "$rstamp" 2>/dev/null)" != "$ressig" ]; then
  rm -rf "$r"; mkdir -p "$r"
  libs=(); for d in "$B"/lib-res/*/; do libs+=(-S "${d%/}"); done
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$ap.tmp" -J "$r" \
    --extra-packages "$(sort -u "$B/lib-res/packages.txt" | grep -vx com.valrivio.fuzeapp | paste -sd: -)"
  # androidx.core reads R.styleable.ColorStateListItem_android_lStar (renamed lStar above)
  find "$r" -name R.java -exec perl -pi -e 's#^(\s*public static (final )?int )ColorStateListItem_lStar(\s*=\s*\d+;)#$1ColorStateListItem_lStar$3\n$1ColorStateListItem_android_lStar$3#' {} +
  mv "$ap.tmp" "$ap"; echo "$ressig" > "$rstamp"
fi

# 3. Robolectric finds the manifest and resources through this file on the test class path
mkdir -p "$B/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valrivio.fuzeapp\n' \
  "$BASEDIR/src/main/AndroidManifest.xml" "$ap" > "$B/test-classes/com/android/tools/test_config.properties"

# 4. Fresh output: library classes only (no stale classes of excluded files)
rm -rf "$B/classes"; cp -al "$B/lib-classes" "$B/classes" 2>/dev/null || cp -r "$B/lib-classes" "$B/classes"

# 5. Sources: src/main/java + stubs/ minus the excluded files
rm -rf "$B/src"; mkdir -p "$B/src"
cp -r src/main/java/. "$B/src/"; [ -d stubs ] && cp -r stubs/. "$B/src/"
for f in $EXCLUDED; do
  rel=${f#src/main/java/}; rel=${rel#stubs/}
  [ -e "$B/src/$rel" ] && rm -f "$B/src/$rel" || echo "prepare.sh: excluded file not found: $f" >&2
done

# 6. The flavour (one of FlavorUtils' names): its own source set replaces main's files of the same name, and
#    BuildConfig (which the Android Gradle plugin would generate) names it
case "$FLAVOR" in fuze|wm|rw|mdm) ;; *) echo "prepare.sh: unknown flavour '$FLAVOR' (fuze, wm, rw or mdm)" >&2; exit 1;; esac
[ -d "src/$FLAVOR/java" ] && cp -r "src/$FLAVOR/java/." "$B/src/"
cat > "$B/src/com/valrivio/fuzeapp/BuildConfig.java" <<EOF
package com.valrivio.fuzeapp;

/** Build constants, written by build/prepare.sh for the flavour -Dfuze.flavor. */
public final class BuildConfig {
    public static final String FLAVOR = "$FLAVOR";

    private BuildConfig() {
    }
}
EOF
