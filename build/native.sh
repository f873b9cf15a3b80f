#!/bin/bash
# Compiles the JNI stand-ins in stubs/native (lib<name>.so for System.loadLibrary) with the machine's
# C compiler for its own arch into OUT_DIR; the tests and the host example have it on java.library.path.
# usage: native.sh BASEDIR OUT_DIR
set -euo pipefail
base="$1"; out="$2"
command -v gcc >/dev/null || { echo "gcc missing: apt-get install gcc" >&2; exit 1; }
java_home="$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')"
mkdir -p "$out"
for src in "$base"/stubs/native/*.c; do
  name="$(basename "$src" .c)"
  gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" -o "$out/lib$name.so" "$src"
done
