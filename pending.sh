#!/usr/bin/env bash
# Copies src/main/java to target/main-src, leaving out the files that pending.txt names:
# files of the first commit that don't compile yet. The list only shrinks; when it is empty,
# this script and the <sourceDirectory> line in pom.xml go.
set -euo pipefail
BASE=${1:?basedir}
OUT=${2:?build dir}/main-src
rm -rf "$OUT"; mkdir -p "$OUT"
cp -a "$BASE/src/main/java/." "$OUT/"
{ grep -v -e "^#" -e "^[[:space:]]*$" "$BASE/pending.txt" || true; } | while read -r path; do rm -f "$OUT/$path"; done
