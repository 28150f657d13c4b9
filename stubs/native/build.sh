#!/bin/sh
# Builds the JNI stand-ins of stubs/native into $1 with gcc; $2 is the JDK home.
set -e
out="$1"; jdk="$2"; dir=$(dirname "$0")
mkdir -p "$out"
for c in "$dir"/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  libs=$(sed -n 's#^// link: ##p' "$c")
  gcc -shared -fPIC -O1 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$c" $libs
done
