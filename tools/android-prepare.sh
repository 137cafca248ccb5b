#!/usr/bin/env bash
# Run by Maven (antrun, phase generate-sources) after maven-dependency-plugin:copy-dependencies
# has copied every AAR (transitively) to <aar-files>/main (compile scope) and <aar-files>/test.
#  1. unzip each AAR to <aar-dir>/<scope>/<groupId.artifactId>/
#  2. unzip its classes.jar and libs/*.jar into the class output dir (main -> target/classes,
#     test -> target/test-classes), so javac, kotlinc and surefire see the AAR classes
#  3. one aapt (aapt1) run over the app's res + every main AAR's res:
#     R.java for the app package, the app's extra R packages and every AAR package (one table,
#     same ids), R.txt, and a resources apk (compiled manifest + resources.arsc + res + assets)
#     that Robolectric loads (com/android/tools/test_config.properties -> android_resource_apk)
# Options (all paths absolute or relative to the cwd):
#   --aar-files DIR --aar-dir DIR --classes DIR --test-classes DIR --manifest FILE --res DIR
#   [--assets DIR] --framework-apk FILE --r-out DIR --apk-out FILE [--extra-packages a:b:c]
set -euo pipefail
assets=""; extra_app=""
while [ $# -gt 0 ]; do
  case $1 in
    --aar-files) aar_files=$2;; --aar-dir) aar_dir=$2;; --classes) classes=$2;;
    --test-classes) test_classes=$2;; --manifest) manifest=$2;; --res) app_res=$2;;
    --assets) assets=$2;; --framework-apk) framework=$2;; --r-out) r_out=$2;;
    --apk-out) apk_out=$2;; --extra-packages) extra_app=$2;;
    *) echo "unknown option $1" >&2; exit 2;;
  esac
  shift 2
done

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

# ---- 1 + 2: AARs -------------------------------------------------------------------------
unpack() { # scope dest-classes
  local scope=$1 dest=$2 f name out j
  mkdir -p "$dest" "$aar_dir/$scope"
  shopt -s nullglob
  for f in "$aar_files/$scope"/*.aar; do
    name=$(basename "$f" .aar); out=$aar_dir/$scope/$name
    if [ ! -f "$out/.unpacked" ] || [ "$f" -nt "$out/.unpacked" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -q -o "$f" -d "$out"
      touch "$out/.unpacked"
    fi
    # unzip keeps the entries' own (old) timestamps: javac sees nothing new
    for j in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
  done
  shopt -u nullglob
}
unpack main "$classes"
unpack test "$test_classes"

# ---- 3: aapt -------------------------------------------------------------------------------
res_args=(-S "$app_res")           # first -S = the app's res: it wins over the libraries
pkgs=()
[ -n "$extra_app" ] && IFS=: read -r -a pkgs <<<"$extra_app"
for d in "$aar_dir"/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -n "$assets" ] && [ -d "$assets" ] && asset_args=(-A "$assets")

tmp_r="$r_out.tmp"
rm -rf "$tmp_r"; mkdir -p "$tmp_r" "$r_out" "$(dirname "$apk_out")"
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}"
  -I "$framework"
  -J "$tmp_r" --output-text-symbols "$(dirname "$apk_out")"
  --extra-packages "$extra"
  -F "$apk_out")
printf '%q ' "${cmd[@]}" > "$(dirname "$apk_out")/aapt-command.txt"
"${cmd[@]}"
# keep unchanged R.java files untouched, so javac's stale-source check can skip work
(cd "$tmp_r" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$tmp_r/$f" "$r_out/$f"; then mkdir -p "$(dirname "$r_out/$f")"; cp "$tmp_r/$f" "$r_out/$f"; fi
done
(cd "$r_out" && find . -name '*.java') | while read -r f; do [ -f "$tmp_r/$f" ] || rm -f "$r_out/$f"; done
rm -rf "$tmp_r"
echo "android-prepare: $(( ${#res_args[@]} / 2 )) res dirs; R in $(( $(echo "$extra" | tr : '\n' | wc -l) + 1 )) packages -> $r_out; $apk_out"
