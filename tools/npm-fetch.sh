#!/usr/bin/env bash
# Run by Maven (antrun, phase initialize). Fetches by name from the npm registry (npm pack, no install
# scripts run) the two Android libraries that Maven Central doesn't serve at the version the code calls:
#  - react-native 0.44.3: its AAR (in the package's own Maven folder) goes to <aar-files> beside the
#    AARs that maven-dependency-plugin copied, so tools/android-prepare.sh unpacks it like them
#    (classes into target/classes, res into the aapt run);
#  - react-native-code-push 2.1.1-beta (the 2.x line is the one for RN 0.43-0.44): its Java sources
#    go to <src-out>, a generated source root.
# Usage: npm-fetch.sh <download-dir> <aar-files-dir> <src-out-dir>
set -euo pipefail
dl=$1 aar_files=$2 src_out=$3
rn=react-native-0.44.3.tgz cp=react-native-code-push-2.1.1-beta.tgz
command -v npm >/dev/null || { echo "npm not found: apt-get install npm" >&2; exit 1; }
mkdir -p "$dl" "$aar_files" "$src_out"
cd "$dl"
[ -f $rn ] || npm pack --silent react-native@0.44.3 >/dev/null
[ -f $cp ] || npm pack --silent react-native-code-push@2.1.1-beta >/dev/null
aar=package/android/com/facebook/react/react-native/0.44.3/react-native-0.44.3.aar
if [ ! -f "$aar_files/com.facebook.react.react-native.aar" ]; then
  tar xzf $rn "$aar"
  cp -p "$aar" "$aar_files/com.facebook.react.react-native.aar"
fi
[ -f "$src_out/com/microsoft/codepush/react/CodePush.java" ] ||
  tar xzf $cp -C "$src_out" --strip-components=6 package/android/app/src/main/java
