#!/usr/bin/env bash
# Makes R (com.garvario.securities.mBroker.R and the libraries' R) and target/app-res.apk with Debian's aapt,
# and unpacks the AAR dependencies' classes into target/classes (test-only AARs into target/test-classes).
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=${2:-$B/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
rm -rf "$T/aar" "$GEN"; mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$GEN"
list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
main=$(list "$T/aar-main.txt"); all=$(list "$T/aar-test.txt")
explode() { # $1=aar $2=where its classes go
  local d="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d" >&2
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" >&2; done
  echo "$d"
}
RES=(-S "$B/src/main/res"); PKGS=()
for a in $main; do
  d=$(explode "$a" "$T/classes")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name=#<item type="id" name=#g' \
      -e 's#<attr format="[a-z|]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    python3 "$B/fix-aar-res.py" "$d/res"   # aapt 2-only res (material): see fix-aar-res.py
    RES+=(-S "$d/res"); PKGS+=("$p")
  fi
done
for a in $all; do grep -qxF "$a" <<<"$main" || explode "$a" "$T/test-classes" >/dev/null; done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -0 arsc -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/app-res.apk"
