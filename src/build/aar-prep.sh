#!/usr/bin/env bash
# Unpacks the project's AARs, links app + library resources with Debian's aapt (v1),
# and writes what the rest of the Maven build needs:
#   target/generated-sources/r/<pkg>/R.java   R of the app (all symbols) and of every library
#                                             package (the symbols in that AAR's R.txt, final ids)
#   target/<APK_NAME>                         resources APK (resources.arsc + binary manifest)
#   target/generated-test-resources/robolectric/com/android/tools/test_config.properties
#   target/aar/aar.properties                 class path strings, read back by antrun
#
# usage: aar-prep.sh BASEDIR BUILD_DIR MAIN_AAR_LIST TEST_AAR_LIST APK_NAME
# The *_AAR_LIST files come from dependency:build-classpath -DincludeTypes=aar: AAR paths joined
# by ':' in Maven's resolution order (dependents before their dependencies). For aapt the first
# -S wins when two directories define the same resource, so that order is also the overlay order.
set -euo pipefail

basedir=$1
target=$2
main_list=$3
test_list=$4
apk_name=$5

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_RES_API=${MAX_RES_API:-29}   # API level of that framework-res.apk (Debian's android-framework-res 10)
manifest=$basedir/src/main/AndroidManifest.xml
app_res=$basedir/src/main/res
app_assets=$basedir/src/main/assets
aar_dir=$target/aar
sym_dir=$aar_dir/symbols
gen_dir=$target/generated-sources/r
apk=$target/$apk_name
cfg_dir=$target/generated-test-resources/robolectric/com/android/tools

command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found (apt-get install unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$aar_dir"

# public attributes of the framework aapt links against (android:lStar etc. from API 30+ are not there)
fw_attrs=$aar_dir/framework-attrs.txt
if [ ! -s "$fw_attrs" ] || [ "$FRAMEWORK_RES" -nt "$fw_attrs" ]; then
  "$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
    | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$fw_attrs"
fi

manifest_pkg() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
app_pkg=$(manifest_pkg "$manifest")

# aapt (v1) does not know some syntax that AAPT2 accepts; rewrite it in the unpacked copy:
#  - res/*-v30 and later: removed (see below)
#  - <id name="x"/>                                  -> <item type="id" name="x"/>
#  - <attr format="float" name="android:alpha"/>     -> <attr name="android:alpha"/>  (aapt: "already been defined")
#  - <dimen name="x">30%</dimen>                     -> <item name="x" type="dimen" format="fraction">30%</item>
#  - "@id/x" used before the "@+id/x" that declares it (forward reference) -> "@+id/x"
#  - <attr name="android:X"/> in a declare-styleable, X unknown to the framework -> dropped + aliased
#  - <macro name="m">v</macro> + @macro/m                -> v inlined (perl)
fix_res() {
  local res=$1 d v
  [ -d "$res" ] || return 0
  # resources qualified for API 30+ can reference framework resources that the API-29
  # framework-res.apk lacks (e.g. @android:color/system_neutral1_1000 in values-v31): drop them
  for d in "$res"/*-v[0-9]*; do
    [ -d "$d" ] || continue
    v=${d##*-v}
    if [[ $v =~ ^[0-9]+$ ]] && (( v > MAX_RES_API )); then rm -rf "$d"; fi
  done
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  # <macro name="m">value</macro> (AAPT2 only, material 1.7+): inline every @macro/m, drop the macros
  if grep -rqs '<macro ' "$res"; then
    perl - "$res" <<'PERL'
use strict; use warnings; use File::Find;
my $res = shift; my %m;
for my $f (glob("$res/values*/*.xml")) {
  open(my $h, '<', $f) or die "$f: $!"; local $/; my $s = <$h>; close $h;
  while ($s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { $m{$1} = $2 }
}
for (1 .. 10) {   # macros that refer to macros
  my $n = 0;
  for my $k (keys %m) { $n += ($m{$k} =~ s{\@macro/([A-Za-z0-9_.]+)}{$m{$1} // "\@macro/$1"}ge) }
  last unless $n;
}
find(sub {
  return unless /\.xml$/;
  my $f = $_; open(my $h, '<', $f) or die "$f: $!"; local $/; my $s = <$h>; close $h;
  my $o = $s;
  $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}sg;
  $s =~ s{\@macro/([A-Za-z0-9_.]+)}{$m{$1} // die "unknown macro $1 in $File::Find::name\n"}ge;
  if ($s ne $o) { open(my $w, '>', $f) or die "$f: $!"; print $w $s; close $w }
}, $res);
PERL
  fi
  # <declare-styleable name="S"> ... <attr name="android:X"/> with X newer than the framework
  # (core 1.7+: ColorStateListItem / android:lStar): drop it, and let R.styleable.S_android_X
  # alias S_X (the library's own attr of the same meaning), see the awk after aapt below
  local f
  for f in "$res"/values*/*.xml; do
    [ -f "$f" ] || continue
    grep -q 'name="android:' "$f" || continue
    awk -v known="$fw_attrs" -v aliases="$res/../aapt1-styleable-aliases.txt" '
      BEGIN { while ((getline l < known) > 0) ok[l] = 1; RS = "<"; ORS = "" }
      NR == 1 { print; next }
      {
        if ($0 ~ /^declare-styleable[ \t\r\n]/) { cur = $0; sub(/^[^"]*name="/, "", cur); sub(/".*/, "", cur) }
        else if ($0 ~ /^\/declare-styleable>/) cur = ""
        else if (cur != "" && $0 ~ /^attr[ \t\r\n][^>]*name="android:[^"]*"[^>]*\/>/) {
          a = $0; sub(/^[^>]*name="android:/, "", a); sub(/".*/, "", a)
          if (!(a in ok)) {
            print cur "_android_" a " " cur "_" a "\n" >> aliases
            t = $0; sub(/^[^>]*>/, "", t); print t; next
          }
        }
        print "<" $0
      }' "$f" > "$f.tmp" && mv "$f.tmp" "$f"
  done
}

