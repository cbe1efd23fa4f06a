#!/bin/bash
# Build step (Maven generate-sources): unpacks the AARs, links the app's and the AARs' resources with Debian's aapt
# into R classes and resources.ap_, writes Robolectric's test_config.properties, and makes the certificate and the
# hosts file that point the app's server names at the stand-in (stubs/servidor).
# Arguments: build folder, loopback address of the stand-in.
set -e
B=$1; IP=$2; P=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/aar-res"
RES=(); PKGS=()
for aar in "$B"/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$B/aar-res/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    case $n in androidx.test.*) dest=$B/test-classes ;; *) dest=$B/classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES+=(-S "$d/res"); PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.lorsavel.bichopix$' | paste -sd:)
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M "$P/src/main/AndroidManifest.xml" \
  -S "$P/src/main/res" "${RES[@]}" -I "$FW" -F "$B/resources.ap_" --extra-packages "$EXTRA"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$B/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_custom_package=com.lorsavel.bichopix
CFG
NOMES="api.servidor.example app.servidor.example app.servidor-jogos.example app.servidor-apostas.example admin.servidor-jogos.example"
for h in $NOMES; do echo "$IP $h"; done > "$B/hosts"
if [ ! -f "$B/stub.p12" ]; then
  keytool -genkeypair -storetype PKCS12 -keystore "$B/stub.p12" -storepass bichopix -keypass bichopix -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.servidor.example \
    -ext "SAN=$(for h in $NOMES; do printf 'dns:%s,' "$h"; done | sed 's/,$//')" > /dev/null 2>&1
fi
