#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources); see pom.xml.
# Links the parts of src/main/java that are in the build (pom.xml property build.parts) into
# one source folder, BUILD_DIR/src-main, which both the Kotlin compiler and javac read.
# Each entry is a path below src/main/java: a folder (all .java/.kt files below it), a folder
# followed by /* (only the files directly in it), or a file; a leading ! leaves it out again.
# usage: select-sources.sh BASEDIR BUILD_DIR "PARTS"
set -euo pipefail
base=$1 out=$2 parts=$3
src=$base/src/main/java dest=$out/src-main
rm -rf "$dest" && mkdir -p "$dest"
list=$out/src-main.txt
: > "$list.in"; : > "$list.out"
for p in $parts; do
  case $p in \!*) file=$list.out p=${p#!} ;; *) file=$list.in ;; esac
  case $p in
    */\*) find "$src/${p%/\*}" -maxdepth 1 -type f \( -name '*.java' -o -name '*.kt' \) ;;
    *) find "$src/$p" -type f \( -name '*.java' -o -name '*.kt' \) ;;
  esac >> "$file"
done
sort -u "$list.in" | { if [ -s "$list.out" ]; then grep -vxF -f "$list.out"; else cat; fi; } > "$list" || true
while read -r f; do
  rel=${f#"$src"/}
  mkdir -p "$dest/$(dirname "$rel")"
  ln -s "$f" "$dest/$rel"
done < "$list"
echo "sources: $(wc -l < "$list") files of src/main/java in the build"
