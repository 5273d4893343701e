#!/bin/sh
# Run by exec-maven-plugin in generate-sources, with the ':'-separated paths of the AAR dependencies
# (maven-dependency-plugin build-classpath, includeTypes=aar), pom.xml's exclude list and the OpenCV natives jar.
# 1. Copies src/main/java, less the excluded files, and the stand-ins in stubs/java to target/src, the one
#    source root javac and kotlinc read.
# 2. Unpacks each AAR and puts its classes into target/classes (the classpath entry javac, kotlinc and
#    surefire share), compiles the app's and the AARs' resources with Debian's aapt into target/resources.ap_,
#    writes R.java for the app and each AAR package, and points Robolectric at the manifest and that apk.
set -e
command -v aapt >/dev/null || { echo "prepare.sh: run apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=target FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/src $T/aar $T/classes $T/generated-sources/r
mkdir -p $T/src $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
cp -r src/main/java/. $T/src/
[ ! -d stubs/java ] || cp -r stubs/java/. $T/src/ # stand-ins for libraries and hosts that can't be had (README)
[ ! -d stubs/java ] || (cd stubs/java && find . -name '*.json' -exec cp --parents {} ../../$T/classes/ \;) # their data (the shop server's seed)
for f in $2; do rm "$T/src/$f"; done
S= P= A=; [ -d src/main/assets ] && A="-A src/main/assets"; [ ! -d stubs/res ] || S="-S stubs/res"
for a in $(echo "$1" | tr ':' ' '); do
  case $a in *.aar) ;; *) continue ;; esac
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" classes.jar 'libs/*' 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || [ -f "$d"/AndroidManifest.xml ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d"/res ]; then # aapt v1 and API-29 framework-res: three mechanical fixes to what AGP/aapt2 wrote
    find "$d"/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g;
      s#(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"#\1#g; s#(<attr[^>]*)format="[^"]*"([^>]*name="android:)#\1\2#g' {} +
    find "$d"/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    S="$S -S $d/res"
  fi
  if [ ! -f "$d"/R.txt ] || [ -s "$d"/R.txt ]; then # an empty R.txt: the library's code uses no R class
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -n1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages "${P#:}" -I $FW -J $T/generated-sources/r -F $T/resources.ap_
rm -f $T/generated-sources/r/com/torlemex/mr/jlt/Manifest.java # the checked-in Manifest.java is that class
# 3. OpenCV's Linux libraries into target/natives, with the name the app loads (opencv_java3)
rm -rf $T/natives && mkdir -p $T/natives
unzip -qjo "$3" 'org/bytedeco/opencv/*/libopencv_*.so*' -d $T/natives
ln -s libopencv_java.so $T/natives/libopencv_java3.so
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
