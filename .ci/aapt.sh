#!/usr/bin/env bash
# 用 Debian 的 aapt 从 src/main/res 与各 AAR 的 res 生成 R.java 和 resources.ap_；
# 各 AAR 的 classes.jar 解到 target/classes，编译和测试都从那里找到它们
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes"
for a in "$target"/aar/*.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    unzip -qo "$d/classes.jar" -d "$target/classes" -x "META-INF/*" || [ $? -eq 11 ]
  fi
done
res_args=(-S "$base/src/main/res")
pkgs="android.king.signature:q.rorbin.badgeview"
for d in "$target"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$pkgs"