# unpack AAR $1 into its own directory (skipped when already unpacked from this AAR by this script)
unpack() {
  local aar=$1 dir
  dir=$aar_dir/$(basename "$aar" .aar)
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ] || [ "$0" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    fix_res "$dir/res"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

has_res() { [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ]; }

res_args=(-S "$app_res")
main_jars=()
test_jars=()
declare -A lib_rtxt=()   # library package -> its R.txt files
alias_files=()

add_aar() {   # add_aar main|test AAR
  local kind=$1 dir pkg j
  dir=$(unpack "$2")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    if [ "$kind" = main ]; then main_jars+=("$j"); else test_jars+=("$j"); fi
  done
  # only main AARs take part in resource linking (test-only AARs here have none)
  if [ "$kind" = main ] && has_res "$dir"; then
    res_args+=(-S "$dir/res")
    [ -f "$dir/aapt1-styleable-aliases.txt" ] && alias_files+=("$dir/aapt1-styleable-aliases.txt")
  fi
  # a library whose code uses resources gets its own R class; its R.txt says which symbols
  if [ "$kind" = main ] && { [ -s "$dir/R.txt" ] || { [ ! -f "$dir/R.txt" ] && has_res "$dir"; }; }; then
    pkg=$(manifest_pkg "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then
      # no R.txt at all (very old AAR): empty filter list = every symbol
      if [ -f "$dir/R.txt" ]; then lib_rtxt[$pkg]="${lib_rtxt[$pkg]:-} $dir/R.txt"; else lib_rtxt[$pkg]="${lib_rtxt[$pkg]:-}"; fi
    fi
  fi
}

read_list() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' || true; }

while IFS= read -r a; do add_aar main "$a"; done < <(read_list "$main_list")
while IFS= read -r a; do add_aar test "$a"; done < <(read_list "$test_list")

asset_args=()
[ -d "$app_assets" ] && asset_args=(-A "$app_assets")

gen_new=$gen_dir.new
rm -rf "$sym_dir" "$gen_new"
mkdir -p "$sym_dir" "$gen_new"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$sym_dir" \
  --output-text-symbols "$sym_dir" \
  -F "$apk"

# R.styleable.S_android_X = R.styleable.S_X for the attributes fix_res dropped
if [ ${#alias_files[@]} -gt 0 ]; then
  awk 'FNR == NR { if (NF == 2) want[$2] = want[$2] " " $1; next }
       $1 == "int" && $2 == "styleable" && ($3 in want) {
         n = split(want[$3], names, " "); for (i = 1; i <= n; i++) extra = extra "int styleable " names[i] " " $4 "\n"
       }
       END { printf "%s", extra }' <(sort -u "${alias_files[@]}") "$sym_dir/R.txt" >> "$sym_dir/R.txt"
fi

# R.java from aapt's R.txt (final ids). Without filter files: every symbol (the app's R).
# With filter files (a library's R.txt, ids 0x0): only the symbols that library uses, which keeps
# the 20+ library R classes small (aapt --extra-packages would copy all ~5000 symbols into each).
gen_r() {   # gen_r PACKAGE [LIBRARY_R.txt ...]
  local pkg=$1; shift
  local out=$gen_new/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v full="$sym_dir/R.txt" -v all=$(( $# == 0 )) '
    FILENAME != full { if (NF >= 3) keep[$2 " " $3] = 1; next }
    {
      type = $2; name = $3
      if (!all && !((type " " name) in keep)) next
      if (!(type in body)) order[++n] = type
      if ($1 == "int[]") {
        v = $0; sub(/^[^{]*\{/, "", v); sub(/\}[[:space:]]*$/, "", v)
        line = "        public static final int[] " name " = {" v "};"
      } else {
        line = "        public static final int " name " = " $4 ";"
      }
      body[type] = body[type] line "\n"
    }
    END {
      printf "/* Generated by aar-prep.sh from aapt R.txt: do not edit. */\npackage %s;\n\npublic final class R {\n    private R() {}\n", pkg
      for (i = 1; i <= n; i++) printf "    public static final class %s {\n        private %s() {}\n%s    }\n", order[i], order[i], body[order[i]]
      print "}"
    }' "$@" "$sym_dir/R.txt" > "$out"
}

gen_r "$app_pkg"
for pkg in "${!lib_rtxt[@]}"; do
  # shellcheck disable=SC2086
  gen_r "$pkg" ${lib_rtxt[$pkg]}
done
# keep the old sources (and their timestamps) when nothing changed: no needless recompilation
if [ -d "$gen_dir" ] && diff -rq "$gen_new" "$gen_dir" >/dev/null 2>&1; then
  rm -rf "$gen_new"
else
  rm -rf "$gen_dir"
  mv "$gen_new" "$gen_dir"
fi

# Robolectric (binary resources mode) reads this file from the test class path, as it would
# read the one the Android Gradle plugin writes for unitTests.includeAndroidResources.
# 4.18.1 reads only these three keys; assets come from the APK (aapt -A above).
mkdir -p "$cfg_dir"
{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$apk"
  echo "android_custom_package=$app_pkg"
} > "$cfg_dir/test_config.properties"

join() { local IFS=$1; shift; echo "$*"; }
{
  echo "aar.main.classpath=$(join : "${main_jars[@]}")"
  echo "aar.test.classpath=$(join : "${main_jars[@]}" "${test_jars[@]}")"
  echo "aar.test.jars=$(join , "${main_jars[@]}" "${test_jars[@]}")"
} > "$aar_dir/aar.properties"

echo "aar-prep: $(( ${#res_args[@]} / 2 )) res dirs linked into $apk; R for $app_pkg + ${#lib_rtxt[@]} library packages; ${#main_jars[@]} main + ${#test_jars[@]} test-only jars"
