#!/usr/bin/env bash
# Prepares the Android parts of the build; maven-antrun-plugin runs it at generate-sources.
# 1. AAR classes (classes.jar, libs/*.jar) onto the class path: target/classes, test AARs target/test-classes.
# 2. Resources: src/main/res and every AAR's res, staged for Debian's aapt (v1), linked into R classes
#    (target/generated-sources/r) and into target/resources.ap_, which Robolectric reads.
# 3. Robolectric's com/android/tools/test_config.properties.
# 4. The sources: src/main/java less the files that build/out-of-build.txt names, staged in target/staged-src;
#    the tests likewise (build/tests-out-of-build.txt, target/staged-test-src).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=nl.jalnedex.core:nl.sybelix.common:com.dornevik.eventapp
# R classes of stood-in libraries whose resources the code names (stubs/): the same ids.
STUB_R_PACKAGES=com.microsoft.windowsazure.messaging

# 1. AARs (classes from an earlier build are dropped: a file taken out of the build must not linger)
rm -rf $T/aar $T/classes $T/kotlin-classes $T/test-classes
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  mkdir -p $dest
  for aar in $T/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qqo "$j" -d $dest -x 'META-INF/MANIFEST.MF'
    done
  done
done

# 2. Resources
# aapt v1 knows no navigation type and no forward @id reference: navigation/ is staged as xml/,
# "@id/ becomes "@+id/ outside values/; android: attrs lose their format in AAR styleables.
rm -rf $T/res-staged; mkdir -p $T/res-staged
stage_res() {
  cp -r "$1" "$2"
  if [ -d "$2/navigation" ]; then mkdir -p "$2/xml"; mv "$2"/navigation/* "$2/xml/"; rmdir "$2/navigation"; fi
  find "$2" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's/"@id\//"@+id\//g' -e 's/@navigation\//@xml\//g' {} +
  find "$2" -path "*/values*" -name "*.xml" -exec sed -i -E -e 's/<attr format="[^"]*" name="(android:[A-Za-z_]+)"/<attr name="\1"/g' -e 's/(<attr name="android:[A-Za-z_]+") format="[^"]*"/\1/g' {} +
}
stage_res src/main/res $T/res-staged/app
res_args=(-S $T/res-staged/app)
extra=$APP_PACKAGES:$STUB_R_PACKAGES
for d in $T/aar/main/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then stage_res "$d/res" "$T/res-staged/$n"; res_args+=(-S "$T/res-staged/$n"); fi
  if [ -s "$d/R.txt" ]; then
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
# R.navigation: the same ids as the staged xml/ resources of the graphs
if [ -d src/main/res/navigation ]; then
  nav=$(for f in src/main/res/navigation/*.xml; do basename "$f" .xml; done)
  for r in $(find $T/generated-sources/r -name R.java); do
    lines=$(for n in $nav; do sed -n '/public static final class xml {/,/^    }/p' "$r" | grep -m1 -E "public static final int $n=" || true; done)
    [ -n "$lines" ] && printf '%s\n' "    public static final class navigation {" "$lines" "    }" "}" > $T/nav.part && sed -i '$ d' "$r" && cat $T/nav.part >> "$r"
  done
fi

# 3. Robolectric's resource settings
mkdir -p $T/generated-test-resources/com/android/tools
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.dornevik.eventapp
PROPS

# 4. The sources in the build, and the tests (less those that build/tests-out-of-build.txt names,
#    paths under src/test/java: tests of files that are not in the build yet)
stage_src() {
  rm -rf "$3"; mkdir -p "$3"
  { grep -v '^#' "$2" || true; } | sed '/^\s*$/d' > "$3.patterns"
  tar -C "$1" -cf - --exclude-from="$3.patterns" . | tar -C "$3" -xf -
}
stage_src src/main/java build/out-of-build.txt $T/staged-src
stage_src src/test/java build/tests-out-of-build.txt $T/staged-test-src
