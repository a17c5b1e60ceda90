#!/bin/sh
# Puts the classes of the resolved AARs on the class path and makes the R classes with Debian's aapt.
# Called by Maven (exec-maven-plugin, generate-sources) from the project's root.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

RES=""
PACKAGES="com.ha"
# unpack LIST CLASSES: each AAR of the class-path list once, its jars into CLASSES
unpack() {
  for aar in $(tr ':' '\n' < "$1"); do
    case "$aar" in *.aar) ;; *) continue ;; esac
    [ "$2" = "$T/test-classes" ] && grep -qF "$aar" "$T/aar-main.txt" && continue
    dir="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      # aapt v1 reads no <id name="x"/>
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null
    done
    if [ -d "$dir/res" ]; then RES="$RES -S $dir/res"; fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  done
}
unpack "$T/aar-main.txt" "$T/classes"
MAIN_RES="$RES"
unpack "$T/aar-test.txt" "$T/test-classes"

aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res $MAIN_RES $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  --extra-packages "$PACKAGES" -m -J "$T/generated-sources/r" -F "$T/gameapp.ap_"
