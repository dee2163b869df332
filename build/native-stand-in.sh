#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-resources); see pom.xml.
# Builds the native stand-in of com.mivino (stubs/com/mivino/mivino_jni.c) for this machine under
# the library names the Java wrappers load, into BUILD_DIR/native (the tests' java.library.path).
# usage: native-stand-in.sh BASEDIR BUILD_DIR JAVA_HOME
set -euo pipefail
base=$1 out=$2/native jdk=$3
mkdir -p "$out"
src=$base/stubs/com/mivino/mivino_jni.c
for lib in AVCDecoder mp4v2 adpcm; do
  if [ ! "$out/lib$lib.so" -nt "$src" ]; then
    cc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$src" -lpthread
  fi
done
